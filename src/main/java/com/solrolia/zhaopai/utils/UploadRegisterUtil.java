package com.solrolia.zhaopai.utils;

public class UploadRegisterUtil extends Uploader<UploadRegisterUtil.OnUploadProcessListener> {

    private static final UploadRegisterUtil instance = new UploadRegisterUtil();

    public static UploadRegisterUtil getInstance() {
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
