/*
 * Full-screen action sheet for one shared item. initView stores the article id, photo id, text,
 * media URL and image URL from the launching intent. The buttons use these to share through
 * ShareSDK to WeChat, WeChat Moments or Sina Weibo, or to post a favorite or a report with the
 * stored token. Share results reach paListener, which packs them into Messages for the handler;
 * handleMessage then shows a toast and finishes the activity. The two requests show a loading
 * dialog while running and close the sheet when the server returns status "0".
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户分享等页面
 */
@ContentView(R.layout.activity_popupwindow_share)
public class PopupWindowShareActivity extends FragmentActivity implements Handler.Callback{
	@ViewInject(R.id.lin)
	private RelativeLayout lin;
	Context mContext;
	LoadingDialog mLoadingDialog;
    private Platform platform;
    private Handler handler;
    private String article_id;
    private String photo_id;
    private String content;
    private String url;
    private String imgUrl;
    private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR= 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	// 分享结果回调，交给handler处理（arg1: 1 成功，2 失败，3 取消）
    PlatformActionListener paListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            Message msg = new Message();  
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = platform;
            handler.sendMessage(msg); 
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
             t.printStackTrace();
             Message msg = new Message();  
             msg.arg1 = 2;
             msg.arg2 = action;
             // Here obj holds the Throwable, not the platform; handleMessage reads its class name
             // to pick the message.
             msg.obj = t;
             handler.sendMessage(msg);

        }

        @Override
        public void onCancel(Platform platform, int action) {
             Message msg = new Message();  
             msg.arg1 = 3;
             msg.arg2 = action;
             msg.obj = platform;
             handler.sendMessage(msg);
        }
    };


	@OnClick(R.id.weixin)
	public void weixin(View view) {
		shareWeixin();
	}

	@OnClick(R.id.pengyouquan)
	public void pengyouquan(View view) {
		shareFriends();
	}

	@OnClick(R.id.weibo)
	public void weibo(View view) {
		shareSina();
	}

	@OnClick(R.id.shoucang)
	public void shoucang(View view) {
			shouCangData();
	}

	@OnClick(R.id.jubao)
	public void jubao(View view) {
		jubaoData();
	}

	@OnClick(R.id.cancel)
	public void cancel(View view) {
		this.finish();
	}
	

	/**
	 **************************** 下面是实现部分 **************************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Handler(Callback) binds to the main looper that runs onCreate and routes every message
		// to handleMessage; it must exist before any share starts, because paListener posts to it.
		handler = new Handler(this);
		mContext = this;
		ViewUtils.inject(this);
		initView();

	}
    // 启动新浪微博分享
    private void shareSina() {
    	// ShareSDK is initialised with this context before the platform is looked up, and each
    	// share method repeats this step.
    	ShareSDK.initSDK(this);
    	
         SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
         sp.setTitle("找拍 - 文明随手拍");
         sp.setImageUrl(imgUrl);
         // Weibo gets no separate link field, so the share page address built from photo_id is
         // appended straight after the content text.
         sp.setText(content+"http://webshare.example/Api/Home/home_advertment/?=advert_id/"+photo_id+".html");
         Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);           		 
         weibo.setPlatformActionListener(paListener); // 设置分享事件回调            
         // 执行图文分享           
         weibo.share(sp);
    }  
    
    // 启动微信分享        
    private void shareWeixin() {
    	// 初始化
    	ShareSDK.initSDK(this);	
         Platform.ShareParams sp = new Platform.ShareParams();
         // A URL containing ".mp4" is treated as video: a 40 by 40 thumbnail made from it goes in
         // as image data. Any other URL sends imgUrl instead. Both branches share a web page
         // linking to the photo_id page.
         if(url.contains(".mp4")){
        	 sp.setShareType(Platform.SHARE_WEBPAGE);
             sp.setTitle("来自找拍的分享");
             sp.setText(content);
             sp.setImageData(OtherUtils.createVideoThumbnail(url,40,40));
             sp.setUrl("http://webshare.example/Api/Home/home_advertment/?=advert_id/"+photo_id+".html");
         }else{
             sp.setShareType(Platform.SHARE_WEBPAGE);
             sp.setTitle("来自找拍的分享");
         	sp.setImageUrl(imgUrl);
         	sp.setText(content);
            sp.setUrl("http://webshare.example/Api/Home/home_advertment/?=advert_id/"+photo_id+".html");
         } 
    	Platform plat = ShareSDK.getPlatform(Wechat.NAME); 
        plat.setPlatformActionListener(paListener); // 设置分享事件回调
         // 执行分享   
        plat.share(sp);
		
    }
    
    // 启动微信朋友圈分享  
    private void shareFriends() {
    	ShareSDK.initSDK(this);
         Platform.ShareParams sp = new Platform.ShareParams();
         // Same branching as shareWeixin, but the result is sent to the Moments platform instead
         // of the chat platform.
         if(url.contains(".mp4")){
        	 sp.setShareType(Platform.SHARE_WEBPAGE);
             sp.setTitle("来自找拍的分享");
             sp.setImageData(OtherUtils.createVideoThumbnail(url,40,40));
             sp.setText(content);
             sp.setUrl("http://webshare.example/Api/Home/home_advertment/?=advert_id/"+photo_id+".html");
         }else{
        	 sp.setShareType(Platform.SHARE_WEBPAGE);
             sp.setTitle("来自找拍的分享");
             sp.setImageUrl(imgUrl);
             sp.setText(content);
             sp.setUrl("http://webshare.example/Api/Home/home_advertment/?=advert_id/"+photo_id+".html");
         }
    	Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);     
        plat.setPlatformActionListener(paListener); // 设置分享事件回调
         // 执行图文分享      
        plat.share(sp);
    }
    
	private void initView() {
		 // Stretches the window to match the parent in both width and height.
		 getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		 // article_id is used only by the favorite request; photo_id feeds the report request and
		 // every share link.
		 article_id=getIntent().getStringExtra("article_id");
		 photo_id=getIntent().getStringExtra("photo_id");
		 content=getIntent().getStringExtra("content");
		 url=getIntent().getStringExtra("url");
		 imgUrl=getIntent().getStringExtra("imgUrl");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	   // 收藏数据
    private  void shouCangData(){   	
       	RequestParams params = new RequestParams();
       	// Both requests send form-encoded bodies with the token saved in shared preferences,
       	// falling back to the given default when none is stored.
       	params.setContentType("application/x-www-form-urlencoded");
			params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
	    	params.addBodyParameter("article_id",article_id);
		HttpUtils http = new HttpUtils();
       	http.send(HttpRequest.HttpMethod.POST, "https://backend.example/Api/Likes/like_comment",
				params, new RequestCallBack<String>() {
			@Override
			public void onStart() {//在请求之前被调用 ，UI线程
				super.onStart();
        		// mLoadingDialog is one field reused by both requests; each onStart replaces it,
        		// and the callbacks dismiss whichever dialog is current.
        		mLoadingDialog=new LoadingDialog(mContext, R.style.main_agreement_dialog_style).setText("Loading");
        		mLoadingDialog.show();
			}
			@Override
			public void onCancelled() {//调用cancel()会执行该方法
				super.onCancelled();
				mLoadingDialog.dismiss();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoadingDialog.dismiss();
				LogUtils.e("------------------"+responseInfo.result);
				JSONObject jsonObject=JsonUtils.setJSONObject(responseInfo.result);
				try {
					// getString turns the status into text before comparing it with "0". Success
					// closes the sheet; any other status toasts the server's msg and keeps the
					// sheet open.
					if(jsonObject.getString("status").equals("0")){
						 ToastUtil.showToastShort(mContext, "收藏成功！");	
						 finish();
					}else{
						ToastUtil.showToastShort(mContext, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
			@Override
	        public void onFailure(HttpException error, String msg) {
				mLoadingDialog.dismiss();
			}
		});
   }
    // 举报数据
     private  void jubaoData(){   	
        	RequestParams params = new RequestParams();
        	params.setContentType("application/x-www-form-urlencoded");
 			params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
 	    	params.addBodyParameter("photo_id",photo_id);
 		HttpUtils http = new HttpUtils();
        	http.send(HttpRequest.HttpMethod.POST, "https://backend.example/Api/Photo/photo_report",
 				params, new RequestCallBack<String>() {
 			@Override
 			public void onStart() {//在请求之前被调用 ，UI线程
 				super.onStart();
         		mLoadingDialog=new LoadingDialog(mContext, R.style.main_agreement_dialog_style).setText("Loading");
         		mLoadingDialog.show();
 			}
 			@Override
 			public void onCancelled() {//调用cancel()会执行该方法
 				super.onCancelled();
 				mLoadingDialog.dismiss();
 			}
 			@Override
 			public void onSuccess(ResponseInfo<String> responseInfo) {
 				mLoadingDialog.dismiss();
 				LogUtils.e("------------------"+responseInfo.result);
 				JSONObject jsonObject=JsonUtils.setJSONObject(responseInfo.result);
 				try {
 					if(jsonObject.getString("status").equals("0")){
 						 ToastUtil.showToastShort(mContext, "举报成功！");	
 						 finish();
 					}else{
 						ToastUtil.showToastShort(mContext, jsonObject.getString("msg"));
 					}
 				} catch (JSONException e) {
 					e.printStackTrace();
 				}
 			}	
 			@Override
 	        public void onFailure(HttpException error, String msg) {
 				mLoadingDialog.dismiss();
 				ToastUtil.showToastShort(mContext, "网络连接失败！");	
 			}
 		});
    }

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 follows paListener's codes: 1 is success, 2 is error and 3 is cancel; any other
		// code goes to default with no toast.
		switch(msg.arg1) {
			case 1: {
				// 分享成功
				ToastUtil.showToastShort(PopupWindowShareActivity.this, "分享成功！");
				} break;
			case 2: {
				// 分享失败
				if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
					ToastUtil.showToastShort(PopupWindowShareActivity.this, getString(R.string.wechat_client_inavailable));
					break;
				}
				if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
					ToastUtil.showToastShort(PopupWindowShareActivity.this, getString(R.string.wechat_client_inavailable));
					break;
				}
				ToastUtil.showToastShort(PopupWindowShareActivity.this, getString(R.string.share_failed));
			} break;
			case 3: {
				// 取消分享
				ToastUtil.showToastShort(PopupWindowShareActivity.this, "取消分享！");
			} break;
			default:
				break;
		}
		// Every share result, whatever its code, closes the sheet. Returning false lets the
		// Handler also call its own handleMessage, which does nothing for a plain Handler.
		this.finish();   
		return false;
	}

}
