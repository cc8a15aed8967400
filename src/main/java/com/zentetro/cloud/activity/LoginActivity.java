/*
 * Login screen: sizes the banner to the screen width, places the form over its lower part, and
 * prefills the last account used. A tap on the login button checks both fields, then sends LOGIN
 * with the credentials and the inherited location fields. A successful reply saves the account
 * name, marks the user logged in, passes it to F.login and routes to an index screen by role type.
 * onResume skips the form when a session already exists, and onStart requests storage permission
 * and creates app folders.
 */
package com.zentetro.cloud.activity;

import android.Manifest;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.User;
import com.zentetro.cloud.result.ResultLogin;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

import rx.functions.Action1;

public class LoginActivity extends FixPositionActivity implements View.OnClickListener {
    private ImageView mImgBanner;
    private View mLlForm;

    private EditText mEtUserName;
    private EditText mEtPwd;

    private String mUserName;
    private String mPwd;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        // The login screen offers no back navigation.
        setBackEnable(false);
        initView();
        setListener();
    }

    private void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mImgBanner = (ImageView) findViewById(R.id.login_img_banner);
        // Banner height keeps the 1440:1233 ratio of the width; e.g. a 1080 px wide display gives
        // 1080 / 1440 * 1233 = 924.75, truncated to 924.
        int bannerHeight = (int) (F.mDisplayWidth / 1440D * 1233D);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        mImgBanner.setLayoutParams(layoutParams);

        mLlForm = findViewById(R.id.login_ll_form);
        RelativeLayout.LayoutParams formLayoutParams = new RelativeLayout.LayoutParams(mLlForm.getLayoutParams());
        // The form starts at 76% of the banner height, e.g. 924 * 0.76 = 702.24, giving 702 px, so
        // it overlaps the banner's lower part.
        int topMargin = (int) (bannerHeight * 0.76D);
        int leftMargin = getResources().getDimensionPixelSize(R.dimen.x40);
        formLayoutParams.setMargins(leftMargin, topMargin, leftMargin, 0);
        mLlForm.setLayoutParams(formLayoutParams);

        mEtUserName = (EditText) findViewById(R.id.login_et_user_name);
        //默认账号赋值
        mEtUserName.setText(getString("last_login_account", ""));
        mEtPwd = (EditText) findViewById(R.id.login_et_pwd);

    }

    private void setListener() {
        mEtUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        mEtPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        int[] resIds = {R.id.login_btn_login, R.id.login_btn_forget_pwd};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.login_btn_login:
                checkBeforeLogin();
                break;
        }
    }

    private void checkBeforeLogin() {
        mUserName = mEtUserName.getText().toString();
        mPwd = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(mUserName)) {
            showToast("请输入您的用户名");
        }
        else if (TextUtils.isEmpty(mPwd)) {
            showToast("请输入您的用户密码");
        }
        else {
            // The request only goes out once both fields are non-empty; each empty field gets its
            // own toast.
            loadData(API.LOGIN, true);
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case LOGIN:
                param.addParam("login_name", mUserName);
                param.addParam("password", mPwd);
                // Coordinates come from the base class fields and are sent as they are when the
                // request is built.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case LOGIN:
                    ResultLogin resultLogin = fromJson(response, ResultLogin.class);
                    if (resultLogin.isSuccess()) {
                        User user = resultLogin.getBody();
                        // Stored under the same key that initView reads, so the next visit
                        // prefills this account.
                        putString("last_login_account", mUserName);
                        user.setLogin(true);
                        F.login(this, user);
                        switch2IndexByRoleType(user.getType());
                    }
                    else {
                        showToast(resultLogin.getMsg());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 申请权限
        RxPermissions rxPermissions = new RxPermissions(this);
        // Runs on every onStart; RxPermissions emits true only when both storage permissions are
        // granted, and nothing is done otherwise.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override public void call(Boolean granted) {
                if (granted) {
                    QbSdk.initX5Environment(getApplicationContext(), null);
                    // 创建文件夹
                    File photoFolder = new File(F.imagesFolder);
                    // Each folder is created only when missing, so repeated starts leave existing
                    // ones alone.
                    if (!photoFolder.exists()) {
                        photoFolder.mkdirs();
                    }
                    File videoFolder = new File(F.videoFolder);
                    if (!videoFolder.exists()) {
                        videoFolder.mkdirs();
                    }
                    File webappFolder = new File(F.downloadFolder);
                    if (!webappFolder.exists()) {
                        webappFolder.mkdirs();
                    }
                    File webappFolderx5 = new File(F.webappFolder);
                    if (!webappFolderx5.exists()) {
                        webappFolderx5.mkdirs();
                    }
                    File recordFolder = new File(F.recordFolder);
                    if (!recordFolder.exists()) {
                        recordFolder.mkdirs();
                    }
                    File f = new File(F.fileFolder);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user already logged in is sent straight to their index screen, which also finishes
        // this activity.
        if (F.isLogin()) {
            switch2IndexByRoleType(F.mUser.getType());
        }
    }

    private void switch2IndexByRoleType(int roleType) {
        Class cls = null;
        // Role types 1, 2 and 5 share the manager index, 7, 6 and 9 each have their own screen,
        // and any other value leaves cls null, so the user stays on the login screen.
        switch (roleType) {
            case 1:
                cls = ManagerIndexActivity.class;
                break;
            case 7:
                cls = BuilderIndexActivity.class;
                break;
            case 6:
                cls = AdminIndexActivity.class;
                break;
            case 9:
                cls = ProprietorIndexActivity.class;
                break;
            case 2:
                cls = ManagerIndexActivity.class;
                break;
            case 5:
                cls = ManagerIndexActivity.class;
                break;
        }
        if (cls != null) {
            // Finishing the login screen keeps back navigation from returning to it.
            switchActivityAndFinish(cls, null);
        }
    }
}
