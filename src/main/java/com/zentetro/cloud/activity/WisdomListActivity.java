/*
 * Shows the selected project's feature menu, loaded from the WISDOM_LIST request with the project
 * id, user id and auth token. disposeResult appends the response body into the JSON array the
 * adapter displays, or shows the failed layout with a message. Tapping a row routes by the item's
 * name text to another screen.
 */
package com.zentetro.cloud.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.WisdomAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.view.StatusLayout;

public class WisdomListActivity extends DataLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private WisdomAdapter adapter;
    /**
     * The adapter holds this array, so results are added into it rather than replacing the field.
     */
    private JSONArray array;
    private StatusLayout status_layout;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_wisdom_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.WISDOM_LIST, true);
    }

    private void initView() {
        status_layout = (StatusLayout) findViewById(R.id.status_layout);
        status_layout.updateStatus(LayoutStatus.LOADING);
        listView = (ListView) findViewById(R.id.listView);
        array = new JSONArray();
        adapter = new WisdomAdapter(this, array);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // Every id in this array gets this activity as its click listener; at present only the
        // back button is listed.
        int[] rids = {R.id.ab_btn_back};
        for (int ids : rids) {
            findViewById(ids).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case WISDOM_LIST:
                // The request carries the selected project plus the logged-in user's id and auth
                // token from F.mUser.
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                break;
            default:
                break;
        }

    }

    @Override
    protected void disposeResult(API api, String response) {
        switch (api) {
            case WISDOM_LIST:
                // An empty or null response shows the failed layout.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject object = JSON.parseObject(response);
                    // Only a resultCode of 1 counts as success; getIntValue yields 0 when the key
                    // is missing, so a response without it takes the failure branch with its
                    // message.
                    if (object.getIntValue("resultCode") == 1) {
                        status_layout.updateStatus(LayoutStatus.SUCCESS);
                        JSONArray body = object.getJSONArray("body");
                        array.addAll(body);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(object.getString("resultMessage"));
                        status_layout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                } else {
                    status_layout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row index matches the array order the adapter shows. The name text picks the target
        // screen, and names without a matching case do nothing.
        JSONObject object = (JSONObject) array.get(i);
        String name = object.getString("name");
        switch (name) {
            case "风险源管控":
                switchActivity(RiskListActivity.class, null);
                break;
            case "智能风控":

                break;
            case "智能监控":
                switchActivity(VideoListActivity.class, null);
                break;
        }
    }
}
