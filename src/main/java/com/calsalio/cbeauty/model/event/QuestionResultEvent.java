/*
 * Immutable event carrying two ints, typeId and did, which are set once in the constructor and
 * read through getters.
 */
package com.calsalio.cbeauty.model.event;

import com.calsalio.common.event.BaseEvent;

/** Posted when a questionnaire step is redone, so the result list takes the new result. */
public class QuestionResultEvent extends BaseEvent {
    private final int typeId;
    private final int did;

    public QuestionResultEvent(int typeId, int did) {
        this.typeId = typeId;
        this.did = did;
    }

    public int getTypeId() { return typeId; }
    public int getDid() { return did; }
}
