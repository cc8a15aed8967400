/*
 * Presents an app update prompt that back presses and outside touches cannot close, so the user
 * leaves it only through its buttons. setAppVersion fills the version, size and description texts.
 * Tapping update swaps that button for a number progress bar and notifies the listener; the caller
 * then reports download progress through updateDownloadProgress. At 100 the bar gives way to an
 * install button, whose tap goes to the same listener. Both taps are routed through onClick, which
 * setListener wires up.
 */
package com.zentetro.cloud.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.AppVersion;
import com.zentetro.cloud.view.NumberProgressBar;
import com.zentetro.common.dialog.BaseDialog;
import com.zentetro.common.effects.EffectsType;

public class VersionUpdateDialog extends BaseDialog implements View.OnClickListener {


    private Button btnUpdate;
    private NumberProgressBar npb;
    private Button btnInstall;
    private TextView tvDesc;
    private TextView tvSize;
    private TextView tvVersion;

    private OnVersionUpdateListener mListener;

    public VersionUpdateDialog(Context context){
        super(context);
        init();
    }
    @Override
    protected int getLayoutResID() {
        return R.layout.version_update_dialog;
    }

    @Override
    protected void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // mainView is not declared here, so it is a field inherited from the base dialog.
        mainView = findViewById(R.id.main);
        tvVersion = (TextView) findViewById(R.id.version_update_tv_version);
        tvSize = (TextView) findViewById(R.id.version_update_tv_size);
        tvDesc = (TextView) findViewById(R.id.version_update_tv_desc);
        btnUpdate = (Button) findViewById(R.id.version_update_btn_update);
        npb = (NumberProgressBar) findViewById(R.id.version_update_number_pb);
        btnInstall = (Button) findViewById(R.id.version_update_btn_install);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Both buttons share this dialog as their click listener, and onClick tells them apart by
        // view id.
        int[] resIds={R.id.version_update_btn_update,R.id.version_update_btn_install};
        for(int id:resIds){
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.version_update_btn_update:
                // The swap happens before the listener call and whether or not a listener is set,
                // so the progress bar shows even when nobody is listening.
                btnUpdate.setVisibility(View.GONE);
                npb.setVisibility(View.VISIBLE);
                if (mListener != null){
                    mListener.onVersionUpdate();
                }
                break;
            case R.id.version_update_btn_install:
                if (mListener != null){
                    mListener.onClickToInstall();
                }
                break;
            default:
                break;
        }
    }

    public void setOnVersionUpdateListener(OnVersionUpdateListener listener){
        this.mListener = listener;
    }


    public interface OnVersionUpdateListener{
        void onVersionUpdate();
        void onClickToInstall();
    }

    public void setAppVersion(AppVersion appVersion){
        tvVersion.setText(appVersion.getVersionName());
        // An empty size leaves the size text as the layout set it.
        if (!TextUtils.isEmpty(appVersion.getSize())) {
            tvSize.setText(appVersion.getSize());
        }
        tvDesc.setText(appVersion.getDesc());
    }

    /**
     * 更新下载进度
     * @param progress
     */
    public void updateDownloadProgress(int progress) {
        npb.setProgress(progress);
        // Only exactly 100 brings in the install button; 99 or 101 keeps the progress bar shown.
        if(progress == 100){
            npb.setVisibility(View.GONE);
            btnInstall.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
}
