/*
 * Base activity that runs each screen's server calls. loadData checks connectivity, optionally
 * shows a loading dialog, builds an MParam and lets the subclass fill it through initParams, then
 * posts it as JSON with OkHttpUtils. The error and success callbacks both feed one private
 * dispatcher. It dismisses the dialog, intercepts responses whose Result reports an invalid auth
 * token, and otherwise hands the raw text to the subclass's disposeResult, where null means no
 * usable response. The re-login dialog lives in the shared static F.dialog field, so only one is
 * shown at a time.
 */
package com.zentetro.cloud.activity;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.dialog.CustomAlertDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.Result;
import com.zentetro.common.activity.BaseActivity;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.L;
import com.zentetro.common.util.NetworkUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.MediaType;

public abstract class DataLoadActivity extends BaseActivity {
    private static final String TAG = "ServerApi";

    /**
     * Page size. The list screens send it as "num" and treat a page of exactly this many items as
     * a sign that more may follow.
     */
    protected static final int TAKE_COUNT = 15;

    /**
     * Each of these static helpers forwards to the same-named method on F with nothing added.
     */
    public static String toJson(Object src) {
        return F.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return F.fromJson(json, classOfT);
    }

    public static void putString(String key, String value) {
        F.putString(key, value);
    }

    public static String getString(String key, String defValue) {
        return F.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        F.putBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return F.getBoolean(key, defValue);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return F.fromJson(json, typeOfT);
    }

    /**
     * Entry point for subclasses. When offline no request is made: the subclass first gets
     * showNetworkConnection(false) and then disposeResult with a null response, and the loading
     * dialog is never shown.
     */
    protected void loadData(API api, boolean loadHint) {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showNetworkConnection(false);
            disposeResult(api, null, false);
        } else {
            if (loadHint) {
                showLoadingDialog();
            }
            initParams(api, loadHint);
        }
    }

    /**
     * loadHint is stored in the MParam so the callbacks, which run later, know whether a dialog
     * must be dismissed.
     */
    private void initParams(API api, final boolean loadHint) {
        MParam param = new MParam(api, loadHint);
        initParams(param);
        loadData(param);
    }

    /**
     * Hook for subclasses to add request fields. It runs after the MParam is built and before the
     * request is sent, and does nothing by default.
     */
    protected void initParams(MParam param) {
    }

    private void loadData(final MParam param) {
        okHttpPostJson(param);
    }

    private void okHttpPostJson(final MParam param) {
        // request params carry the auth token, so only the URL is logged
        Log.i(TAG, "Post-JSON-Request:" + param.getRequestUrl());
        OkHttpUtils
                .postString()
                .url(param.getRequestUrl())
                .content(param.getParams())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport error reaches the subclass the same way as having no
                        // network: as a null response.
                        if (e != null && e.getMessage() != null)
                            Log.i(TAG, e.getMessage());
                        disposeResult(param.getApi(), null, param.isLoadHint());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, response.toString());
                        disposeResult(param.getApi(), response.toString(), param.isLoadHint());
                    }
                });
    }

    /**
     * The loading dialog is dismissed first so it closes on every path, including a parse failure.
     * A non-null body is first parsed as the generic Result; if its token is invalid, the user is
     * logged out and the subclass never sees the response.
     */
    private void disposeResult(API api, String response, boolean loadHint) {
        if (loadHint) {
            dismissLoadingDialog();
        }
        if (response == null) {
            disposeResult(api, null);
        } else {
            Log.e(api.getCmd() + ":", response);
            try {
                Result result = fromJson(response, Result.class);
                if (result.isAuthTokenInvalid()) {
                    F.logout(this);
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

    /**
     * Receives the raw JSON text, or null for no network, a request error or an unparsable body;
     * subclasses switch on api to choose the parser.
     */
    protected void disposeResult(API api, String response) {
    }

    private void showReLoginDialog() {
        // Because F.dialog is static and shared, a second token failure while the dialog is
        // showing does not stack another dialog.
        if (F.dialog == null || !F.dialog.isShowing()) {
            F.dialog = new CustomAlertDialog(this);
            F.dialog.setLeftButton(R.string.exit);
            F.dialog.setRightButton(R.string.re_login);
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setText(R.string.auth_token_invalid);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            F.dialog.addContentView(textView);
            F.dialog.setOnNewClickListener(new OnNewClickListener() {
                @Override
                public void onLeftClick() {
                    // Leaving ends the whole process, not just this screen.
                    finish();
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
