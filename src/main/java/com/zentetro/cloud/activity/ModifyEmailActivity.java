/*
 * Lets the user change the account email. The field starts with the cached email, and submit
 * validates it locally before sending EDIT_USER_EMAIL. A success reply updates the cached user and
 * closes the screen.
 */
package com.zentetro.cloud.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.Result;
import com.zentetro.common.util.RegularExpressionUtil;

/** 修改邮箱 */
public class ModifyEmailActivity extends DataLoadActivity implements View.OnClickListener {

	// data
	private String mEmail;// 邮箱

	// widget
	private EditText mEtEmail;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_modify_email;
	}

	@Override
	protected void init() {
		initView();
		setListener();
	}

	/** 初始化控件 */
	private void initView() {
		mEtEmail = (EditText) findViewById(R.id.modify_email_et_email);

		mEtEmail.setText(F.mUser.getEmail());
	}

	/** 绑定监听 */
	private void setListener() {
		mEtEmail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Focus is enabled when the field is touched, and returning false lets the
				// EditText still handle the touch.
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});

		int[] resIds = {R.id.ab_btn_back, R.id.modify_email_btn_submit};
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ab_btn_back:
				finish();
				break;
			case R.id.modify_email_btn_submit:
				checkBeforeSubmit();
				break;
		}
	}

	/** 提交前检查 */
	private void checkBeforeSubmit() {
		// An empty text or a failed RegularExpressionUtil.isEmail check stops with a toast; only a
		// passing address is sent, from mEmail.
		mEmail = mEtEmail.getText().toString();
		if (TextUtils.isEmpty(mEmail)) {
			showToast("请输入邮箱");
		} else if (!RegularExpressionUtil.isEmail(mEmail)) {
			showToast("请输入正确的邮箱");
		} else {
			loadData(com.zentetro.cloud.constants.API.EDIT_USER_EMAIL, true);
		}
	}

	@Override
	protected void initParams(MParam param) {
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());

		switch (param.getApi()) {
			case EDIT_USER_EMAIL:
				param.addParam("email", mEmail);
				break;
		}
	}

	@Override
	protected void disposeResult(com.zentetro.cloud.constants.API api, String response) {
		// A null reply is ignored without any message.
		if (response != null) {
			switch (api) {
				case EDIT_USER_EMAIL:
					Result result = fromJson(response, Result.class);
					showToast(result.getMsg());
					if (result.isSuccess()) {
						// The new email is stored locally only after the server reports success,
						// then passed through F.updateUserInfo before closing.
						F.mUser.setEmail(mEmail);
						F.updateUserInfo();
						finish();
					}
					break;
			}
		}
	}
}
