/*
 * Exposes the course endpoints as static calls. Each builds a sorted String parameter map, picks
 * the model type the reply is parsed into, and passes both to a new AppBaseApi with URL.apiHost
 * plus a course path. The read methods use requestTyped with the long argument list and
 * CacheMode.FIRST_CACHE_THEN_REQUEST, except getCourseDetail, which uses the short form ending in
 * 0. The join, exit and finish calls use request ending in 1 with an ICallback<String>, so their
 * reply is not mapped to a model. Nothing is shared between calls.
 */
package com.calsalio.cbeauty.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.course.CourseItemModel;
import com.calsalio.cbeauty.model.course.CourseListModel;
import com.calsalio.cbeauty.model.course.CourseStatisticsModel;
import com.calsalio.cbeauty.model.course.CourseStepDetailModel;
import com.calsalio.common.callback.ICallback;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * ================================================
 * 课程的接口.
 * <p>
 * ================================================
 */

public class CBeautyCourseApi {


    /**
     * 获取用户的课程列表
     */
    public static void getMyCourses(ICallback<CourseListModel> callback) {

        // Only appType is sent here, fixed at the string 3, unlike the paged list calls below,
        // which also carry pageIndex and pageRows.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("appType", "3");

        Type type = new TypeToken<CourseListModel>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/course/my",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);

    }

    /**
     * 获取课程统计
     */
    public static void getGeneralStatistics(ICallback<CourseStatisticsModel> callback,
            String days, String pageIndex, String pageRows) {

        // days, pageIndex and pageRows are passed through as strings without checks, and no
        // appType is added, unlike the other course reads.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("days", days);
        maps.put("pageIndex", pageIndex);
        maps.put("pageRows", pageRows);

        Type type = new TypeToken<CourseStatisticsModel>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/course/general",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);

    }


    /**
     * 分页获取课程列表
     */
    public static void getCourseList(ICallback<CourseListModel> callback, String period, String pageIndex, String pageRows) {

        // Paging values stay strings and are not validated; the TreeMap holds them in key order
        // appType, pageIndex, pageRows, period.
        TreeMap<String, String> maps = new TreeMap<>();

        maps.put("appType", "3");
        maps.put("pageIndex", pageIndex);
        maps.put("pageRows", pageRows);
        maps.put("period", period);


        Type type = new TypeToken<CourseListModel>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/course/list",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);

    }


    /**
     * 分页查询已完成课程列表
     */
    public static void getFinishedCourses(ICallback<CourseListModel> callback, String finish, String pageIndex, String pageRows) {

        // Same paging shape as getCourseList, but the filter key is finish instead of period, and
        // the path is finishList.
        TreeMap<String, String> maps = new TreeMap<>();
        maps.put("appType", "3");
        maps.put("pageIndex", pageIndex);
        maps.put("pageRows", pageRows);
        maps.put("finish", finish);


        Type type = new TypeToken<CourseListModel>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/course/finishList",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);

    }


    /**
     * 获取单次课程活动
     */
    public static void getOnceCourse(ICallback<CourseItemModel> callback, String planId) {

        // getOnceCourse and getPeriodCourse send identical maps (appType 3 plus planId) and parse
        // to CourseItemModel; only the endpoint path differs.
        TreeMap<String, String> maps = new TreeMap<>();

        maps.put("appType", "3");
        maps.put("planId", planId);

        Type type = new TypeToken<CourseItemModel>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/course/once",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);

    }


    /**
     * 获取疗程活动
     */
    public static void getPeriodCourse(ICallback<CourseItemModel> callback, String planId) {

        TreeMap<String, String> maps = new TreeMap<>();

        maps.put("appType", "3");
        maps.put("planId", planId);

        Type type = new TypeToken<CourseItemModel>() {
        }.getType();

        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/course/period",
                maps, true, false, true, 0, AppBaseApi.CacheMode.FIRST_CACHE_THEN_REQUEST);

    }


    /**
     * 报名课程活动
     */
    public static void joinCourse(ICallback<String> callback, String planId) {

        // No TypeToken is built: request takes only the callback, URL, map and the trailing 1, and
        // the reply reaches the callback as a String.
        TreeMap<String, String> maps = new TreeMap<>();

        maps.put("planId", planId);

        new AppBaseApi().request(callback, URL.apiHost + "v1/app/chairdressing/course/join",
                maps, 1);

    }

    /**
     * 退出课程活动
     */
    public static void exitCourse(ICallback<String> callback, String planId) {

        TreeMap<String, String> maps = new TreeMap<>();

        maps.put("planId", planId);

        new AppBaseApi().request(callback, URL.apiHost + "v1/app/chairdressing/course/exit",
                maps, 1);

    }


    /**
     * 完成课程活动
     */
    public static void finishCourse(ICallback<String> callback, String planId, String taskId, String detailId, String period) {

        // All four identifiers go as separate keys. A null argument is kept in the TreeMap as a
        // null value, since TreeMap rejects only null keys.
        TreeMap<String, String> maps = new TreeMap<>();

        maps.put("planId", planId);
        maps.put("taskId", taskId);
        maps.put("detailId", detailId);
        maps.put("period", period);

        new AppBaseApi().request(callback, URL.apiHost + "v1/app/chairdressing/course/finish",
                maps, 1);

    }


    /**
     * 获取课程详情
     */
    public static void getCourseDetail(ICallback<CourseStepDetailModel> callback, String detailId) {

        TreeMap<String, String> maps = new TreeMap<>();

        maps.put("appType", "3");
        maps.put("detailId", detailId);

        Type type = new TypeToken<CourseStepDetailModel>() {
        }.getType();

        // Uses the shorter requestTyped overload, so no CacheMode is passed here, unlike the other
        // typed course reads.
        new AppBaseApi().requestTyped(callback, type, URL.apiHost + "v1/app/chairdressing/course/detail",
                maps, 0);

    }
}
