/*
 * Shows a message box with one confirm button: setMessage fills the text from a string or a
 * resource id, and confirm notifies the optional OnHintListener, then dismisses.
 */
package com.zentetro.cloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.common.dialog.BaseDialog;
import com.zentetro.common.dialog.OnHintListener;
import com.zentetro.common.effects.EffectsType;

public class PatrolHelpDialog extends BaseDialog implements View.OnClickListener {
	private TextView message;
	private OnHintListener l;

	public PatrolHelpDialog(Context context) {
		super(context);
		init();
	}

	@Override
	protected EffectsType initEffectsType() {
		return EffectsType.RotateBottom;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.patrol_help_dialog;
	}

	@Override
	protected void initView() {
		mainView = findViewById(R.id.main);
		message = (TextView) findViewById(R.id.patrol_help_message);
		// Back key and outside taps are disabled, so the confirm button is the dialog's own way to
		// close.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.patrol_help_btn_confirm).setOnClickListener(this);
	}

	public void setOnHintListener(OnHintListener l) {
		this.l = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.patrol_help_btn_confirm:
			// The listener is optional; without one, confirm only dismisses.
			if (l != null) {
				l.onHint();
			}
			dismiss();
			break;
		}
	}

	public void setMessage(String message) {
		// Uses the view found in initView, so it must be called after that lookup.
		this.message.setText(message);
	}

	public void setMessage(int txtId) {
		this.message.setText(txtId);
	}

}
