/*
 * Shows a cancelable dialog whose only content is a progress view; the caller creates it, then
 * pushes upload progress through setProgress, which forwards the value to the view found in
 * initView.
 */
package com.zentetro.cloud.dialog;

import android.content.Context;

import com.zentetro.cloud.R;
import com.zentetro.cloud.view.TasksCompletedView;
import com.zentetro.common.dialog.BaseDialog;
import com.zentetro.common.effects.EffectsType;

public class UploadProgressDialog extends BaseDialog {

    private TasksCompletedView mTasksView;

    public UploadProgressDialog(Context context){
        super(context);
        init();
    }
    @Override
    protected int getLayoutResID() {
        return R.layout.upload_progress_dialog;
    }

    @Override
    protected void initView() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mTasksView = (TasksCompletedView) findViewById(R.id.tasks_view);
    }


    /**
     * mTasksView is assigned only in initView, so this needs initView to have run first.
     */
    public void setProgress(int progress){
        mTasksView.setProgress(progress);
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
}
