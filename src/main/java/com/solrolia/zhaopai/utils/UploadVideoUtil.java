package com.solrolia.zhaopai.utils;

public class UploadVideoUtil extends Uploader<UploadVideoUtil.OnUploadProcessListener> {

    private static final UploadVideoUtil instance = new UploadVideoUtil();

    public static UploadVideoUtil getInstance() {
        return instance;
    }

    @Override
    void done(OnUploadProcessListener listener, int responseCode, String message) {
        listener.onUploadVideoDone(responseCode, message);
    }

    public interface OnUploadProcessListener {
        void onUploadVideoDone(int responseCode, String message);

        void onUploadVideoProcess(int uploadSize);

        void initVideoUpload(int fileSize);
    }
}
