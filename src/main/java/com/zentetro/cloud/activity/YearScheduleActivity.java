/*
 * Shows a project's yearly progress plan: a chart image, planned and actual totals, and a list of
 * monthly plans. init reads the optional company id from the launching intent, builds the views,
 * wires the listeners and requests the year detail. initParams fills that request, and
 * disposeResult fills the views from the reply. The StatusLayout load-content flag decides whether
 * a failure replaces the page with a failed state or only shows a toast. Tapping the chart opens
 * an attachment browser with the stored image link, and tapping a month row opens that month's
 * detail.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.MonthPlanAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.MonthPlan;
import com.zentetro.cloud.result.ResultScheduleYearDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 年进度计划
 */
public class YearScheduleActivity extends DataLoadActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, StatusLayout.OnReloadListener {

    /**
     * Covers the page with loading, failed or disconnected states. Its load-content flag is set
     * again before each full reload and cleared after a successful one.
     */
    private StatusLayout mStatusLayout;
    private ImageView mImgChart;
    private TextView mTvPlan;
    private TextView mTvActual;
    private NoScrollListView mLvPlan;

    private MonthPlanAdapter mMonthPlanAdapter;
    private List<MonthPlan> mMonthPlanList;

    /**
     * Company id taken from the intent extras. It stays 0 when there are no extras or no such key,
     * and 0 is treated as no company throughout.
     */
    private long mCompanyId;

    /**
     * Image links handed to the attachment browser. It holds at most the one chart link from the
     * latest successful reply and stays empty until then.
     */
    private JSONArray picArray;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_year_schedule;
    }

    @Override
    protected void init() {
        // Must exist before setListener runs, because the chart click reads its size.
        picArray = new JSONArray();
        loadExtraData();
        initView();
        setListener();
        // The first request runs only after initView and setListener, because disposeResult writes
        // into the views and the adapter they create.
        loadData(API.SCHEDULE_YEAR_DETAIL, false);
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            mCompanyId = extras.getLong("company_id");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.year_schedule_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mImgChart = (ImageView) findViewById(R.id.year_schedule_img_chart);
        // The chart is as wide as the display width value and half as tall; for example, 1080
        // gives 1080 by 540.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(F.mDisplayWidth, F.mDisplayWidth / 2);
        mImgChart.setLayoutParams(linearParams);

        mTvPlan = (TextView) findViewById(R.id.year_schedule_tv_plan);
        mTvActual = (TextView) findViewById(R.id.year_schedule_tv_actual);

        mMonthPlanList = new ArrayList<MonthPlan>();
        mLvPlan = (NoScrollListView) findViewById(R.id.year_schedule_lv_plan);
        mMonthPlanAdapter = new MonthPlanAdapter(this, mMonthPlanList);
        mLvPlan.setAdapter(mMonthPlanAdapter);
        mLvPlan.setFocusable(false);
    }

    private void setListener() {
        for (int id : new int[]{
                R.id.ab_btn_back, R.id.year_schedule_img_chart
        }) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mLvPlan.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.year_schedule_img_chart:
                // The browser opens only after a successful reply has stored a chart link.
                if (picArray.size() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", picArray.toJSONString());
                    switchActivity(AttaBrowserActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extra = new Bundle();
        // The year and month of the tapped plan are passed to the month detail screen. The company
        // id is forwarded only when one came in with the intent.
        MonthPlan monthPlan = mMonthPlanList.get(position);
        extra.putInt("schedule_year", monthPlan.getYear());
        extra.putInt("schedule_month", monthPlan.getMonth());
        if (mCompanyId != 0) {
            extra.putLong("company_id", mCompanyId);
        }
        switchActivity(MonthScheduleDetailActivity.class, extra);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case SCHEDULE_YEAR_DETAIL:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                // A nonzero Config.companyId wins over the intent value. For example,
                // Config.companyId 0 and mCompanyId 12 sends 12, and when both are 0 no company_id
                // is sent.
                if (Config.companyId != 0) {
                    param.addParam("company_id", Config.companyId);
                } else {
                    if (mCompanyId != 0) {
                        param.addParam("company_id", mCompanyId);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result is handled as a failed request. While the load-content flag is set it
        // shows the full failed state; otherwise it shows only a toast, so the data already on
        // screen stays.
        if (null == result) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case SCHEDULE_YEAR_DETAIL:
                    ResultScheduleYearDetail resultScheduleYearDetail = fromJson(result, ResultScheduleYearDetail.class);
                    if (resultScheduleYearDetail.isSuccess()) {
                        // Clearing before adding keeps repeated loads from stacking old months
                        // under new ones. The adapter is notified even when the reply list is
                        // empty, so stale rows disappear.
                        mMonthPlanList.clear();
                        ResultScheduleYearDetail.Data data = resultScheduleYearDetail.getBody();
                        //设置图表图片并记录图片链接,这里只有一个图，先清空
                        picArray.clear();
                        picArray.add(data.getImg());
                        ImageLoaderUtil.display(data.getImg(), mImgChart);
                        mTvPlan.setText("￥" + data.getAllPlan());
                        mTvActual.setText("￥" + data.getAllActual());
                        List<MonthPlan> newList = data.getList();
                        if (newList.size() > 0) {
                            mMonthPlanList.addAll(newList);
                        }
                        mMonthPlanAdapter.notifyDataSetChanged();
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing the flag makes later failures show a toast instead of hiding
                        // the loaded content.
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else {
                        showRichToast(R.mipmap.ic_request_error, R.string.request_error);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Setting the flag first means a failure of this request shows the failed page rather than
        // a toast. A request is sent only when connected.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.SCHEDULE_YEAR_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        // The flag is set again, so if this retry fails too the failed page stays instead of a
        // toast.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.SCHEDULE_YEAR_DETAIL, false);
    }
}
