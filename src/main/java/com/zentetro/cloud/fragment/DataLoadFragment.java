/*
 * Base for screens that post JSON requests to the server and receive the replies through
 * overridable hooks. A subclass calls loadData with an API constant, and the base checks
 * connectivity, builds an MParam, lets the subclass add fields in initParams and posts it with
 * OkHttpUtils. Each reply then passes through a private filter on its way to the subclass's
 * disposeResult, where a null response means no network, a transport error or a body that could
 * not be parsed. A reply flagged as an invalid auth token logs the user out and opens the re-login
 * dialog instead of reaching the subclass.
 */
package com.zentetro.cloud.fragment;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.LoginActivity;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.dialog.CustomAlertDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.Result;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.fragment.BaseFragment;
import com.zentetro.common.util.L;
import com.zentetro.common.util.NetworkUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 数据加载Fragment
 */
public abstract class DataLoadFragment extends BaseFragment {
	private static final String TAG = "ServerApi";
	/**
	 * Page size that subclasses send as num and compare against to decide whether load-more stays
	 * enabled.
	 */
	protected static final int TAKE_COUNT = 15;
	
	public static String toJson(Object object) {
		return F.toJson(object);
	}
	
	public static <T> T fromJson(String json, Class<T> classOfT) {
		return F.fromJson(json, classOfT);
	}
	
	public static <T> T fromJson(String json, Type type) {
		return F.fromJson(json, type);
	}
	
	public static void putString(String key, String value) {
		F.putString(key, value);
	}
	
	public static String getString(String key, String defaultValue) {
		return F.getString(key, defaultValue);
	}
	
	public static void putBoolean(String key, boolean value) {
		F.putBoolean(key, value);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return F.getBoolean(key, defaultValue);
	}
	
	protected void loadData(API api, boolean loadHint) {
		// Offline requests never reach the network: the subclass is told the connection is lost
		// and then gets a null response, with no loading dialog to dismiss.
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			showNetworkConnection(false);
			disposeResult(api, null, false);
		} else {
			if (loadHint) showLoadingDialog();
			initParams(api, loadHint);
		}
	}
	
	private void initParams(API api, boolean loadHint) {
		MParam params = new MParam(api, loadHint);
		// The subclass hook runs just before sending, so the parameters reflect the fragment's
		// state at call time.
		initParams(params);
		loadData(params);
	}
	
	protected void initParams(MParam api) {
		
	}
	
	private void loadData(final MParam param) {
		okHttpPostJson(param);
	}
	
	private void okHttpPostJson(final MParam param) {
		L.d(TAG, "Post-JSON-Request:" + param.getRequestUrl());
		OkHttpUtils
				.postString()
				.url(param.getRequestUrl())
				.content(param.getParams())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						e.printStackTrace();
						// Transport errors are reported as a null response, and the original
						// loadHint is kept so that a loading dialog that was shown gets closed.
						disposeResult(param.getApi(), null, param.isLoadHint());
					}
					@Override
					public void onResponse(String response, int id) {
						L.d(TAG, response.toString());
						disposeResult(param.getApi(), response.toString(), param.isLoadHint());
					}
				});
	}
	
	private void disposeResult(API api, String response, boolean loadHint) {
		if (loadHint) dismissLoadingDialog();
		if (response == null) {
			disposeResult(api, null);
		} else {
			Logger.json(response);
			try {
				// The reply is first parsed as the base Result only to check the token, and the
				// raw string is then passed on for the subclass to parse itself.
				Result result = fromJson(response, Result.class);
				if (result.isAuthTokenInvalid()) {
					F.logout(mContext);
					showReLoginDialog();
				} else {
					disposeResult(api, response);
				}
			} catch (Exception e) {
				L.d(TAG, "数据处理错误");
				disposeResult(api, null);
				e.printStackTrace();
			}
		}
	}
	
	protected void disposeResult(API api, String response) {
		
	}
	
	private void showReLoginDialog() {
		// F.dialog is a static shared field, so several requests failing with an invalid token at
		// once open only one re-login dialog.
		if (F.dialog == null || !F.dialog.isShowing()) {
			F.dialog = new CustomAlertDialog(mContext);
			F.dialog.setLeftButton(R.string.exit);
			F.dialog.setRightButton(R.string.re_login);
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(16);
			tv.setText(R.string.auth_token_invalid);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			F.dialog.addContentView(tv);
			F.dialog.setOnNewClickListener(new OnNewClickListener() {
				@Override
				public void onLeftClick() {
					getActivity().finish();
					// Exit finishes the activity and then ends the whole process.
					System.exit(0);
				}
				@Override
				public void onRightClick() {
					switchActivityAndFinish(LoginActivity.class, null);
				}
			});
			F.dialog.show();
		}
	}
}
