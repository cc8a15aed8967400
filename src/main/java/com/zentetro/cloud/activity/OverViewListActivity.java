/*
 * Lists project overviews fetched in one request and opens the leader-dynamic screen for the
 * tapped project. init binds a ListView to an adapter built over mList, then requests OVERVIEWLIST
 * with the user's credentials. disposeResult refills mList from a successful response and notifies
 * the adapter, and onItemClick reads the project id at the tapped position from that same list.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.ProjectOverListAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.ResponseCode;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.OverViewListVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目概览列表
 */
public class OverViewListActivity extends DataLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
  private ListView mLvProjectDynamic;
  private ProjectOverListAdapter mProjectOverListAdapter;
  /**
   * disposeResult refills this same list in place and then notifies the adapter built from it, and
   * onItemClick indexes it by row position.
   */
  private List<OverViewListVO.BodyBean.ListBean> mList = new ArrayList<>();

  @Override protected int getLayoutResID() {
    return R.layout.activity_project_overview;
  }

  @Override protected void init() {
    initView();
    setListener();
    loadData(API.OVERVIEWLIST, false);
  }

  private void initView() {
    mLvProjectDynamic = (ListView) findViewById(R.id.lv_over);
    // The empty layout appears while the adapter reports no rows, for example before the response
    // arrives or when the returned list is empty.
    mLvProjectDynamic.setEmptyView(findViewById(R.id.project_dynamic_ll_empty));
    mProjectOverListAdapter = new ProjectOverListAdapter(this, mList);
    mLvProjectDynamic.setAdapter(mProjectOverListAdapter);
  }

  /**
   * 设置监听
   */
  private void setListener() {
    int[] resIds = {
        R.id.ab_btn_back
    };
    for (int id : resIds) {
      findViewById(id).setOnClickListener(this);
    }
    mLvProjectDynamic.setOnItemClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ab_btn_back:
        finish();
        break;
      default:
        break;
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	Bundle bundle = new Bundle();
	// Row position indexes mList directly; no header rows are added to this ListView, so the two
	// stay aligned.
	bundle.putString("project_id", mList.get(position).getId());
    switchActivity(LeaderDynamicActivity.class, bundle);
  }

  @Override protected void initParams(MParam param) {
    switch (param.getApi()) {
      case OVERVIEWLIST:
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        // Only page 1 is requested, and nothing on this screen asks for later pages.
        param.addParam("num", 0);
        param.addParam("page", 1);
        break;
      default:
        break;
    }
  }

  @Override protected void disposeResult(API api, String response) {
    switch (api) {
      case OVERVIEWLIST:
		  OverViewListVO overViewListVO = fromJson(response, OverViewListVO.class);
		  // Any result code other than success leaves the current list unchanged and shows nothing
		  // to the user.
		  if (overViewListVO.getResultCode() == ResponseCode.SUCCESS.getValue()) {
			  mList.clear();
			  // clear followed by addAll replaces the rows rather than appending them, so a
			  // repeated load does not produce duplicates.
			  mList.addAll(overViewListVO.getBody().getList());
			  mProjectOverListAdapter.notifyDataSetChanged();
		  }
        break;
      default:
        break;
    }
  }
}
