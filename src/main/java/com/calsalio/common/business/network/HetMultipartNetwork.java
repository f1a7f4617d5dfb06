/*
 * Sends a multipart POST upload through xUtils' HttpUtils while also filling a
 * MultipartRequestParams copy of the same text fields. The constructors, setFiles and setStreams
 * only record what to upload. execute then runs applyHttps, buildParams and addUserAgentHeader in
 * that order before sending requestParams. buildParams merges the inherited params into
 * multipartParams and adds appId, accessToken, timestamp and sign as the inherited flags allow. It
 * then attaches either the File objects or the streams under one field name. Responses go to the
 * inherited onResponse, and every transport failure goes to onFailure with CODE_NETWORK_ERROR.
 */
package com.calsalio.common.business.network;

import android.support.annotation.NonNull;

import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SystemInfoUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * 文件上传网络请求类
 */
public class HetMultipartNetwork extends HetBaseNetwork {

    /**
     * 上传多文件所需要的参数
     */
    protected MultipartRequestParams multipartParams;
    /**
     * The body xUtils actually sends. buildParams appends text fields and files to it, and
     * addUserAgentHeader appends the header. It is created once per instance and only ever added
     * to, so each execute call adds to this same object.
     */
    protected RequestParams requestParams = new RequestParams();
    /**
     * 上传输的输入流
     */
    private InputStream[] inputStreams;
    /**
     * 上传的文件名
     */
    private String[] streamNames;
    /**
     * 变量名
     */
    private String fieldName;

    /**
     * Set only by setFiles. When it is non-null, buildParams attaches these File objects and does
     * not send inputStreams.
     */
    private File[] files;

    /**
     * 上传单个文件
     *
     * @param url  上传文件的变量名
     * @param file 文件对象
     */
    public HetMultipartNetwork(@NonNull String url, File file) {
        // A single file is wrapped in a one-element array, so every file constructor goes through
        // setFiles.
        setFiles(url, new File[]{file});
    }


    /**
     * 使用流进行单文件上传
     *
     * @param url           上传文件的变量名
     * @param inputStream   文件输入流
     * @param streamName 上传文件名
     */
    public HetMultipartNetwork(@NonNull String url, InputStream inputStream,
                                String streamName) {
        // A single stream and its name become one-element arrays that stay paired by index.
        setStreams(url, new InputStream[]{inputStream}, new String[]{streamName});
    }

    /**
     * 使用文件设置上传变量名和文件列表
     *
     * @param url   上传文件的变量名
     * @param files 文件
     */
    public HetMultipartNetwork(@NonNull String url, File[] files) {
        setFiles(url, files);
    }


    /**
     * 使用流进行多文件上传
     *
     * @param url           上传文件的变量名
     * @param inputStream   文件输入流
     * @param streamNames 上传文件名
     */
    public HetMultipartNetwork(@NonNull String url, InputStream[] inputStream, String[] streamNames) {
        setStreams(url, inputStream, streamNames);
    }

    /**
     * 使用已组装好的上传参数
     *
     * @param params 上传参数
     */
    public HetMultipartNetwork(MultipartRequestParams params) {
        // With a prepared MultipartRequestParams, fieldName, files and inputStreams stay null.
        // buildParams then attaches no file part and sends only the map's text fields plus the
        // fields it adds.
        multipartParams = params;
    }

    /**
     * 设置上传文件的参数
     *
     * @param url          上传文件的变量名
     * @param inputStreams 文件输入流
     * @param streamNames  上传输流名
     */
    public void setStreams(@NonNull String url, InputStream[] inputStreams, String[] streamNames) {
        // The arrays are stored as given. buildParams reads streamNames[i] for each i below
        // inputStreams.length, so streamNames must be at least as long as inputStreams.
        this.inputStreams = inputStreams;
        this.streamNames = streamNames;
        fieldName = url;
    }

