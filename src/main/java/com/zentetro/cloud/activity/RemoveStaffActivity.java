/*
 * Screen for submitting one or more staff-removal entries, each a chosen member plus a removal
 * date. It starts with one row, prefilled from the StaffDetail passed in the extras, and fetches
 * the selectable members in the background. Adapter callbacks let the user pick a member, pick a
 * date, or add and delete rows. The member picker needs the fetched list: if it has not arrived, a
 * tap sets a flag and refetches, and the dialog opens when the response comes in. Submit sends
 * only when every row reports complete; a successful response posts three refresh events and
 * closes the screen.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AddRemoveStaffAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.dialog.DateSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProjectRefreshEvent;
import com.zentetro.cloud.model.RemoveStaff;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.StaffDetail;
import com.zentetro.cloud.model.StaffDetailRefreshEvent;
import com.zentetro.cloud.model.TodoCompleteEvent;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.common.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Use:
 * <p>调离人员</p>
 */
public class RemoveStaffActivity extends FixPositionActivity implements View.OnClickListener,
        AddRemoveStaffAdapter.OnRemoveStaffListener, OnSelectTypeListener {
    private AddRemoveStaffAdapter mAddRemoveStaffAdapter;
    private List<SelectType> mTypeList;
    private List<RemoveStaff> mRemoveStaffList;
    /**
     * Index of the row whose member is being chosen. onSelectStaff sets it, and
     * showSelectTypeDialog and onSelectType read it, so the picked member lands on that row.
     */
    private int mActionRemoveStaffPos;
    private ListView mLvRemove;
    /**
     * Set when the user opens the picker before the member list has loaded. disposeResult opens
     * the dialog once the list arrives, then clears the flag.
     */
    private boolean mNeedShowDialog;

    private StaffDetail mStaffDetail;
    /**
     * Stays 0 when no extras are passed; initParams then falls back to Config.selectedProject.
     */
    private long mProjectId;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_remove_staff;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        // Prefetches the member list so a first tap on a row can open the picker at once.
        loadData(API.REMOVE_MEMBER_LIST, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mStaffDetail = bundle.getParcelable("staff_detail");
            mProjectId = bundle.getLong("project_id");
        }
    }

    private void initView() {
        // The list always starts with one row, so the form is never empty on entry. The row
        // carries the staff id and nickname only when a StaffDetail was passed. The adapter shares
        // this list, so later edits only need notifyDataSetChanged.
        mRemoveStaffList = new ArrayList<>();
        RemoveStaff removeStaff = new RemoveStaff();
        if (mStaffDetail != null) {
            removeStaff.setSelectType(new SelectType(mStaffDetail.getId(), mStaffDetail.getNickname()));
        }
        mRemoveStaffList.add(removeStaff);

        mLvRemove = (ListView) findViewById(R.id.remove_staff_lv_remove);
        mAddRemoveStaffAdapter = new AddRemoveStaffAdapter(this, mRemoveStaffList);
        mLvRemove.setAdapter(mAddRemoveStaffAdapter);
        mLvRemove.setFocusable(false);
    }

    private void setListener() {
        int[] resIds = new int[]{
                R.id.ab_btn_back,
                R.id.remove_staff_btn_submit
        };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }

        mAddRemoveStaffAdapter.setOnRemoveStaffListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.remove_staff_btn_submit:
                checkBeforeSubmit();
                break;
        }
    }

    private void checkBeforeSubmit() {
        // Checks the rows in order; the first incomplete one shows a toast and returns without
        // sending anything.
        for (RemoveStaff item : mRemoveStaffList) {
            if (!item.isComplete()) {
                showToast("请完善调离人员信息");
                return;
            }
        }
        loadData(API.ADD_REMOVE, true);
    }

    @Override
    public void onSelectStaff(int position) {
        mActionRemoveStaffPos = position;
        // mTypeList stays null until a member-list response succeeds. A failed fetch therefore
        // leads to another fetch on the next tap.
        if (mTypeList == null) {
            mNeedShowDialog = true;
            loadData(API.REMOVE_MEMBER_LIST, false);
        } else {
            showSelectTypeDialog();
        }
    }

    protected void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        dialog.setTypes(mTypeList);
        dialog.setSelectedType(mRemoveStaffList.get(mActionRemoveStaffPos).getSelectType());
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        mRemoveStaffList.get(mActionRemoveStaffPos).setSelectType(type);
        mAddRemoveStaffAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectRemoveTime(final int position) {
        // The dialog opens at the current date. The final position captures the row that was
        // tapped, and the date is stored as the formatted string that is later sent with the rows.
        DateSelectDialog dialog = new DateSelectDialog(this, Calendar.getInstance(), new OnDateSelectListener() {
            @Override
            public void onDateSelect(Calendar calendar) {
                String removeTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_);
                mRemoveStaffList.get(position).setRemoveTime(removeTime);
                mAddRemoveStaffAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    public void onAddItem(int position) {
        // Inserts a blank row right after the tapped one: add on row 0 of [A, B] gives [A, new,
        // B]. The scroll goes to the last item, not to the inserted row.
        mRemoveStaffList.add(position + 1, new RemoveStaff());
        mAddRemoveStaffAdapter.notifyDataSetChanged();
        mLvRemove.smoothScrollToPosition(mLvRemove.getCount() - 1);
    }

    @Override
    public void onDeleteItem(int position) {
        mRemoveStaffList.remove(position);
        mAddRemoveStaffAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        // A project id from the extras wins. When it is 0 and no project is selected, project_id
        // is left out.
        if (mProjectId != 0) {
            param.addParam("project_id", mProjectId);
        } else if (Config.selectedProject != null) {
            param.addParam("project_id", Config.selectedProject.getId());
        }

        switch (param.getApi()) {
            // Only the submit request adds location and the rows. The member-list request sends
            // just the shared user and project params.
            case ADD_REMOVE:
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("user", mRemoveStaffList);
                break;
        }
    }

    @Override
    protected void disposeResult(API requestCode, String result) {
        // A null result ends here with no feedback; for the member list, mNeedShowDialog stays
        // set.
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case REMOVE_MEMBER_LIST:
                ResultSelectType resultSelectType = fromJson(result, ResultSelectType.class);
                if (resultSelectType.isSuccess()) {
                    mTypeList = resultSelectType.getBody();
                    // Clearing the flag after showing the dialog stops a later list response from
                    // reopening it.
                    if (mNeedShowDialog) {
                        showSelectTypeDialog();
                        mNeedShowDialog = false;
                    }
                }
                break;
            case ADD_REMOVE:
                Result resultInt = fromJson(result, Result.class);
                // The server message is shown whether or not the call succeeded. On success, the
                // events let other screens refresh before this one closes.
                showToast(resultInt.getMsg());
                if (resultInt.isSuccess()) {
                    EventBus.getDefault().post(new ProjectRefreshEvent());
                    EventBus.getDefault().post(new StaffDetailRefreshEvent());
                    EventBus.getDefault().post(new TodoCompleteEvent());
                    finish();
                }
                break;
        }
    }
}
