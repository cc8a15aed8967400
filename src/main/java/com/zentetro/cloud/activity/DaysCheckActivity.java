package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.DaysCheckAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.TodoRefreshEvent;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.view.NoScrollListView;

import de.greenrobot.event.EventBus;

public class DaysCheckActivity extends DataLoadActivity
        implements View.OnClickListener {

    private StatusLayout mStatusLayout;

    /**
     * Read from the "check_id" extra; stays 0 when the intent has no extras.
     */
    private long id;
    /**
     * Read from the "side_type" extra and sent as need_do_id on submit.
     */
    private long bill_id;
    private TextView project_name;
    private TextView sbsj;
    private TextView xcys;
    private TextView fxgc;
    private TextView fbgc;
    private TextView gx;
    private TextView sgdw;
    private NoScrollListView listView;
    private EditText percent;
    private DaysCheckAdapter adapter;
    /**
     * This is the same instance the adapter was built with, so adding to it and notifying the
     * adapter updates the list.
     */
    JSONArray array;
    /**
     * 0 for cancel and 1 for commit; set by onClick just before a submit request.
     */
    int status=0;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_days_check;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        // false: no loading dialog is shown for the detail request.
        loadData(API.ADVANCE_MEASUREMENT_DETAIL, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.id = bundle.getLong("check_id");
            this.bill_id = bundle.getLong("side_type");
        }
    }

    private void initView() {
        fxgc = (TextView) findViewById(R.id.fxgc);
        fbgc = (TextView) findViewById(R.id.fbgc);
        gx = (TextView) findViewById(R.id.gx);
        sgdw = (TextView) findViewById(R.id.sgdw);
        sbsj = (TextView) findViewById(R.id.sbsj);
        xcys = (TextView) findViewById(R.id.xcys);

        project_name = (TextView) findViewById(R.id.project_name);
        listView = (NoScrollListView) findViewById(R.id.listView);
        percent = (EditText) findViewById(R.id.percent);
        mStatusLayout = (StatusLayout) findViewById(R.id.status_layout);
        array = new JSONArray();
        adapter = new DaysCheckAdapter(this, array);
        listView.setAdapter(adapter);
    }

    private void setListener() {
        final int[] resIds = {
                R.id.ab_btn_back,
                R.id.commit,
                R.id.cancel
        };
        for (int viewId : resIds) {
            findViewById(viewId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.cancel:
                status=0;
                loadData(API.ADVANCE_MEASUREMENT_SUBMIT, false);
                break;
            case R.id.commit:
                status=1;
                loadData(API.ADVANCE_MEASUREMENT_SUBMIT, false);
                break;
            default:
                break;
        }
    }

    /**
     * Every request carries project_id and user_id; only the submit adds the status chosen in
     * onClick.
     */
    @Override
    protected void initParams(MParam param) {
        param.addParam("project_id", Config.selectedProject.getId());
        param.addParam("user_id", F.mUser.getId());

        switch (param.getApi()) {
            case ADVANCE_MEASUREMENT_DETAIL:
                param.addParam("procedure_id", id);
                break;
            case ADVANCE_MEASUREMENT_SUBMIT:
                param.addParam("need_do_id", bill_id);
                param.addParam("status", status);
                // Percent is sent only on commit. Blank input falls back to "70"; otherwise the
                // text is sent as typed after trimming, so " 85 " goes out as "85".
                if(status==1) {
                    String strPercent=percent.getText().toString().trim();
                    if(TextUtils.isEmpty(strPercent)){
                        param.addParam("percent", "70");
                    }else{
                        param.addParam("percent", strPercent);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Null means no network, a request error or an unparsable body. While the status layout is
        // still loading its content, the failure shows in the layout; otherwise only a toast
        // appears.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case ADVANCE_MEASUREMENT_DETAIL:
                    JSONObject object = JSON.parseObject(response);
                    // Any other resultCode shows the failed state.
                    if (object.getIntValue("resultCode") == 1) {
                        JSONObject body = object.getJSONObject("body");
                        setContent(body);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case ADVANCE_MEASUREMENT_SUBMIT:
                    JSONObject data = JSON.parseObject(response);
                    // On failure the screen stays open and shows the server's resultMessage.
                    if (data.getIntValue("resultCode") == 1) {
                        showToast("提前计量成功");
                        // Announces the change on the default EventBus; the screen then closes.
                        EventBus.getDefault().post(new TodoRefreshEvent());
                        finish();
                    }else{
                        showToast(data.getString("resultMessage"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the header from fields of the body and appends the body's "list" rows to the adapter's
     * array. Rows are added, not replaced, so each call adds to what is already shown.
     */
    private void setContent(JSONObject data){
        project_name.setText(data.getString("f_name"));
        fxgc.setText(data.getString("s_name"));
        fbgc.setText(data.getString("l_name"));
        gx.setText(data.getString("process_name"));
        sgdw.setText(data.getString("company_name"));
        sbsj.setText(data.getString("apply_time"));
        // Time and person share one view, joined by a single space.
        xcys.setText(data.getString("check_time")+" "+data.getString("check_person"));
        JSONArray jsonArray = data.getJSONArray("list");
        array.addAll(jsonArray);
        adapter.notifyDataSetChanged();
    }

}
