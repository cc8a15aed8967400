/*
 * Lets the signed-in user change their password. A click on the set button checks the three fields
 * in order and only then calls loadData for SET_PASSWORD. initParams then reads the old and new
 * password fields again to build the request, and disposeResult reports the server's answer. The
 * confirmation field is used only for the match check and is never sent.
 */
package com.zentetro.cloud.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.view.StatusLayout;

public class SetPasswordActivity extends DataLoadActivity {
    private StatusLayout mStatusLayout;
    private EditText old_password, new_password, new_password2;
    private Button set;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void init() {
        initView();
        initListener();
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.add_elevation_status_layout);
        old_password = (EditText) findViewById(R.id.old_password);
        new_password = (EditText) findViewById(R.id.new_password);
        new_password2 = (EditText) findViewById(R.id.new_password2);
        set = (Button) findViewById(R.id.set);
    }

    private void initListener() {
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is trimmed before it is checked, so whitespace-only input counts as
                // empty. The first empty field stops the check with its own prompt.
                String strOldPassword = old_password.getText().toString().trim();
                if (TextUtils.isEmpty(strOldPassword)) {
                    showToast("请输入原密码");
                } else {
                    String strNewPassword = new_password.getText().toString().trim();
                    if (TextUtils.isEmpty(strNewPassword)) {
                        showToast("请输入新密码");
                    } else {
                        String strNewPassword2 = new_password2.getText().toString().trim();
                        if (TextUtils.isEmpty(strNewPassword2)) {
                            showToast("请输入确认新密码");
                        } else {
                            // The comparison uses trimmed text, so "abc " and "abc" count as
                            // matching.
                            if (!strNewPassword.equals(strNewPassword2)) {
                                showToast("新密码与确认新密码不一致");
                            } else {
                                loadData(API.SET_PASSWORD, false);
                            }
                        }
                    }
                }
            }
        });

        findViewById(R.id.ab_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPasswordActivity.this.finish();
            }
        });
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case SET_PASSWORD:
                // The values are read from the fields at request time rather than passed from the
                // click handler, and they are trimmed the same way the validation trimmed them.
                String strOldPassword = old_password.getText().toString().trim();
                String strNewPassword = new_password.getText().toString().trim();

                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("old_pwd", strOldPassword);
                param.addParam("new_pwd", strNewPassword);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response == null) { // 请求失败
            // While content is still loading, a failed request shows the failure page. Otherwise
            // it only shows a toast.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case SET_PASSWORD:
                    JSONObject object = JSON.parseObject(response);
                    // A resultCode of 1 means success and closes the screen. Any other code shows
                    // the server's resultMessage and keeps the form open for another try.
                    if (object.getIntValue("resultCode") == 1) {
                        showToast("修改成功");
                        finish();
                    } else {
                        showToast(object.getString("resultMessage"));
                    }
                    // The layout is set to SUCCESS and the load-content flag is cleared whatever
                    // the result code, so a later failed request shows a toast.
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                    break;
            }
        }
    }
}
