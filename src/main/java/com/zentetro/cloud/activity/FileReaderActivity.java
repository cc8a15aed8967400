/*
 * Shows a document passed by URL and title, downloading it into the app's file folder only when a
 * copy with the same name is not already there. Once a local file is in mFile,
 * SuperFileView.show() is called and the view asks back through OnGetFilePathListener, which hands
 * it mFile, so mFile must be set before show(). onDestroy stops the display.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.view.SuperFileView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * 文件查看Activity
 */
public class FileReaderActivity extends DataLoadActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private SuperFileView mSuperFileView;

    private String mFileUrl;
    private String mFileTitle;
    /**
     * Local copy to display; set from the cache or the download before show() is called.
     */
    private File mFile;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_file_reader;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    /**
     * 获取Extra数据
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFileTitle = bundle.getString("doc_file_title");
            mFileUrl = bundle.getString("doc_file_url");
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.file_reader_tv_title);
        if (!TextUtils.isEmpty(mFileTitle)) {
            mTvTitle.setText(mFileTitle);
        }
        mSuperFileView = (SuperFileView) findViewById(R.id.file_reader_sfv);
        mSuperFileView.setOnGetFilePathListener(new SuperFileView.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView mSuperFileView) {
                // The parameter shadows the field; both refer to the view that asked for the file.
                mSuperFileView.displayFile(mFile);
            }
        });
        // Takes everything from the last slash on, slash included, so a URL ending in /a/b.pdf
        // gives /b.pdf, and File(parent, child) still places it inside F.fileFolder. mFileUrl has
        // to come from the extras, since it is read here unconditionally.
        String fileName = mFileUrl.substring(mFileUrl.lastIndexOf("/"), mFileUrl.length());
        final File destFile = new File(F.fileFolder, fileName);
        // A file already present under that name is reused without a network request, whatever the
        // rest of the URL is.
        if (destFile.exists()) {
            mFile = destFile;
            mSuperFileView.show();
        } else {
            showLoadingDialog();
            OkHttpUtils.get()
                    .url(mFileUrl)
                    .build()
                    .execute(new FileCallBack(F.fileFolder, fileName) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (destFile.exists()) {
                                // Removes any partial file so a later open does not treat it as a
                                // cached copy.
                                destFile.delete();
                            }
                            dismissLoadingDialog();
                            showToast("下载文件失败");
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            dismissLoadingDialog();
                            mFile = response;
                            mSuperFileView.show();
                        }
                    });
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        int[] resIds = {R.id.ab_btn_back};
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
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSuperFileView != null) {
            // Releases the file display when the screen closes.
            mSuperFileView.onStopDisplay();
        }
    }
}
