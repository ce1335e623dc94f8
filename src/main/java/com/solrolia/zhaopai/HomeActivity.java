/*
 * Hosts the main screen: a four-tab bottom bar whose taps swap fragments in one container, a
 * camera button that opens a post menu, and a press-back-twice exit. Every tab except the first,
 * and the camera button, needs a non-empty stored token; without one, a login dialog leads to
 * WelcomeActivity. On create, a logged-in user's new counts are fetched and shown as badges on the
 * friends and mine tabs. Push is started or stopped from a stored setting, and the user id is
 * registered as the push alias. A picked image goes through a square crop, compression and a save
 * before CutImageActivity opens.
 */
package com.solrolia.zhaopai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.crop.Crop;
import com.solrolia.zhaopai.develop.DevelopFragment;
import com.solrolia.zhaopai.dialog.CameraDialog;
import com.solrolia.zhaopai.dialog.CancelButtonEvent;
import com.solrolia.zhaopai.dialog.LoginDialog;
import com.solrolia.zhaopai.dialog.PicButtonEvent;
import com.solrolia.zhaopai.dialog.PositiveButtonEvent;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.discover.DiscoverFragment;
import com.solrolia.zhaopai.friends.FriendsFragment;
import com.solrolia.zhaopai.mine.MineFragment;
import com.solrolia.zhaopai.recorder.FFmpegRecorderActivity;
import com.solrolia.zhaopai.utils.BitmapUtil;
import com.solrolia.zhaopai.utils.ExampleUtil;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.OtherUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_home)
public class HomeActivity extends ZhaoPaiActivity {
    /**
     * Set to the running activity in onCreate, so other classes can reach it statically; it is
     * null until the first onCreate.
     */
    public static HomeActivity instance = null;
    private static final int FLAG_CHOOSE = 1;
    private static final int FLAG_HANDLEBACK = 2;
    private FragmentManager fragmentManager;
    /**
     * Tracks whether a first back press is still within its time window; see pressAgainExit.
     */
    private Exit exit = new Exit();
    /**
     * Tab fragments are created on first use and then kept here, except the develop fragment,
     * which is replaced by a new instance on every visit.
     */
    public DiscoverFragment mDiscoverFragment;
    public FriendsFragment mFriendsFragment;
    public DevelopFragment mDevelopFragment;
    public MineFragment mMineFragment;
    public FragmentTransaction transaction;
    /**
     * Created anew in each getDate onStart and dismissed by the same request's end callbacks.
     */
    LoadingDialog mLoadingDialog;
    @ViewInject(R.id.mine_iv)
    private ImageView mMineIv;
    @ViewInject(R.id.develop_iv)
    private ImageView mDevelopIv;
    @ViewInject(R.id.friend_iv)
    private ImageView mFriendIv;
    @ViewInject(R.id.discover_iv)
    private ImageView mDiscoverIv;
    @ViewInject(R.id.friend_tv)
    private TextView mFriendTv;
    @ViewInject(R.id.develop_tv)
    private TextView mDevelopTv;
    @ViewInject(R.id.mine_tv)
    private TextView mMineTv;
    @ViewInject(R.id.discover_tv)
    private TextView mDiscoverTv;
    @ViewInject(R.id.frist_login)
    private TextView frist_login;
    /**
     * Friends-tab badge, shown by gotoNext when the server reports new friends and hidden once
     * that tab is opened.
     */
    @ViewInject(R.id.friend_new)
    private TextView friend_new;//有新朋友
    /**
     * Mine-tab badge, shown by gotoNext when there are new points or activity and hidden once that
     * tab is opened.
     */
    @ViewInject(R.id.mine_new)
    private TextView mine_new;//有新动态

    /**
     * Tapping the first-launch hint dismisses it; isFristLogin decides whether it appears at all.
     */
    @OnClick(R.id.frist_login)
    public void click(View v) {
        frist_login.setVisibility(View.GONE);
    }

    @OnClick(R.id.discover_tv)
    public void turnToDiscover(View v) {
        initFragmentView(0);
    }

