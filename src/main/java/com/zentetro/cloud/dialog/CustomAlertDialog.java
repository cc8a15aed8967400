package com.zentetro.cloud.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.common.dialog.BaseDialog;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.effects.EffectsType;

/**
 * Alert with an optional title, a content view supplied by the caller and two buttons. Either
 * button closes the dialog and then tells the listener which one was tapped. The title row stays
 * hidden until a title is set.
 */
public class CustomAlertDialog extends BaseDialog implements View.OnClickListener {
	private TextView mTvTitle;
	private LinearLayout mLlContent;
	private TextView mBtnLeft;
	private TextView mBtnRight;
	private OnNewClickListener listener;

	public CustomAlertDialog(Context context) {
		super(context);
		init();
	}

	@Override
	protected EffectsType initEffectsType() {
		return null;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.custom_alert_dialog;
	}

	@Override
	protected void initView() {
		mainView = findViewById(R.id.main);
		mTvTitle = (TextView) findViewById(R.id.custom_alert_tv_title);
		mLlContent = (LinearLayout) findViewById(R.id.custom_alert_ll_content);
		mBtnLeft = (TextView) findViewById(R.id.custom_alert_btn_left);
		mBtnRight = (TextView) findViewById(R.id.custom_alert_btn_right);
	}

	@Override
	protected void setListener() {
		super.setListener();
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTvTitle.setText(title);
		mTvTitle.setVisibility(View.VISIBLE);
	}

	public void setLeftButton(String text) {
		mBtnLeft.setText(text);
	}

	public void setLeftButton(int textId) {
		mBtnLeft.setText(textId);
	}

	public void setRightButton(String text) {
		mBtnRight.setText(text);
	}

	public void setRightButton(int textId) {
		mBtnRight.setText(textId);
	}

	/**
	 * Puts the caller's view in the body, below the title. Views are added in call order.
	 */
	public void addContentView(View view) {
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mLlContent.addView(view);
	}

	public void setOnNewClickListener(OnNewClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed first, so a listener may open another screen or dialog.
		dismiss();
		if (listener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.custom_alert_btn_left:
			listener.onLeftClick();
			break;
		case R.id.custom_alert_btn_right:
			listener.onRightClick();
			break;
		}
	}
}
