/*
 * Collects the fields for a new check, validates them and submits them as an ADD_CHECK request. On
 * start it requests the check-type list and the project-member list. If the user taps a selector
 * before its list has arrived, mNeedShowDialog and mSortType let disposeResult open that dialog
 * once the data lands. Selections come back through onSelectType and onSelectMultiType and are
 * stored in fields. initParams reads those fields when building the ADD_CHECK request. On success,
 * disposeResult posts a CheckRefreshEvent and closes the screen.
 */
package com.zentetro.cloud.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.dialog.DateSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.SelectMultiTypeDialog;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.CheckRefreshEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectMultiTypeListener;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新增检查
 */
public class AddCheckActivity extends FixPositionActivity implements
        View.OnClickListener, OnSelectTypeListener, OnSelectMultiTypeListener {

    //检查名称
    private EditText mEtName;
    //检查类型
    private TextView mTvType;
    //检查时间
    private TextView mTvTime;
    //检查人员
    private TextView mTvCheckStaff;
    //检查说明
    private EditText mEtContent;
    //检查类型数据源
    private List<SelectType> mTypeList;
    //项目成员
    private List<SelectType> mProjectMemberList;
    /**
     * Checked flags from the multi-select dialog, index-aligned with mProjectMemberList. They are
     * null until the first selection and are handed back to the dialog so earlier picks reappear.
     */
    private boolean[] mStaffChecked;
    /**
     * Members whose flag was true at the last selection; empty when none were checked, which
     * checkBeforeSubmit rejects.
     */
    private List<SelectType> mCheckStaffList;
    //数据加载完成后是否弹出选择框
    private boolean mNeedShowDialog;
    //当前选择的类别
    private SortType mSortType;
    //已选择的检查类型
    private SelectType mSelectedType;
    /**
     * Name, content and staff ids are captured only in checkBeforeSubmit, so initParams sends the
     * values from the moment of validation. mTime stays null until a date is picked, and
     * validation relies on that null.
     */
    private String mName;
    private String mContent;
    private String mCheckStaff;
    private long[] mStaffType;
    private String mTime;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_check;
    }

    @Override
    protected void init() {
        // Both lists are requested up front with mNeedShowDialog still false, so their arrival
        // only caches the data and opens no dialog.
        initView();
        setListener();
        loadData(API.CHECK_TYPE, false);
        loadData(API.PROJECT_MEMBER, false);
    }

    private void initView() {
        mEtName = (EditText) findViewById(R.id.add_check_et_name);
        mTvType = (TextView) findViewById(R.id.add_check_tv_type);
        mTvTime = (TextView) findViewById(R.id.add_check_tv_time);
        mTvCheckStaff = (TextView) findViewById(R.id.add_check_tv_staff);
        mEtContent = (EditText) findViewById(R.id.add_check_et_content);
    }

    private void setListener() {
        mEtName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸时允许获取焦点
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // normally after becoming focusable.
                return false;
            }
        });
        mEtContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸时允许获取焦点
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        // The back button, the three selector rows and submit all route through onClick.
        int[] resIds = new int[]{
                R.id.ab_btn_back,
                R.id.add_check_ll_type,
                R.id.add_check_ll_time,
                R.id.add_check_ll_staff,
                R.id.add_check_btn_submit
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back: {
                finish();
            }
            break;
            case R.id.add_check_btn_submit: {
                checkBeforeSubmit();
            }
            break;
            case R.id.add_check_ll_type: {
                mSortType = SortType.CHECK_TYPE;
                // A null list means the initial load has not succeeded yet, so the request is
                // repeated and the flag asks disposeResult to open the dialog when it completes.
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.CHECK_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
            }
            break;
            case R.id.add_check_ll_time: {
                // The picker opens at the current date; the formatted string is both displayed and
                // later sent as check_time.
                DateSelectDialog dialog = new DateSelectDialog(this,
                        Calendar.getInstance(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mTime = TimeUtil.getTimeByFormat(calendar.getTime(),
                                TimeUtil.DATE_FORMAT_YMD_);
                        mTvTime.setText(mTime);
                    }
                });
                dialog.show();
            }
            break;
            case R.id.add_check_ll_staff: {
                mSortType = SortType.TASK_STAFF;
                if (mProjectMemberList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_MEMBER, false);
                } else {
                    showSelectMultiTypePopup();
                }
            }
            break;
        }
    }

    /**
     * Fields are checked in a fixed order, and only the first failing one is reported. For
     * example, a filled name with no type shows the type prompt even if the time is also unset.
     */
    private void checkBeforeSubmit() {
        mName = mEtName.getText().toString();
        mContent = mEtContent.getText().toString();
        if (TextUtils.isEmpty(mName)) {
            showToast("请输入检查名称");
        } else if (mSelectedType == null) {
            showToast("请选择检查类型");
        } else if (mTime == null) {
            showToast("请选择检查时间");
        } else if (mCheckStaffList == null || mCheckStaffList.size() == 0) {
            showToast("请指定检查人员");
        } else if (TextUtils.isEmpty(mContent)) {
            showToast("请输入检查说明");
        } else {
            // Ids are copied in list order. For example, members at indexes 0 and 2 of the member
            // list give a two-element array of their ids.
            mStaffType = new long[mCheckStaffList.size()];
            for (int i = 0; i < mCheckStaffList.size(); i++) {
                mStaffType[i] = mCheckStaffList.get(i).getId();
            }
            showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    // Only the confirm button triggers the request; cancel does nothing here.
                    loadData(API.ADD_CHECK, true);
                }
            });
        }

    }

    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        // Types and the current selection are set only for CHECK_TYPE, so the previous choice is
        // pre-selected.
        switch (mSortType) {
            case CHECK_TYPE: {
                dialog.setTypes(mTypeList);
                dialog.setSelectedType(mSelectedType);
            }
            break;
        }
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        // The chosen type is kept for validation and for the check_type parameter.
        switch (mSortType) {
            case CHECK_TYPE: {
                mSelectedType = type;
                mTvType.setText(type.getName());
            }
            break;
        }
    }

    private void showSelectMultiTypePopup() {
        SelectMultiTypeDialog dialog = new SelectMultiTypeDialog(this);
        dialog.setOnSelectMultiTypeListener(this);
        switch (mSortType) {
            case TASK_STAFF: {
                dialog.setTitle(R.string.select_check_people);
                dialog.setTypes(mProjectMemberList);
                // The earlier flags are passed in so a reopened dialog shows the current
                // selection.
                dialog.setCheckedStatus(mStaffChecked);
            }
            break;
        }
        dialog.show();
    }

    @Override
    public void onSelectMultiType(boolean[] checked) {
        // Builds the displayed staff text from the names of the checked members, separated by "、".
        StringBuilder sb = new StringBuilder();
        switch (mSortType) {
            case TASK_STAFF: {
                mStaffChecked = checked;
                mCheckStaffList = new ArrayList<>();
                // Each flag is matched to the member at the same index. For example, flags
                // {true,false,true} over members A, B, C add A and C and build "A、C、".
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        mCheckStaffList.add(mProjectMemberList.get(i));
                        sb.append(mProjectMemberList.get(i).getName() + "、");
                    }
                }
                // Drops the trailing separator, turning "A、C、" into "A、C"; with nothing checked
                // the text stays empty.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                mCheckStaff = sb.toString();
                mTvCheckStaff.setText(mCheckStaff);
            }
            break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Every request from this screen carries the user id, auth token and selected project id.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("project_id", Config.selectedProject.getId());
        switch (param.getApi()) {
            case ADD_CHECK: {
                // Only ADD_CHECK adds the form data. mSelectedType is non-null here because that
                // request is issued only after checkBeforeSubmit passes.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("check_type", mSelectedType.getId());
                param.addParam("check_name", mName);
                param.addParam("check_time", mTime);
                param.addParam("content", mContent);
                // The staff ids are sent as the long array built in checkBeforeSubmit.
                param.addParam("task_people", mStaffType);
            }
            break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored for every API, leaving the state unchanged.
        if (response != null) {
            switch (api) {
                case ADD_CHECK: {
                    Result result = fromJson(response, Result.class);
                    // The server message is shown whether the submit succeeded or not; the screen
                    // closes only on success.
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        // Subscribers to CheckRefreshEvent are notified before the activity
                        // finishes.
                        EventBus.getDefault().post(new CheckRefreshEvent());
                        finish();
                    }
                }
                break;
                case CHECK_TYPE: {
                    ResultSelectType resultSelectType = fromJson(response,
                            ResultSelectType.class);
                    if (resultSelectType.isSuccess()) {
                        // The list is cached. The dialog opens only if the user asked for it while
                        // loading and the last selector tapped was the type row. Clearing the flag
                        // keeps later loads from reopening it.
                        mTypeList = resultSelectType.getBody();
                        if (mNeedShowDialog && mSortType == SortType.CHECK_TYPE) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                }
                break;
                case PROJECT_MEMBER: {
                    ResultSelectType resultProjectMember = fromJson(response,
                            ResultSelectType.class);
                    if (resultProjectMember.isSuccess()) {
                        // Same pattern as for types: cache the members, and open the staff dialog
                        // only if it was requested while loading and the staff row was the last
                        // one tapped.
                        mProjectMemberList = resultProjectMember.getBody();
                        if (mNeedShowDialog && mSortType == SortType.TASK_STAFF) {
                            showSelectMultiTypePopup();
                            mNeedShowDialog = false;
                        }
                    }
                }
                break;
            }
        }
    }
}
