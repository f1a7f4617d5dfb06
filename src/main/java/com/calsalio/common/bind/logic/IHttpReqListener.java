/*
 * Receives an HTTP outcome, tagged with the request code, as a success result or a failure value.
 */
package com.calsalio.common.bind.logic;

public interface IHttpReqListener {
    void onSuccess(int reqCode, Object result);

    void onFailure(int reqCode, Object code);
}
