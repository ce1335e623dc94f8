package com.solrolia.zhaopai.utils;

public class UploadBackgroundUtil extends Uploader<UploadBackgroundUtil.OnUploadProcessListener> {

    private static final UploadBackgroundUtil instance = new UploadBackgroundUtil();

    public static UploadBackgroundUtil getInstance() {
        return instance;
    }

    @Override
    void done(OnUploadProcessListener listener, int responseCode, String message) {
        listener.onUploadDone(responseCode, message);
    }

    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }
}
