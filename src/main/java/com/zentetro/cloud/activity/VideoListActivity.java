/*
 * Lists the cameras of the selected project and filters them by the text typed into the search
 * box. The list is requested through loadData with the project id added in initParams, and
 * disposeResult appends the parsed cameras to the full list. It then copies the entries that match
 * the current search into tempList, the list the adapter shows. Each text change rebuilds tempList
 * from the full list. Tapping an item's callback opens a history popup for that camera's serial.
 */
package com.zentetro.cloud.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetro.cloud.Interface.CallBack;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.VideoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.dialog.VideoHistoryPopwindow;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ResultVideoList;
import com.zentetro.cloud.model.VideoModel;
import com.zentetro.cloud.view.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends DataLoadActivity implements View.OnClickListener {

    private List<VideoModel> list, tempList;//list为原数据,tempList为改变后数据
    private VideoAdapter adapter;
    private EditText et_search;
    private ListView listView;
    private TextView company_name;
    private StatusLayout mStatusLayout;
    private LinearLayout ll_search;
    private ImageButton ab_btn_back;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_video_list;
    }

    @Override
    protected void init() {
        initView();
        initEvent();
        loadData(API.CAMERA_LIST, true);
    }

    private void initView() {
        company_name = (TextView) findViewById(R.id.company_name);
        company_name.setText(Config.selectedProject.getProjectName());
        list = new ArrayList<>();
        tempList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView);
        // The adapter holds tempList itself, so filtering must clear and refill this same instance
        // before notifyDataSetChanged; assigning a new list to the field would leave the adapter
        // showing the old one.
        adapter = new VideoAdapter(this, tempList);
        listView.setAdapter(adapter);

        mStatusLayout = (StatusLayout) findViewById(R.id.process_status_layout);
        // The status layout shows loading until disposeResult reports success or failure.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        ab_btn_back = (ImageButton) findViewById(R.id.ab_btn_back);
        ab_btn_back.setOnClickListener(this);

        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The typed text is trimmed. Empty text keeps every camera; otherwise only cameras
                // whose device name contains the text, case-sensitively, are kept. For example,
                // "Gate" matches "Gate 1" but not "gate 2".
                String strSearch = charSequence.toString().trim();

                tempList.clear();
                for (VideoModel model : list) {
                    if (!TextUtils.isEmpty(strSearch)) {
                        if (model.getDeviceName().contains(strSearch)) {
                            tempList.add(model);
                        }
                    } else
                        tempList.add(model);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void initEvent() {
        adapter.onCallBack(new CallBack() {
            @Override
            public void onBack(int position) {
                // The position refers to the filtered tempList, not the full list, so it matches
                // the row the user tapped.
                VideoModel model = tempList.get(position);
                VideoHistoryPopwindow popwindow = new VideoHistoryPopwindow(VideoListActivity.this, model.getDeviceSerial());
                popwindow.show(findViewById(R.id.linMain));
            }
        });
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case CAMERA_LIST:
                // The camera list is scoped to the project currently selected in Config.
                param.addParam("project_id", Config.selectedProject.getId());
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response == null) {
            // A failure before any content has loaded replaces the screen with the failed layout;
            // after content has loaded, a toast is shown and the list stays visible.
            if (mStatusLayout.isLoadContent()) {//更新并隐藏内容布局
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case CAMERA_LIST:
                    ResultVideoList result = fromJson(response.toString(), ResultVideoList.class);
                    list.addAll(result.getBody().getList());
                    // The current search text is applied with the same rule as the text watcher,
                    // so a filter typed while the request was in flight is respected.
                    String strSearch = et_search.getText().toString().trim();
                    for (VideoModel model : list) {
                        if (!TextUtils.isEmpty(strSearch)) {
                            if (model.getDeviceName().contains(strSearch)) {
                                tempList.add(model);
                            }
                        } else
                            tempList.add(model);
                    }
                    adapter.notifyDataSetChanged();
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    // Clearing the load-content flag makes later null responses show a toast
                    // instead of the failed layout.
                    mStatusLayout.setLoadContent(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.ll_search:
                showKeyboard();
                break;
        }
    }


    /**
     * 显示键盘
     */
    private void showKeyboard() {
        //显示软键盘
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flags value 0 requests the keyboard with no extra show options.
        inputMethodManager.showSoftInput(et_search, 0);
    }
}
