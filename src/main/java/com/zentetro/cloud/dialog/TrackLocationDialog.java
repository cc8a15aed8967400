package com.zentetro.cloud.dialog;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentetro.cloud.R;
import com.zentetro.common.dialog.BaseDialog;
import com.zentetro.common.effects.EffectsType;

/**
 * Bottom sheet showing the map page of a record's position track (the server's link) in a web
 * view. The caller sizes and places the window, then sets the link and shows the dialog.
 */
public class TrackLocationDialog extends BaseDialog implements View.OnClickListener {
	private WebView mWebView;

	public TrackLocationDialog(Context context) {
		super(context);
		init();
	}

	@Override
	protected EffectsType initEffectsType() {
		return null;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.track_location_dialog;
	}

	@Override
	protected void initView() {
		mainView = findViewById(R.id.main);
		mWebView = (WebView) findViewById(R.id.track_location_web);
		WebSettings settings = mWebView.getSettings();
		// Map pages draw with script and keep tiles in local storage.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Links inside the map stay in this view instead of opening a browser.
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.track_location_btn_close).setOnClickListener(this);
	}

	/**
	 * Loads the map page of the track.
	 */
	public void setLocUrl(String url) {
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.track_location_btn_close:
			dismiss();
			break;
		}
	}
}
