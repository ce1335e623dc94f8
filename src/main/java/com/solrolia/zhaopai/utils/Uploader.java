package com.solrolia.zhaopai.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

/** The sending shared by the Upload*Util singletons; L is each one's listener type. */
abstract class Uploader<L> {

    private L listener;

    public void setOnUploadProcessListener(L listener) {
        this.listener = listener;
    }

    /** Posts the file as multipart field fileKey; the listener gets the body, or a failure reply. */
    public void uploadFile(String filePath, String fileKey, String requestURL, Map<String, String> params) {
        final L l = listener;
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                requestParams.addBodyParameter(e.getKey(), e.getValue());
            }
        }
        requestParams.addBodyParameter(fileKey, new File(filePath));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, requestURL, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                done(l, 200, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                done(l, 0, "{\"status\":\"1\",\"msg\":\"上传失败\"}");
            }
        });
    }

    abstract void done(L listener, int responseCode, String message);
}
