/*
 * Bottom menu with three staff actions, shown with a slide animation; each button calls one method
 * of OnStaffActionListener and every click then closes the dialog.
 */
package com.zentetro.cloud.dialog;

import android.content.Context;
import android.view.View;

import com.zentetro.cloud.R;
import com.zentetro.common.dialog.BaseDialog;
import com.zentetro.common.effects.EffectsType;

public class StaffOptionMenuDialog extends BaseDialog implements
		View.OnClickListener {
	/**
	 * Optional; when null, buttons only dismiss the dialog.
	 */
	private OnStaffActionListener listener;

	public StaffOptionMenuDialog(Context context) {
		super(context);
		init();
	}

	@Override
	protected EffectsType initEffectsType() {
		return null;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.staff_option_menu_dialog;
	}

	@Override
	protected void initView() {
		mainView = findViewById(R.id.main);
		getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
	}

	@Override
	protected void setListener() {
		super.setListener();
		int btnIds[] = { R.id.staff_option_menu_btn_apply,
				R.id.staff_option_menu_btn_apply_leave,
				R.id.staff_option_menu_btn_view_detail, };
		for (int id : btnIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.staff_option_menu_btn_apply:
			if (listener != null) {
				listener.applyStaff();
			}
			break;
		// The apply_leave button maps to removeStaff.
		case R.id.staff_option_menu_btn_apply_leave:
			if (listener != null) {
				listener.removeStaff();
			}
			break;
		case R.id.staff_option_menu_btn_view_detail:
			if (listener != null) {
				listener.viewStaff();
			}
			break;
		}
		// Dismisses after any click, with or without a listener.
		dismiss();
	}

	public void setOnStaffActionListener(OnStaffActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by the caller; each method matches one menu button.
	 */
	public interface OnStaffActionListener {
		void applyStaff();

		void removeStaff();

		void viewStaff();
	}
}
