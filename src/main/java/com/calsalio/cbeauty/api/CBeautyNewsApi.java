/*
 * Issues the news and favorites requests: listing news by type, favoriting and unfavoriting an
 * item, checking favorite state, listing favorites, and fetching the beauty challenge. Each static
 * method packs its parameters as strings in a TreeMap, captures the reply type in a Gson
 * TypeToken, and calls requestTyped on a new AppBaseApi with URL.apiHost plus a path. The two list
 * reads pass true, false, true, 0. Favorite and unfavorite pass true, false, false, 1. The
 * favorite check and the challenge pass true, false, false, 0.
 */
package com.calsalio.cbeauty.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.news.ChallengeModel;
import com.calsalio.cbeauty.model.news.ListItemBean;
import com.calsalio.cbeauty.model.news.NewsModel;
import com.calsalio.common.callback.ICallback;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class CBeautyNewsApi {

    /**
     * The ints are converted with String.valueOf. For example, typeId 5 on page 1 with 10 rows
     * sends typeId=5, pageIndex=1 and pageRows=10, alongside appType=3.
     */
    public static void getNewsList(ICallback<NewsModel> callback, int typeId, int pageIndex, int pageRows) {

        TreeMap<String, String> args = new TreeMap<>();
        args.put("appType", "3");
        args.put("typeId", String.valueOf(typeId));
        args.put("pageIndex", String.valueOf(pageIndex));
        args.put("pageRows", String.valueOf(pageRows));

        Type type = new TypeToken<NewsModel>() {
        }.getType();

        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/news/list",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * favoriteNews and unfavoriteNews differ only in the endpoint path. Both end their flags with
     * 1 where the reads in this class pass 0.
     */
    public static void favoriteNews(ICallback<String> callback, int newsId) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("newsId", String.valueOf(newsId));

        Type type = new TypeToken<String>() {
        }.getType();

        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/news/favorite",
                args,
                true, false, false, 1,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    public static void unfavoriteNews(ICallback<String> callback, int newsId) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("newsId", String.valueOf(newsId));

        Type type = new TypeToken<String>() {
        }.getType();

        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/news/unfavorite",
                args,
                true, false, false, 1,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * The String parameter already uses the name type, so the reflective Type variable is named
     * returnType. The object kind and the id are both sent as strings.
     */
    public static void isObjectFavorite(ICallback<ListItemBean> callback, String type, int id) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("type", type);
        args.put("id", String.valueOf(id));

        Type returnType = new TypeToken<ListItemBean>() {
        }.getType();

        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, returnType, URL.apiHost + "v1/app/chairdressing/skinAnalyzePower/objectIsFavorite",
                args,
                true, false, false, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * Sends the same parameters as getNewsList minus typeId, and reads through
     * REQUEST_FAILED_READ_CACHE rather than FIRST_CACHE_THEN_REQUEST.
     */
    public static void getMyFavoriteNews(ICallback<NewsModel> callback, int pageIndex, int pageRows) {

        TreeMap<String, String> args = new TreeMap<>();
        args.put("appType", "3");
        args.put("pageIndex", String.valueOf(pageIndex));
        args.put("pageRows", String.valueOf(pageRows));

        Type type = new TypeToken<NewsModel>() {
        }.getType();

        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/news/myfavorite",
                args,
                true, false, true, 0,
                AppBaseApi.CacheMode.REQUEST_FAILED_READ_CACHE);
    }

    /**
     * timeZone is forwarded unchanged as a string, next to the fixed appType=3.
     */
    public static void getBeautyChallenge(ICallback<ChallengeModel> callback, String timeZone) {

        TreeMap<String, String> args = new TreeMap<>();
        args.put("appType", "3");
        args.put("timeZone", timeZone);

        Type type = new TypeToken<ChallengeModel>() {
        }.getType();

        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/skinAnalyzePower/beautyChallenge",
                args,
                true, false, false, 0,
                AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

}
