package com.solrolia.zhaopai.utils;

public class UploadUtil extends Uploader<UploadUtil.OnUploadProcessListener> {

    private static final UploadUtil instance = new UploadUtil();

    public static UploadUtil getInstance() {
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