    /**
     * Tabs 1 to 3 and the camera button share one gate: a non-empty stored token opens the target,
     * and an empty one shows the login dialog instead.
     */
    @OnClick(R.id.friend_tv)
    public void turnToFriends(View v) {
        if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
            initFragmentView(1);
            friend_new.setVisibility(View.GONE);
        } else {
            login();
        }

    }

    @OnClick(R.id.develop_tv)
    public void turnToDevelop(View v) {
        if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
            initFragmentView(2);
        } else {
            login();
        }
    }

    @OnClick(R.id.mine_tv)
    public void turnToMine(View v) {
        if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
            initFragmentView(3);
            mine_new.setVisibility(View.GONE);
        } else {
            login();
        }
    }

    /**
     * A logged-in user gets the post menu with camera, video and gallery choices.
     */
    @OnClick(R.id.phote_iv)
    public void onClickCamera(View v) {
        if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
            showPostMenu();
        } else {
            login();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Sets the LogUtils tag prefix and turns off its info and error output, so the LogUtils.i
        // and LogUtils.e calls in this class print nothing.
        LogUtils.customTagPrefix = "NICE";
        LogUtils.allowI = false;
        LogUtils.allowE = false;
        // Injection must come before anything below that touches the annotated views; isFristLogin
        // and the badges set by gotoNext depend on them.
        ViewUtils.inject(this);
        if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
            // Badge counts are only requested for a logged-in user, because the request sends the
            // stored token.
            getDate();
        }
        isFristLogin();
        initFragment();
        // Always opens on the discover tab (index 0), which needs no login.
        initFragmentView(0);
        initView(AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.User_ID, ""));

    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Shows the hint only on the very first launch: the flag defaults to true, and it is written
     * as false with a synchronous commit, so every later launch takes the else branch.
     */
    private void isFristLogin() {
        SharedPreferences s = getSharedPreferences("fristIn", 0);
        if (s.getBoolean("isFirstIn", true)) {
            frist_login.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = s.edit();
            editor.putBoolean("isFirstIn", false);
            editor.commit();
        } else {
            frist_login.setVisibility(View.GONE);
        }
    }

    /**
     * Push follows the stored PUSH setting, which defaults to on; the alias is requested either
     * way, and setAlias skips an empty or invalid id.
     */
    private void initView(String id) {
        if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.PUSH, true)) {
            JPushInterface.init(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }
        setAlias(id);
    }

    /**
     * Posts the stored token as a form body and hands the reply to gotoNext; a loading dialog
     * covers the request from onStart until success, failure or cancel.
     */
    private void getDate(){
        RequestParams requestParams = new RequestParams();
        requestParams.setContentType("application/x-www-form-urlencoded");
        requestParams.addBodyParameter("token",AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN,""));

        // 创建一个 httpUtils
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.photoapp.example/Api/Personal/get_all_number",
                requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mLoadingDialog = new LoadingDialog(HomeActivity.this, R.style.main_agreement_dialog_style).setText("Loading");
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Badges are updated before the dialog is dismissed.
                        gotoNext(responseInfo);
                        mLoadingDialog.dismiss();
                        LogUtils.e("------------------" + responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mLoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Acts only when status equals the string "0". Example: new_friends_num "2", new_jifen_num
     * "0", new_activity "0" shows only the friends badge; a non-"0" value in either of the last
     * two shows the mine badge. Badges are only ever made visible here, never hidden.
     */
    private void gotoNext(ResponseInfo<String> stringResponseInfo) {
        JSONObject object = JsonUtils.setJSONObject(stringResponseInfo.result);
        try {
            if (object.get("status").equals("0")) {
                JSONObject jsonObject = object.getJSONObject("data");
                String friends = jsonObject.getString("new_friends_num");
                String jifen = jsonObject.getString("new_jifen_num");
                String activity = jsonObject.getString("new_activity");
                if(!friends.equals("0")){//说明有新朋友动态
                    friend_new.setVisibility(View.VISIBLE);
                }
                if(!jifen.equals("0") || !activity.equals("0")){//说明有新积分或者活动
                    mine_new.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel just closes the dialog. Confirm finishes this activity before starting
     * WelcomeActivity, so back from there will not return here.
     */
    private void login() {
        LoginDialog loginDialog = new LoginDialog(this, R.style.main_agreement_dialog_style);
        loginDialog.setCannelButton(new CancelButtonEvent() {
            @Override
            public void OnClick() {
            }
        }).setPositiveButton(new PositiveButtonEvent() {
            @Override
            public void OnClick() {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, WelcomeActivity.class);
                finish();
                startActivity(intent);
            }
        });
        loginDialog.show();
    }


    /**
     * Message code used to route alias registration through mHandler, both for the first attempt
     * and for retries.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Handles both the first registration from setAlias and the delayed retries
                    // posted from mAliasCallback; tags are passed as null.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    LogUtils.i(logs);
                    break;
                // On timeout code 6002, registration is retried once 60 000 ms (1000 × 60) have
                // passed, but only if the device is online; each retry that times out again
                // schedules another.
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtils.i(logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        LogUtils.i("No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtils.e(logs);
            }
        }
    };

    /**
     * Registration goes through the handler rather than a direct call so that first attempts and
     * retries take the same path.
     */
    private void setAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            return;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Indices run from 0 to 3: discover, friends, develop, mine. replace swaps whatever fragment
     * is in the container for the chosen one. Any other index updates the bar with no tab
     * highlighted and changes no fragment.
     */
    private void initFragmentView(int i) {
        // The manager is fetched again here, so this works even if initFragment has not run.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideView(i);
        switch (i) {
            case 0:
                if (mDiscoverFragment == null) {
                    mDiscoverFragment = new DiscoverFragment();
                }
                transaction.replace(R.id.contenter, mDiscoverFragment);
                transaction.commit();
                break;
            case 1:
                if (mFriendsFragment == null) {
                    mFriendsFragment = new FriendsFragment();
                }
                transaction.replace(R.id.contenter, mFriendsFragment);
                transaction.commit();
                break;
            case 2:
                // The develop tab always gets a fresh fragment, unlike the cached ones on the
                // other tabs.
                mDevelopFragment = new DevelopFragment();
                transaction.replace(R.id.contenter, mDevelopFragment);
                transaction.commit();
                break;
            case 3:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                }
                transaction.replace(R.id.contenter, mMineFragment);
                transaction.commit();
                break;
        }
    }

    /**
     * Resets all four tabs to the grey colour and unselected icon first, then highlights only the
     * tab at index i, so exactly one tab looks selected for indices 0 to 3.
     */
    private void hideView(int i) {
        mDiscoverTv.setTextColor(getResources().getColor(R.color.color_999999));
        mDiscoverIv.setImageDrawable(getResources().getDrawable(R.drawable.discover_unclick_img));
        mFriendTv.setTextColor(getResources().getColor(R.color.color_999999));
        mFriendIv.setImageDrawable(getResources().getDrawable(R.drawable.friend_unclick_img));
        mDevelopTv.setTextColor(getResources().getColor(R.color.color_999999));
        mDevelopIv.setImageDrawable(getResources().getDrawable(R.drawable.develop_unclick_img));
        mMineTv.setTextColor(getResources().getColor(R.color.color_999999));
        mMineIv.setImageDrawable(getResources().getDrawable(R.drawable.mine_unclick_img));
        switch (i) {
            case 0:
                mDiscoverTv.setTextColor(getResources().getColor(R.color.color_FF7F50));
                mDiscoverIv.setImageDrawable(getResources().getDrawable(R.drawable.discover_click_img));
                break;
            case 1:
                mFriendTv.setTextColor(getResources().getColor(R.color.color_FF7F50));
                mFriendIv.setImageDrawable(getResources().getDrawable(R.drawable.friend_click_img));
                break;
            case 2:
                mDevelopTv.setTextColor(getResources().getColor(R.color.color_FF7F50));
                mDevelopIv.setImageDrawable(getResources().getDrawable(R.drawable.develop_click_img));
                break;
            case 3:
                mMineTv.setTextColor(getResources().getColor(R.color.color_FF7F50));
                mMineIv.setImageDrawable(getResources().getDrawable(R.drawable.mine_click_img));
                break;
        }
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (mDiscoverFragment != null && mDiscoverFragment.isAdded()) {
            transaction.hide(mDiscoverFragment);
        }
        if (mFriendsFragment != null && mFriendsFragment.isAdded()) {
            transaction.hide(mFriendsFragment);
        }
        if (mDevelopFragment != null && mDevelopFragment.isAdded()) {
            transaction.hide(mDevelopFragment);
        }
        if (mMineFragment != null && mMineFragment.isAdded()) {
            transaction.hide(mMineFragment);
        }
    }

    /**
     * Cancel opens CameraActivity with isCamera set to 1, confirm opens the video recorder, and
     * the picture button starts the image picker, whose result comes back in onActivityResult as
     * Crop.REQUEST_PICK.
     */
    private void showPostMenu() {
        CameraDialog cameraDialog = new CameraDialog(this, R.style.main_agreement_dialog_style);
        cameraDialog.setCannelButton(new CancelButtonEvent() {
            @Override
            public void OnClick() {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, CameraActivity.class);
                intent.putExtra("isCamera", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }).setPositiveButton(new PositiveButtonEvent() {
            @Override
            public void OnClick() {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, FFmpegRecorderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }).setPicButtonEvent(new PicButtonEvent() {
            @Override
            public void OnClick() {
                Crop.pickImage(HomeActivity.this);
            }
        });
        cameraDialog.show();
    }

    private void beginCrop(Uri source) {
        // The output file name in the cache directory is fixed, so each crop overwrites the
        // previous one.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        new Crop(source).output(outputUri).asSquare().start(this);
    }

    /**
     * With RESULT_OK, the cropped image is loaded, shrunk with BitmapUtil.comp, and saved;
     * CutImageActivity then gets the crop Uri as its data and the saved file as the path extra. A
     * read failure shows a toast and stops. A crop error shows its message, and any other result
     * code does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Bitmap mBitmap = null;
            try {
                mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));
                mBitmap = BitmapUtil.comp(mBitmap, 500, 600, 600);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showToastShort(this, "图片读取失败");
                return;
            }
            String path = OtherUtils.saveFile(mBitmap, this);
            Intent intent = new Intent();
            intent.setClass(this, CutImageActivity.class);
            intent.setData(Crop.getOutput(result));
            intent.putExtra("path", path);
            startActivity(intent);
        } else if (resultCode == Crop.RESULT_ERROR) { // crop error result
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick leads to a crop only when it succeeded; the crop result is passed on whatever its
        // code, because handleCrop sorts out success, error and cancel.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        pressAgainExit();
    }

    /**
     * The first press shows a toast and arms the exit flag; a second press before the flag is
     * reset finishes the activity. Example: presses at 0 s and 1.5 s exit; a second press at 2.5 s
     * comes after the reset and only shows the toast again.
     */
    private void pressAgainExit() {
        if (exit.isExit()) {
            finish();
        } else {
            ToastUtil.showToastShort(this, "再按一次退出程序");
            exit.doExitInOneSecond();
        }
    }

    class Exit {
        /**
         * Length in milliseconds of the window for a second back press.
         */
        private static final long DELAY = 2000;
        private boolean isExit;

        private Runnable task = new Runnable() {
            @Override
            public void run() {
                isExit = false;
            }
        };

        /**
         * Sets the flag and posts the reset task DELAY ms later on a Handler created on the
         * calling thread's looper. Each call posts another reset.
         */
        public void doExitInOneSecond() {
            isExit = true;
            new Handler().postDelayed(task, DELAY);
        }

        public boolean isExit() {
            return isExit;
        }

        public void setExit(boolean isExit) {
            this.isExit = isExit;
        }
    }
}
