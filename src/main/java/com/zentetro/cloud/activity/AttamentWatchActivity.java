package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.zentetro.cloud.R;

/**
 * 资料附件查看:知识库资料的附件(非图片、非视频的文件,如pdf、doc)按extra "file_url"下载后用文件查看显示
 */
public class AttamentWatchActivity extends FileReaderActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_file_reader;
    }

    @Override
    protected void init() {
        Bundle extra = getIntent().getExtras();
        String fileUrl = extra == null ? null : extra.getString("file_url");
        // The material screen passes null when tapped before its detail has loaded.
        if (TextUtils.isEmpty(fileUrl)) {
            showToast("暂无附件");
            finish();
            return;
        }
        // FileReaderActivity reads the file from "doc_file_url", titled by "doc_file_title".
        getIntent().putExtra("doc_file_url", fileUrl);
        getIntent().putExtra("doc_file_title", fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
        super.init();
    }
}
