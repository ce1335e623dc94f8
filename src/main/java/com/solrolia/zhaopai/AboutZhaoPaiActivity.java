/*
 * A static screen whose layout comes from the ContentView annotation. Its only behavior is the
 * back icon, which finishes the activity once injection has bound it.
 */
package com.solrolia.zhaopai;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于找拍
 */
@ContentView(R.layout.activity_about_zhaopai)
public class AboutZhaoPaiActivity extends ZhaoPaiActivity {

    @OnClick(R.id.back_iv)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
    }
}
