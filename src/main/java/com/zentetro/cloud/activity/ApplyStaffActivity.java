package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AddApplyStaffAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.dialog.DateSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.SelectApplicableStaffDialog;
import com.zentetro.cloud.model.ApplicableStaff;
import com.zentetro.cloud.model.ApplyStaff;
import com.zentetro.cloud.model.ApplyStaffSuccessEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.StaffDetail;
import com.zentetro.cloud.model.TodoCompleteEvent;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultApplicableStaff;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 申请人员
 */
public class ApplyStaffActivity extends FixPositionActivity implements View.OnClickListener, AddApplyStaffAdapter.OnAddApplyStaffListener, SelectApplicableStaffDialog.OnSelectApplicableStaffListener {
    /**
     * Optional staff passed in under the "staff_detail" extra; when present it pre-fills the first
     * row.
     */
    private StaffDetail mStaffDetail;

    private ListView mLvApply;
    /**
     * Rows being edited; the adapter holds this same list instance, so every change here must be
     * followed by notifyDataSetChanged to show up.
     */
    private List<ApplyStaff> mApplyStaffList;
    private AddApplyStaffAdapter mAddApplyStaffAdapter;

    /**
     * Applicable staff from API.APPLY_MEMBER_LIST; it stays null until a successful response,
     * which is how onSelectStaff knows to fetch again.
     */
    private List<ApplicableStaff> mApplicableStaffList;
    /**
     * Index of the row whose staff choice is in progress; set in onSelectStaff and read both when
     * the dialog opens and when it returns a choice.
     */
    private int mActionApplyStaffPos;
    /**
     * Set when a staff choice was asked for before the member list arrived, so the response opens
     * the dialog; cleared once it has.
     */
    private boolean mNeedShowDialog;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_apply_staff;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        // Fetches the applicable staff up front so a later staff choice can open the dialog at
        // once.
        loadData(API.APPLY_MEMBER_LIST, false);
    }

    private void loadExtraData() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            mStaffDetail = extra.getParcelable("staff_detail");
        }
    }

    private void initView() {
        mApplyStaffList = new ArrayList<>();
        // The form always starts with one row, so there is something to fill in even without
        // extras.
        ApplyStaff applyStaff = new ApplyStaff();
        if (mStaffDetail != null) {
            applyStaff.setApplicableStaff(new ApplicableStaff(mStaffDetail));
        }
        mApplyStaffList.add(applyStaff);

        mLvApply = (ListView) findViewById(R.id.apply_staff_lv_apply);
        mAddApplyStaffAdapter = new AddApplyStaffAdapter(this, mApplyStaffList);
        mLvApply.setAdapter(mAddApplyStaffAdapter);
        mLvApply.setFocusable(false);
    }

    private void setListener() {
        int[] mIds = new int[]{
                R.id.ab_btn_back,
                R.id.apply_staff_btn_submit
        };
        for (int id : mIds) {
            findViewById(id).setOnClickListener(this);
        }
        mAddApplyStaffAdapter.setOnAddApplyStaffListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.apply_staff_btn_submit:
                checkBeforeSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否完善了信息
     */
    private void checkBeforeSubmit() {
        // Every row must report isComplete, and the first incomplete one stops the submit with a
        // toast; if all rows were deleted there is nothing to check and the confirmation is
        // reached.
        for (ApplyStaff applyStaff : mApplyStaffList) {
            if (!applyStaff.isComplete()) {
                showToast("请完善申请人员信息");
                return;
            }
        }
        // Only the confirm button sends the rows; cancel leaves the form as it is.
        showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                loadData(API.ADD_APPLY, true);
            }
        });
    }

    @Override
    public void onSelectStaff(int position) {
        // The row is remembered first because both paths end in showSelectApplicableStaffDialog,
        // which reads it.
        mActionApplyStaffPos = position;
        if (mApplicableStaffList == null) {
            // No cached list yet, because the first fetch is pending or failed: fetch again and
            // let disposeResult open the dialog when the list arrives.
            mNeedShowDialog = true;
            loadData(API.APPLY_MEMBER_LIST, false);
        } else {
            showSelectApplicableStaffDialog();
        }
    }

    protected void showSelectApplicableStaffDialog() {
        SelectApplicableStaffDialog dialog = new SelectApplicableStaffDialog(this);
        dialog.setOnSelectApplicableStaffListener(ApplyStaffActivity.this);
        dialog.setTypes(mApplicableStaffList);
        dialog.setSelectedType(mApplyStaffList.get(mActionApplyStaffPos).getApplicableStaff());
        dialog.show();
    }

    @Override
    public void onSelectApplicableStaff(ApplicableStaff applicableStaff) {
        // Writes the choice into the row remembered in onSelectStaff.
        mApplyStaffList.get(mActionApplyStaffPos).setApplicableStaff(applicableStaff);
        mAddApplyStaffAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectStartTime(final int position) {
        // Both date pickers open on today's date, and the picked date is stored as a string in the
        // DATE_FORMAT_YMD_ pattern; start and end dates are not compared here.
        new DateSelectDialog(this, Calendar.getInstance(), new OnDateSelectListener() {
            @Override
            public void onDateSelect(Calendar calendar) {
                String startTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_);
                mApplyStaffList.get(position).setStartTime(startTime);
                mAddApplyStaffAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    public void onSelectEndTime(final int position) {
        new DateSelectDialog(this, Calendar.getInstance(), new OnDateSelectListener() {
            @Override
            public void onDateSelect(Calendar calendar) {
                String endTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_);
                mApplyStaffList.get(position).setEndTime(endTime);
                mAddApplyStaffAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    public void onAddItem(int position) {
        // The new empty row goes right after the row whose add button was pressed: adding from row
        // 0 of three rows puts it at index 1 and shifts the old rows 1 and 2 to 2 and 3.
        mApplyStaffList.add(position + 1, new ApplyStaff());
        mAddApplyStaffAdapter.notifyDataSetChanged();
        // Scrolls to the last list item, which is the new row only when it was added from the last
        // row.
        mLvApply.smoothScrollToPosition(mLvApply.getCount() - 1);
    }

    @Override
    public void onDeleteItem(int position) {
        // The row is removed at once with no confirmation; removing the only row leaves the form
        // empty.
        mApplyStaffList.remove(position);
        mAddApplyStaffAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initParams(MParam param) {
        // Credentials and project go with every request; ADD_APPLY also sends the inherited
        // mLongitude and mLatitude and the whole row list under "user".
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("project_id", Config.selectedProject.getId());
        switch (param.getApi()) {
            case ADD_APPLY:
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("user", mApplyStaffList);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result ends handling here with no toast for either API.
        if (result == null) {
            return;
        }
        switch (api) {
            case ADD_APPLY:
                Result r = fromJson(result, Result.class);
                // The server message shows whether or not the submit succeeded; only success posts
                // the events and closes the form, so a failed submit keeps the rows for another
                // try.
                showToast(r.getMsg());
                if (r.isSuccess()) {
                    // ApplyStaffListActivity listens for this event and reloads its list.
                    EventBus.getDefault().post(new ApplyStaffSuccessEvent());
                    EventBus.getDefault().post(new TodoCompleteEvent());
                    finish();
                }
                break;
            case APPLY_MEMBER_LIST:
                ResultApplicableStaff resultApplicableStaff = fromJson(result, ResultApplicableStaff.class);
                // On failure the cache stays null, so the next staff choice fetches again.
                if (resultApplicableStaff.isSuccess()) {
                    mApplicableStaffList = resultApplicableStaff.getBody();
                    if (mNeedShowDialog) {
                        showSelectApplicableStaffDialog();
                        mNeedShowDialog = false;
                    }
                }
                break;
        }
    }
}
