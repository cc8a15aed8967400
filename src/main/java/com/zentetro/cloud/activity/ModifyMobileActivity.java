/*
 * Changes the account mobile number in three requests. GET_PHONE_CODE sends a code to the new
 * number, CHECK_PHONE_CODE verifies the entered code, and only that success triggers
 * EDIT_USER_MOBILE. Its success stores the number in the cached user and closes the screen.
 * mNewMobile and mCaptcha are read from the fields when a button is pressed, and initParams sends
 * them. After a code is sent, TimeCount locks the get-code button for about 60 seconds.
 */
package com.zentetro.cloud.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.Result;
import com.zentetro.common.util.PhoneUtil;

/** 修改手机号 */
public class ModifyMobileActivity extends DataLoadActivity implements View.OnClickListener {

	// data
	private String mNewMobile;// 手机号
	private String mCaptcha;// 验证码

	// widget
	private TextView mTvMobile;// 原手机号
	private EditText mEtNewMobile;// 新手机号
	private EditText mEtCaptcha;// 验证码
	private Button mBtnGetCaptcha;// 获取验证码按钮
	private TimeCount mTimeCount;// 验证码倒计时

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_modify_mobile;
	}

	@Override
	protected void init() {
		initView();
		setListener();
	}

	/** 初始化控件 */
	private void initView() {
		mTvMobile = (TextView) findViewById(R.id.modify_mobile_tv_mobile);
		mTvMobile.setText(F.mUser.getMobile());
		mEtNewMobile = (EditText) findViewById(R.id.modify_mobile_et_new_mobile);
		mEtCaptcha = (EditText) findViewById(R.id.modify_mobile_et_captcha);
		mBtnGetCaptcha = (Button) findViewById(R.id.modify_mobile_btn_get_captcha);
	}

	/** 绑定监听 */
	private void setListener() {
		mEtNewMobile.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Focus is enabled when the field is touched, and returning false lets the
				// EditText still handle the touch.
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});

		mEtCaptcha.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});

		int[] resIds = {R.id.ab_btn_back, R.id.modify_mobile_btn_submit, R.id.modify_mobile_btn_get_captcha};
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
			case R.id.modify_mobile_btn_submit:
				checkBeforeSubmit();
				break;
			case R.id.modify_mobile_btn_get_captcha:
				doGetCaptcha();
				break;
		}
	}

	/** 提交前检查 */
	private void checkBeforeSubmit() {
		// The checks run in order: number empty, number format, code empty. The first failure
		// shows its toast and nothing is sent.
		mNewMobile = mEtNewMobile.getText().toString();
		mCaptcha = mEtCaptcha.getText().toString();
		if (TextUtils.isEmpty(mNewMobile)) {
			showToast("请输入新手机号");
		} else if (!PhoneUtil.isMobileNum(mNewMobile)) {
			showToast("请输入正确的新手机号");
		} else if (TextUtils.isEmpty(mCaptcha)) {
			showToast("请输入验证码");
		} else {
			loadData(com.zentetro.cloud.constants.API.CHECK_PHONE_CODE, true);
		}
	}

	/** 获取验证码 */
	private void doGetCaptcha() {
		// Only the number is validated here; requesting a code does not need the code field.
		mNewMobile = mEtNewMobile.getText().toString();
		if (TextUtils.isEmpty(mNewMobile)) {
			showToast("请输入新手机号");
		} else if (!PhoneUtil.isMobileNum(mNewMobile)) {
			showToast("请输入正确的新手机号");
		} else {
			loadData(com.zentetro.cloud.constants.API.GET_PHONE_CODE, true);
		}
	}

	/** 开始下次发送验证码倒计时 */
	protected void startCountDownForNextSend() {
		// 60000 ms total with 1000 ms ticks gives a countdown of about 60 seconds.
		mTimeCount = new TimeCount(60000, 1000);
		mTimeCount.start();
	}

	@Override
	protected void onDestroy() {
		if (mTimeCount != null) {
			// Cancelling stops ticks that would otherwise keep updating the button after the
			// screen is destroyed.
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void initParams(MParam param) {
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());

		switch (param.getApi()) {
			// The code request and the code check send the number as phone; the final edit sends
			// it as mobile.
			case GET_PHONE_CODE:
				param.addParam("phone", mNewMobile);
				break;
			case CHECK_PHONE_CODE:
				param.addParam("phone", mNewMobile);
				param.addParam("code", mCaptcha);
				break;
			case EDIT_USER_MOBILE:
				param.addParam("mobile", mNewMobile);
				break;
		}
	}

	@Override
	protected void disposeResult(com.zentetro.cloud.constants.API api, String response) {
		if (response != null) {
			switch (api) {
				case GET_PHONE_CODE:
					Result resultGetCaptcha = fromJson(response, Result.class);
					showToast(resultGetCaptcha.getMsg());
					// The countdown starts only after the server accepts the request, so a failed
					// send leaves the button usable.
					if (resultGetCaptcha.isSuccess()) {
						startCountDownForNextSend();
					}
					break;
				case CHECK_PHONE_CODE:
					Result resultCheckCaptcha = fromJson(response, Result.class);
					// A failed check shows the server message and stops. Success shows nothing and
					// goes straight to the edit request, which reuses mNewMobile.
					if (!resultCheckCaptcha.isSuccess()) {
						showToast(resultCheckCaptcha.getMsg());
						break;
					}
					loadData(com.zentetro.cloud.constants.API.EDIT_USER_MOBILE, true);
					break;
				case EDIT_USER_MOBILE:
					Result result = fromJson(response, Result.class);
					showToast(result.getMsg());
					if (result.isSuccess()) {
						// The local number changes only after the edit succeeds.
						F.mUser.setMobile(mNewMobile);
						F.updateUserInfo();
						finish();
					}
					break;
			}
		}
	}

	/** 验证码倒计时 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button locked for the whole countdown.
			mBtnGetCaptcha.setEnabled(false);
			// Integer division drops the fraction, e.g. 45300 ms left shows 45秒后重试.
			String waitStr = millisUntilFinished / 1000 + "秒";
			mBtnGetCaptcha.setText(waitStr + "后重试");
		}

		@Override
		public void onFinish() {
			mBtnGetCaptcha.setEnabled(true);
			mBtnGetCaptcha.setText("获取验证码");
		}
	}
}
