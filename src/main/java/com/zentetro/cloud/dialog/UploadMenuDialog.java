/*
 * Bottom menu for choosing a media source: take a picture, take a video, pick from the gallery, or
 * cancel. Each choice calls the matching OnUploadMenuSelectListener method if one is set, and
 * every click dismisses the dialog.
 */
package com.zentetro.cloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zentetro.cloud.R;
import com.zentetro.common.dialog.BaseDialog;
import com.zentetro.common.effects.EffectsType;

public class UploadMenuDialog extends BaseDialog implements View.OnClickListener {
	private Button mBtnTakeVideo;
	private Button mSelectPic;
	private OnUploadMenuSelectListener listener;
	/**
	 * Defaults to true; false hides the gallery button in initView.
	 */
	private Boolean hasSelect = true;

	public UploadMenuDialog(Context context) {
		super(context);
		init();
	}

	public UploadMenuDialog(Context context, Boolean hasSelect) {
		super(context);
		// Set before init(), after the field's default of true has already applied.
		this.hasSelect = hasSelect;
		init();
	}

	@Override
	protected EffectsType initEffectsType() {
		return null;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.image_upload_dialog;
	}

	@Override
	protected void initView() {
		mainView = findViewById(R.id.main);
		getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);

		mBtnTakeVideo = (Button) findViewById(R.id.upload_take_video);
		mSelectPic = (Button) findViewById(R.id.upload_from_gallery);

		// hasSelect is a Boolean and is unboxed here, so a null from the second constructor would
		// throw.
		if (!hasSelect) {
			mSelectPic.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		final int btnIds[] = { R.id.upload_take_picture,
				R.id.upload_take_video, R.id.upload_from_gallery,
				R.id.upload_cancel };
		for (final int id : btnIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	public void setOnUploadMenuSelectListener(OnUploadMenuSelectListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_take_picture:
			if (listener != null) {
				listener.takePicture();
			}
			break;
		case R.id.upload_take_video:
			if (listener != null) {
				listener.takeVideo();
			}
			break;
		case R.id.upload_from_gallery:
			if (listener != null) {
				listener.fromGallery();
			}
			break;
		}
		// Cancel has no case above and only dismisses.
		dismiss();
	}

	public void showTakeVideo() {
		// Only shows the video button; nothing here hides it again.
		mBtnTakeVideo.setVisibility(View.VISIBLE);
	}

	public interface OnUploadMenuSelectListener {
		void takePicture();

		void takeVideo();

		void fromGallery();
	}
}
