/*
 * Wraps the questionnaire endpoints: question types and lists, submitting or saving answers,
 * reading and updating the stored result, and a fast-question call. Every method builds a TreeMap
 * of string parameters and a Gson TypeToken for the reply, then calls requestTyped on a new
 * AppBaseApi. Calls that send options use true, false, false, 1. getQuestionTypes and
 * getQuestionList use true, false, false, 0. getQuestionResult alone uses true, false, true, 0
 * with REQUEST_FAILED_READ_CACHE.
 */
package com.calsalio.cbeauty.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.question.QuestionModel;
import com.calsalio.common.callback.ICallback;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class CBeautyQuestionApi {

    /**
     * The reply is a JSON array, so the TypeToken captures List<QuestionModel>. getQuestionResult
     * and getFastQuestion use the same token shape.
     */
    public static void getQuestionTypes(ICallback<List<QuestionModel>> callback) {
        TreeMap<String, String> args = new TreeMap<>();
        Type type = new TypeToken<List<QuestionModel>>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/question/types",
                args,
                true, false, false, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    public static void getQuestionList(ICallback<QuestionModel> callback, int typeId) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("typeId", String.valueOf(typeId));
        Type type = new TypeToken<QuestionModel>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/question/list",
                args,
                true, false, false, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * options is passed as an already encoded string, and the reply is parsed as a single
     * QuestionModel. saveQuestion and updateQuestionResult take the same options parameter but get
     * back only a String.
     */
    public static void submitQuestion(ICallback<QuestionModel> callback, int typeId, String options) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("typeId", String.valueOf(typeId));
        args.put("options", options);
        Type type = new TypeToken<QuestionModel>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/question/submit",
                args,
                true, false, false, 1,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    public static void saveQuestion(ICallback<String> callback, String options) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("options", options);
        Type type = new TypeToken<String>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/question/save",
                args,
                true, false, false, 1,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * Sends no parameters; the map is empty rather than null.
     */
    public static void getQuestionResult(ICallback<List<QuestionModel>> callback) {
        TreeMap<String, String> args = new TreeMap<>();
        Type type = new TypeToken<List<QuestionModel>>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/question/queryResult",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.REQUEST_FAILED_READ_CACHE);
    }

    public static void updateQuestionResult(ICallback<String> callback, String options) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("options", options);
        Type type = new TypeToken<String>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/question/updateResult",
                args,
                true, false, false, 1,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * Sends options with the same flags as the write calls, yet the reply is parsed as a list of
     * QuestionModel.
     */
    public static void getFastQuestion(ICallback<List<QuestionModel>> callback, String options) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("options", options);
        Type type = new TypeToken<List<QuestionModel>>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/question/fastQuestion",
                args,
                true, false, false, 1,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

}
