/*
 * Groups requests for news tags, guide lists, skin test records, messages and the last skin type.
 * Each method builds a fresh TreeMap of string parameters and a fresh AppBaseApi. Calls go through
 * requestTyped with a Gson TypeToken, except saveNewsTags, which uses the plain request overload.
 * Most reads pass true, false, true, 0 with FIRST_CACHE_THEN_REQUEST. getMessageList switches to
 * REQUEST_FAILED_READ_CACHE, and deleteMessage sets the third flag to false.
 */
package com.calsalio.cbeauty.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.mine.FashionGuideListModel;
import com.calsalio.cbeauty.model.mine.MessageModel;
import com.calsalio.cbeauty.model.mine.SkinScoreListModel;
import com.calsalio.cbeauty.model.mine.TagsListModel;
import com.calsalio.cbeauty.model.skin.LastSkinTypeData;
import com.calsalio.common.callback.ICallback;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class CBeautyMinesApi {
    public static void getTagsList(ICallback<TagsListModel> callback, String typeId) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("typeId", typeId);
        args.put("appType", "3");
        Type type = new TypeToken<TagsListModel>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/news/tagList",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * The ints become parameter strings by concatenation with "", so pageIndex 2 and pageRows 20
     * are sent as "2" and "20".
     */
    public static void getFashionGuideList(ICallback<FashionGuideListModel> callback, String typeId, int pageIndex, int pageRows) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("typeId", typeId);
        args.put("pageIndex", pageIndex + "");
        args.put("pageRows", pageRows + "");
        args.put("appType", "3");
        Type type = new TypeToken<FashionGuideListModel>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/news/mynews",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * Goes through the untyped request overload with a final argument of 1, as submitTags does.
     * tagIds is forwarded exactly as given, so the caller supplies its formatted form.
     */
    public static void saveNewsTags(ICallback<String> callback, String newsId, String tagIds) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("typeId", newsId);
        args.put("tagIds", tagIds);
        AppBaseApi api = new AppBaseApi();
        api.request(callback, URL.apiHost + "v1/app/chairdressing/news/saveTags",
                args,
                1);
    }

    /**
     * All three parameters are forwarded as the caller's strings, with no conversion or checks.
     */
    public static void getSkinScoreList(ICallback<SkinScoreListModel> callback, String pageRows, String pageIndex, String timeZone) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("pageRows", pageRows);
        args.put("pageIndex", pageIndex);
        args.put("timeZone", timeZone);
        Type type = new TypeToken<SkinScoreListModel>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinAnalyzePower/skinTestRecord",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    public static void getMessageList(ICallback<MessageModel> callback, int pageIndex, int pageRows) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("pageRows", String.valueOf(pageRows));
        args.put("pageIndex", String.valueOf(pageIndex));
        // TreeMap rejects null keys but accepts null values, so these two entries stay in the map
        // with no value.
        args.put("messageId", null);
        args.put("messageType", null);
        Type type = new TypeToken<MessageModel>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        // Unlike the other list reads in this class, this one uses the REQUEST_FAILED_READ_CACHE
        // mode.
        api.requestTyped(callback, type, URL.apiHost + "v1/app/cms/message/getListByPage",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.REQUEST_FAILED_READ_CACHE);
    }

    /**
     * The third flag is false here, where the read calls in this class pass true. The reply is
     * typed as a plain String.
     */
    public static void deleteMessage(ICallback<String> callback, int messageId) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("messageId", String.valueOf(messageId));
        Type type = new TypeToken<String>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/cms/message/delete",
                args,
                true, false, false, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * The reply is a list, so the TypeToken captures List<LastSkinTypeData>. The empty map means
     * no parameters are sent.
     */
    public static void getLastSkinType(ICallback<List<LastSkinTypeData>> callback) {
        TreeMap<String, String> args = new TreeMap<>();
        Type type = new TypeToken<List<LastSkinTypeData>>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinAnalyzePower/getLastSkinType",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

}
