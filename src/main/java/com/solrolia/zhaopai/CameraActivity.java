package com.solrolia.zhaopai;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.solrolia.zhaopai.crop.Crop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

/**
 * 拍照或从相册选图，裁剪成正方形
 * isCamera 1：直接拍照发布，裁剪后进入CutImageActivity；2、3、4：返回 path，结果码为 isCamera-1
 */
@ContentView(R.layout.activity_camera)
public class CameraActivity extends ZhaoPaiActivity {

    public static Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static CameraActivity instance;
    private static final int CAMERA_CODE = 1;
    private int isCamera;
    private File mCameraFile;
    private File mCropFile;

    @OnClick(R.id.camera_tv)
    public void camera(View v) {
        mCameraFile = newFile("camera_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        startActivityForResult(intent, CAMERA_CODE);
    }

    @OnClick(R.id.album_tv)
    public void album(View v) {
        Crop.pickImage(this);
    }

    @OnClick(R.id.cancel_tv)
    public void cancel(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        isCamera = getIntent().getIntExtra("isCamera", 1);
        ViewUtils.inject(this);
        if (isCamera == 1 && savedInstanceState == null) {
            camera(null);
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private File newFile(String name) {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        return new File(dir, name + System.currentTimeMillis() + ".jpg");
    }

    private void beginCrop(Uri source) {
        mCropFile = newFile("crop_");
        new Crop(source).output(Uri.fromFile(mCropFile)).asSquare().start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_CODE && resultCode == RESULT_OK) {
            beginCrop(Uri.fromFile(mCameraFile));
        } else if (requestCode == 9162 && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == 6709 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            if (isCamera == 1) {
                intent.setClass(this, CutImageActivity.class);
                intent.setData(Crop.getOutput(data));
                startActivity(intent);
            } else {
                intent.putExtra("path", mCropFile.getAbsolutePath());
                setResult(isCamera - 1, intent);
            }
            finish();
        } else {
            if (requestCode == 6709 && resultCode == 404) {
                ToastUtil.showToastShort(this, Crop.getError(data).getMessage());
            }
            finish();
        }
    }
}
