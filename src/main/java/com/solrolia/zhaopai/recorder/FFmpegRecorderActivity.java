package com.solrolia.zhaopai.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.solrolia.zhaopai.PublishActivity;
import com.lidroid.xutils.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用系统相机录一段短视频，存入缓存目录后进入发布页
 */
public class FFmpegRecorderActivity extends Activity {

    private static final int VIDEO_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
            startActivityForResult(intent, VIDEO_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIDEO_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = new File(getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
                Intent intent = new Intent(this, PublishActivity.class);
                intent.putExtra("isPhoto", false);
                intent.putExtra("videoPath", file.getAbsolutePath());
                startActivity(intent);
            } catch (IOException e) {
                ToastUtil.showToastShort(this, "视频读取失败");
            }
        }
        finish();
    }
}
