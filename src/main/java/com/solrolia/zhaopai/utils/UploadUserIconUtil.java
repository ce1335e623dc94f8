package com.solrolia.zhaopai.utils;

public class UploadUserIconUtil extends Uploader<UploadUserIconUtil.OnUploadProcessListener> {

    private static final UploadUserIconUtil instance = new UploadUserIconUtil();

    public static UploadUserIconUtil getInstance() {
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
