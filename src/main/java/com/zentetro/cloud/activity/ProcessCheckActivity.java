/*
 * Lets the user enter an inspection quantity for each entry of a process and then confirm the
 * check. The process id and has_pass come from intent extras, GET_PROCESS_CHECK_LIST fills the
 * list adapter with the returned JSON rows, and the agree button validates every row before
 * sending COMMIT_PROCESS_CHECK. initParams adds the procedure id and the user's id and token to
 * each request, plus the finish flag and the quantity array for the commit.
 */
package com.zentetro.cloud.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.ProcessCheckAdapter2;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;

public class ProcessCheckActivity extends DataLoadActivity implements
		View.OnClickListener {
	ProcessCheckAdapter2 adapter;
	private TextView done;
	private TextView ing;
	private ListView listView;
	private LinearLayout ll_state;
	private StatusLayout statusLayout;
	/**
	 * Rows from the last successful list response, handed to the adapter and read by
	 * checkBeforeCommit and getArray; null until that response arrives.
	 */
	private JSONArray array;
	private long processId;
	/**
	 * 1 while the done tab is selected and 2 for the in-progress tab; it is sent as is_finish only
	 * when it is 1.
	 */
	private int is_finish = 1;
	private int has_pass;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_process_check;
	}

	@Override
	protected void init() {
		initView();
		// Must run after initView, because a has_pass of 1 hides ll_state, and before loadData, so
		// processId is set when the request parameters are built.
		loadExtraData();
		setListener();
		loadData(API.GET_PROCESS_CHECK_LIST, false);
	}

	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			processId = bundle.getLong("id");
			has_pass = bundle.getInt("has_pass");
			// A passed process starts on the in-progress value and hides the tab row, so it cannot
			// be switched back and no is_finish goes into the commit.
			if (has_pass == 1) {
				is_finish = 2;
				ll_state.setVisibility(View.GONE);
			}
		}
	}

	private void initView() {
		done = (TextView) findViewById(R.id.done);
		ing = (TextView) findViewById(R.id.ing);
		listView = (ListView) findViewById(R.id.listView);
		ll_state = (LinearLayout) findViewById(R.id.ll_state);
		statusLayout = (StatusLayout) findViewById(R.id.status_layout);
	}

	private void setListener() {
		int[] rids = { R.id.done, R.id.ing, R.id.agree };
		for (int id : rids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.agree:
			checkBeforeCommit();
			break;
		case R.id.done:
			// Tapping the tab that is already selected changes nothing; otherwise the flag flips
			// and the two tab colors swap.
			if (is_finish == 2) {
				is_finish = 1;
				done.setTextColor(Color.parseColor("#40a0fc"));
				ing.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.ing:
			if (is_finish == 1) {
				is_finish = 2;
				ing.setTextColor(Color.parseColor("#40a0fc"));
				done.setTextColor(Color.parseColor("#333333"));
			}
			break;
		}
	}

	private void checkBeforeCommit() {
		if (array != null) {
			// Stops at the first row with an empty inspection_num and names its 1-based position,
			// e.g. a blank third row gives a toast for row 3; with no list loaded, no row is
			// checked.
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				if (TextUtils.isEmpty(object.getString("inspection_num"))) {
					showToast("请填写第" + (i + 1) + "个申请数量");
					return;
				}
			}
		}
		showNewAlertDialog("确认同意?", "取消", "确认", new OnNewClickListener() {

			@Override
			public void onRightClick() {
				// The loader stays until disposeResult sets SUCCESS, which it does for both an
				// empty and a real commit response.
				statusLayout.updateStatus(LayoutStatus.LOADING);
				loadData(API.COMMIT_PROCESS_CHECK, false);
			}

			@Override
			public void onLeftClick() {
			}
		});

	}

	@Override
	protected void initParams(MParam param) {
		param.addParam("procedure_id", processId);
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());
		switch (param.getApi()) {
		case COMMIT_PROCESS_CHECK:
			if (is_finish == 1) {
				param.addParam("is_finish", is_finish);
			}
			param.addParam("num_arr", getArray());
			break;
		}
	}

	/**
	 * Builds the commit payload with one object per row, num_id taken from id and number from
	 * inspection_num; e.g. {id:"7", inspection_num:"3"} becomes {num_id:"7", number:"3"}. Returns
	 * null when no list was loaded.
	 */
	private JSONObject[] getArray() {
		if (array == null) {
			return null;
		}
		JSONObject[] a = new JSONObject[array.size()];
		for (int i = 0; i < array.size(); i++) {
			JSONObject oldObject = (JSONObject) array.get(i);
			JSONObject newObject = new JSONObject();
			newObject.put("num_id", oldObject.getString("id"));
			newObject.put("number", oldObject.getString("inspection_num"));
			a[i] = newObject;
		}
		return a;
	}

	@Override
	protected void disposeResult(API api, String result) {
		if (TextUtils.isEmpty(result)) {
			Log.e(api.getCmd(), "接口错误");
			if (api == API.COMMIT_PROCESS_CHECK) {
				statusLayout.updateStatus(LayoutStatus.SUCCESS);
				statusLayout.setLoadContent(false);
			}
		} else {
			switch (api) {
			case GET_PROCESS_CHECK_LIST:
				JSONObject object = JSON.parseObject(result);
				if (object.getIntValue("resultCode") == 1) {
					object = object.getJSONObject("body");
					array = object.getJSONArray("procedure_num");
					if (array != null) {
						adapter = new ProcessCheckAdapter2(
								ProcessCheckActivity.this, array);
						listView.setAdapter(adapter);
					}
				} else {
					showToast(object.getString("resultMessage"));
				}
				break;
			case COMMIT_PROCESS_CHECK:
				statusLayout.updateStatus(LayoutStatus.SUCCESS);
				statusLayout.setLoadContent(false);
				object = JSON.parseObject(result);
				// Only a successful commit closes the screen; otherwise the server message is
				// shown and the user can retry.
				if (object.getIntValue("resultCode") == 1) {
					showToast("成功");
					finish();
				} else {
					showToast(object.getString("resultMessage"));
				}
				break;
			}
		}
	}

	// The back key is blocked; the user has to confirm the check.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showToast("请确认同意");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
