/*
 * Posts user feedback text and contact details to the feedback endpoint.
 */
package com.calsalio.cbeauty.api;

import com.calsalio.cbeauty.constant.URL;
import com.calsalio.common.callback.ICallback;

import java.util.TreeMap;

public class CBeautySetingApi {
    /**
     * source is fixed at "4", and the untyped request overload ends with 0 here, whereas
     * submitTags and saveNewsTags pass 1.
     */
    public static void submitFeedback(ICallback<String> callback, String content, String contact) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("contact", contact);
        args.put("content", content);
        args.put("source", "4");
        AppBaseApi api = new AppBaseApi();
        api.request(callback, URL.apiHost + "v1/app/cms/feedback/add",
                args,
                0);
    }
}