    /**
     * 设置上传的文件
     *
     * @param url   上传文件的变量名
     * @param files 上传的文件
     */
    public void setFiles(@NonNull String url, File[] files) {
        InputStream[] input;
        String[] streamName;
        // Both arrays are sized from files.length, so a null files array throws here. A null entry
        // leaves null at the same index in both arrays.
        input = new FileInputStream[files.length];
        streamName = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null) {
                try {
                    // If the file cannot be opened, input[i] stays null after the trace is
                    // printed. The name is still recorded and the loop continues.
                    input[i] = new FileInputStream(files[i]);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                streamName[i] = files[i].getName();
            } else {
                input[i] = null;
                streamName[i] = null;
            }
        }
        // Only the file path (not the streams) is used when building the xUtils body for files,
        // so files must be kept here.
        this.files = files;
        // setStreams also sets fieldName, which buildParams uses for every file part.
        setStreams(url, input, streamName);
    }

    @Override
    public String buildUrl() {
        // Rebuilds params from multipartParams' text fields before the base class builds its
        // result, so the result reflects whatever buildParams has put into multipartParams so far.
        // multipartParams must be non-null here; buildParams creates it before its sign step calls
        // this.
        params.clear();
        params = new TreeMap<String, String>(multipartParams.getUrlParams());
        return super.buildUrl();
    }

    // 组装上传参数,同时写入xUtils的请求参数
    protected MultipartRequestParams buildParams() {
        // Created lazily, because the file and stream constructors leave it null.
        if (multipartParams == null) {
            multipartParams = new MultipartRequestParams();
        }
        // Caller params are copied into multipartParams first, so they are part of the map that
        // buildUrl later reads back.
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                multipartParams.put(key, params.get(key));
            }
        }
        // Text params a caller put into the MultipartRequestParams go into the request too.
        for (java.util.Map.Entry<String, String> e : multipartParams.getUrlParams().entrySet()) {
            requestParams.addBodyParameter(e.getKey(), e.getValue());
        }
        // appId goes into both maps unless the url contains "logData".
        if (!url.contains("logData")) {
            multipartParams.put("appId", AppContext.getAppId());
            requestParams.addBodyParameter("appId", AppContext.getAppId());
        }
        // accessToken is added only when the inherited noAccessToken flag is false and
        // TokenManager holds an auth model.
        if (!noAccessToken && TokenManager.getInstance().getAuthModel() != null) {
            multipartParams.put("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
            requestParams.addBodyParameter("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
        }
        if (!noTimestamp) {
            // One timestamp is read and written to both maps, so the two copies carry the same
            // value.
            String timestamp = String.valueOf(System.currentTimeMillis());
            multipartParams.put("timestamp", timestamp);
            requestParams.addBodyParameter("timestamp", timestamp);
        }
        if (needSign) {
            multipartParams.put("sign", buildUrl());
            // buildUrl is called twice here and resets params each time from the multipart map,
            // which already holds the caller's params.
            requestParams.addBodyParameter("sign", buildUrl());
        }
        // Files take precedence. When setFiles was used, the File objects go into the body and the
        // streams that setFiles opened are not sent.
        if (files != null) {
            for (File file : files) {
                requestParams.addBodyParameter(fieldName, file);
            }
        } else if (inputStreams != null) {
            for (int i = 0; i < inputStreams.length; i++) {
                // -1: the stream's length is not known
                requestParams.addBodyParameter(fieldName, inputStreams[i], -1, streamNames[i]);
            }
        }
      // Logs only the keys of multipartParams, so values such as accessToken do not appear in the
      // log.
      LogUtils.debug("MutiNetwork", url + " the params is " + multipartParams.getUrlParams().keySet());
        return multipartParams;
    }

    @Override
    protected void addUserAgentHeader() {
        // The User-Agent is built from the Android Context and appId held by AppContext, and goes
        // on requestParams, the object HttpUtils sends.
        requestParams.addHeader("User-Agent", SystemInfoUtils.getUserAgent(AppContext.getInstance().getContext(), AppContext.getAppId()));
    }

    @Override
    public void execute() {
        applyHttps();
        // buildParams must run before send because it fills requestParams. addUserAgentHeader then
        // adds the header to that same object.
        buildParams();
        addUserAgentHeader();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // responseInfo.result is the response body as a String, passed unparsed to the
                // base onResponse.
                onResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The HetMultipartNetwork.this qualifier is required because this anonymous
                // callback declares its own onFailure, which hides the outer method of that name.
                // Every xUtils failure is reported as CODE_NETWORK_ERROR with xUtils' message.
                HetMultipartNetwork.this.onFailure(CODE_NETWORK_ERROR, s);
            }
        });
    }

}
