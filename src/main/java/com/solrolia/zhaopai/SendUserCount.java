/*
 * Reports a user to an external callback endpoint. It fills tid and userId into the URL, signs the
 * request with an MD5 of tid, userId and a fixed key concatenated in that order, and sends an
 * empty POST. The callback sets the flag only when the body is exactly "success".
 */
package com.solrolia.zhaopai;

import com.solrolia.zhaopai.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class SendUserCount {
	public static Boolean setUserCount(String userId,String tid){
		// One-element array so the anonymous callback can write the flag, since a captured local
		// must be effectively final.
		final Boolean[] isSus = {false};
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
        String url = "http://app.offer99.com/callback/callback_adv/callback_adv_YOUR_CALLBACK_ID.php?tid={$tid}&uid={$userid}&sign={$md5_str}"
        		.replace("{$tid}",tid).replace("{$userid}",userId);
			// Signed over the raw values in the order tid, userId, key; changing that order
			// changes the sign.
			String md5_str = UIUtils.MD5(tid+userId+"YOUR_SIGN_KEY");
		url = url.replace("{$md5_str}",md5_str);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("-------------responseInfo-------------->"+responseInfo.result);
						if (responseInfo.result.equals("success")) {
							isSus[0] = true;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("------------msg--------------->"+msg);
					}
				});
		return isSus[0];
	}
}
