/*
 * Uploads streams as a multipart POST through a Volley-based MutiBaseApi. The constructors and
 * setters record a field name, the streams and their names, or take a prepared
 * MultipartRequestParams; setFiles opens one FileInputStream per file. execute calls buildParams,
 * which puts all streams under one field name and then copies the inherited params in. It submits
 * the result with the inherited url, timeout, retryPolicy and tag, delivering to onResponse and
 * onError.
 */
package com.calsalio.common.business.network;

import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.android.volley.toolbox.manager.api.MutiBaseApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * 文件上传网络请求类
 */
public class MultipartNetwork extends BaseNetwork {

    /**
     * 上传多文件所需要的参数
     */
    private MultipartRequestParams multipartParams;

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
     * 构造方法设置上传的参数
     * @param params 上传的参数
     */
    @Deprecated
    public MultipartNetwork(final MultipartRequestParams params) {
        // fieldName and inputStreams stay null here, so buildParams substitutes a one-element
        // array holding null.
        multipartParams = params;
    }

    /**
     * 设置上传的参数
     *
     * @param params 上传的参数
     */
    @Deprecated
    public void setMultipartParams(final MultipartRequestParams params) {
        multipartParams = params;
    }

    /**
     * 使用流进行文件上传
     * @param url 上传文件的变量名
     * @param inputStreams 文件输入流
     * @param streamNames 上传文件名
     */
    public MultipartNetwork(@NonNull String url,InputStream[] inputStreams,String[] streamNames){
        setStreams(url, inputStreams, streamNames);
    }


    public MultipartNetwork(@NonNull String url,File[] files){
        setFiles(url, files);
    }

    /**
     * 设置上传文件的参数
     * @param url 上传文件的变量名
     * @param inputStreams 文件输入流
     * @param streamNames 上传输流名
     */
    public void setStreams(@NonNull String url,InputStream[] inputStreams,String[] streamNames){
        this.inputStreams = inputStreams;
        this.streamNames = streamNames;
        fieldName = url;
    }

    /**
     * 设置上传的文件
     * @param url 上传文件的变量名
     * @param files 上传的文件
     */
    public void setFiles(@NonNull String url,File[] files){
        InputStream[] input;
        String[] streamName;
        // A null files array throws here. A null entry gives null at the same index in both
        // arrays, and a file that cannot be opened leaves its stream null.
        input = new FileInputStream[files.length];
        streamName = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            if(files[i]!=null){
                try {
                    input[i] = new FileInputStream(files[i]);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                streamName[i] = files[i].getName();
            }else {
                input[i] = null;
                streamName[i] = null;
            }
        }
        setStreams(url, input, streamName);
    }


    // 组装上传的流和请求参数
    protected MultipartRequestParams buildParams() {
        if (multipartParams == null) {
            multipartParams = new MultipartRequestParams();
        }

        // Without streams, a one-element array holding null is used, so put always receives a
        // non-null array.
        if (inputStreams == null)
            inputStreams = new FileInputStream[1];
        // Streams are added before the text params. All streams share fieldName and pair with
        // streamNames by index.
        multipartParams.put(fieldName, inputStreams, streamNames);

        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                multipartParams.put(key, params.get(key));
            }
        }
        return multipartParams;
    }

    @Override
    public void execute() {
        MutiBaseApi mutiBaseApi = new MutiBaseApi(buildParams(), url);
        // The cast selects Volley's Response.Listener for the onResponse method reference. timeout
        // is passed both to setTimeOut and to submit.
        mutiBaseApi.setTimeOut(timeout).setRetryPolicy(retryPolicy).submit(Request.Method.POST, (Response.Listener<String>) this::onResponse, this::onError, tag, timeout);
    }


}
