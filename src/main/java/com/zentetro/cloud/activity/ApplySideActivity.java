/*
 * Form that files a side record for one procedure. It reads a ProcedureDetail and ids from the
 * extras and shows the project hierarchy names read-only. The user then picks one content type,
 * one or more staff and a date. The type and staff lists are requested at start only when the
 * network is up; if a row is tapped before its list exists, the tap requests it and a flag opens
 * the dialog when the reply arrives. Submit checks type, staff and time in that order, converts
 * the chosen staff to ids, asks for confirmation and sends ADD_SIDE with the position fields
 * inherited from FixPositionActivity. On success it posts SideRefreshEvent and returns side_id and
 * side_type with RESULT_OK.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.dialog.DateSelectDialog2;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.SelectMultiTypeDialog;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProcedureDetail;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.result.ResultAddSide;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectMultiTypeListener;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.NetworkUtil;
import com.zentetro.common.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 提交旁站
 */
public class ApplySideActivity extends FixPositionActivity implements View.OnClickListener,
        OnSelectTypeListener, OnSelectMultiTypeListener {

    private TextView mTvProject;
    private TextView mTvUnitProject;
    private TextView mTvDivisionalProject;
    private TextView mTvSubProject;
    private TextView mTvProcess;
    private TextView mTvContent;
    private TextView mTvStaff;
    private TextView mTvTime;

    private List<SelectType> mTypeList;
    private SelectType mSelectedType;

    /**
     * initView dereferences this without a check, so the "procedure_detail" extra must be present.
     */
    private ProcedureDetail mProcedureDetail;

    private long mCompanyId;
    private long mProcessId;
    private long mProcessNameId;

    /**
     * Set when a tap arrives before the list exists, and cleared once disposeResult has opened the
     * dialog.
     */
    private boolean mNeedShowDialog;
    private boolean mNeedShowStaffDialog;

    private List<SelectType> mSidePeopleList;

    private String mStaff;
    private String mTime;
    /**
     * Built from mSideMemberList only at submit time and sent as site_member.
     */
    private long[] mSideMember;

    private List<SelectType> mSideMemberList;

    /**
     * The last selection from the staff dialog, passed back into it so reopening restores the
     * previous ticks.
     */
    private boolean[] checked;

    private View mLlSubDivisionalProject;
    private TextView mTvSubDivisionalProject;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_apply_side;
    }

    @Override
    protected void init() {
        loadExtraData();

        initView();

        setListener();

        if (NetworkUtil.isNetworkConnected(this)) {
            loadData(API.SIDE_TYPE, false);

            loadData(API.SIDE_PEOPLE, false);
        }
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mProcedureDetail = bundle.getParcelable("procedure_detail");
            mProcessId = bundle.getLong("process_id");
            mCompanyId = bundle.getLong("company_id");

            mProcessNameId = bundle.getLong("process_name_id");
        }
    }

    private void initView() {
        mTvProject = (TextView) findViewById(R.id.apply_side_tv_project);
        // Config.selectedProject must already be set before this screen opens.
        mTvProject.setText(Config.selectedProject.getProjectName());

        mTvUnitProject = (TextView) findViewById(R.id.apply_side_tv_unit_project);
        mTvUnitProject.setText(mProcedureDetail.getfName());

        mTvDivisionalProject = (TextView) findViewById(R.id.apply_side_tv_divisional_project);
        mTvDivisionalProject.setText(mProcedureDetail.getsName());

        mLlSubDivisionalProject = findViewById(R.id.apply_side_ll_sub_divisional_project);
        // The sub-divisional row is hidden when tName is null or empty.
        mLlSubDivisionalProject.setVisibility(TextUtils.isEmpty(mProcedureDetail.gettName()) ? View.GONE : View.VISIBLE);

        mTvSubDivisionalProject = (TextView) findViewById(R.id.apply_side_tv_sub_divisional_project);
        mTvSubDivisionalProject.setText(mProcedureDetail.gettName());

        mTvSubProject = (TextView) findViewById(R.id.apply_side_tv_sub_project);
        mTvSubProject.setText(mProcedureDetail.getlName());

        mTvProcess = (TextView) findViewById(R.id.apply_side_tv_process);
        mTvProcess.setText(mProcedureDetail.getProcessName());

        mTvContent = (TextView) findViewById(R.id.apply_side_tv_content);

        mTvStaff = (TextView) findViewById(R.id.apply_side_tv_staff);

        mTvTime = (TextView) findViewById(R.id.apply_side_tv_time);
    }

    private void setListener() {
        int[] resIds = {
                R.id.ab_btn_back,
                R.id.apply_side_ll_content,
                R.id.apply_side_ll_staff,
                R.id.apply_side_ll_time,
                R.id.apply_side_btn_submit
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is closed before any dialog opens or the form is submitted.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }

        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.apply_side_ll_content:
                // If the types are not loaded yet, the tap requests them and mNeedShowDialog opens
                // the dialog once they arrive. The staff list below uses mNeedShowStaffDialog.
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.SIDE_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.apply_side_ll_staff:
                if (mSidePeopleList == null) {
                    mNeedShowStaffDialog = true;
                    loadData(API.SIDE_PEOPLE, false);
                } else {
                    showSelectMultiTypePopup();
                }
                break;
            case R.id.apply_side_ll_time:
                new DateSelectDialog2(this, Calendar.getInstance(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar calendar) {
                        // mTime stays null until a date is picked, and checkBeforeSubmit relies on
                        // that null.
                        mTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_);

                        mTvTime.setText(mTime);
                    }
                }).show();
                break;
            case R.id.apply_side_btn_submit:
                checkBeforeSubmit();
                break;
        }
    }

    private void checkBeforeSubmit() {
        if (mSelectedType == null) {
            showToast("请选择旁站内容");
        } else if (mStaff == null) {
            showToast("请选择旁站人员");
        } else if (mTime == null) {
            showToast("请选择旁站时间");
        } else {
            // mSideMemberList is set together with mStaff in onSelectMultiType, so it is not null
            // once mStaff is. Example: with staff with ids 4 and 9 ticked, the result is {4, 9}.
            mSideMember = new long[mSideMemberList.size()];
            for (int i = 0; i < mSideMemberList.size(); i++) {
                mSideMember[i] = mSideMemberList.get(i).getId();
            }
            // The left callback is empty, so cancelling sends nothing.
            showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    loadData(API.ADD_SIDE, true);
                }
            });
        }
    }

    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        dialog.setTypes(mTypeList);
        dialog.setSelectedType(mSelectedType);
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        // A type is replaced only when its id differs, so picking the current type again changes
        // nothing.
        if (mSelectedType == null || mSelectedType.getId() != type.getId()) {
            mSelectedType = type;
            mTvContent.setText(type.getName());
        }
    }

    private void showSelectMultiTypePopup() {
        SelectMultiTypeDialog dialog = new SelectMultiTypeDialog(this);
        dialog.setTitle(R.string.select_side_people);
        dialog.setOnSelectMultiTypeListener(this);
        dialog.setTypes(mSidePeopleList);
        dialog.setCheckedStatus(checked);
        dialog.show();
    }

    @Override
    public void onSelectMultiType(boolean[] checked) {
        // Example: people A, B and C with checked {true, false, true} give the text "A、C" and the
        // list [A, C]. The checked array is indexed against mSidePeopleList, so both must have the
        // same length.
        this.checked = checked;
        // 显示选择的人员
        StringBuilder sb = new StringBuilder();

        mSideMemberList = new ArrayList<>();

        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                mSideMemberList.add(mSidePeopleList.get(i));

                sb.append(mSidePeopleList.get(i).getName() + "、");
            }
        }
        // 去掉末尾的分隔符；未选择人员时视为未选择
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        // When nothing is ticked, mStaff becomes null, so submit is blocked again with the staff
        // toast.
        mStaff = sb.length() > 0 ? sb.toString() : null;
        mTvStaff.setText(sb.toString());
    }

    @Override
    protected void initParams(MParam param) {
        // These three fields go with every API. SIDE_PEOPLE needs nothing more, so it has no case
        // below.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("project_id", Config.selectedProject.getId());

        switch (param.getApi()) {
            case SIDE_TYPE:
                param.addParam("process_name_id", mProcessNameId);
                break;
            case ADD_SIDE:
                param.addParam("company_id", mCompanyId);
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("procedure_id", mProcessId);
                // site_member is passed as a long array of the chosen staff ids.
                param.addParam("site_member", mSideMember);
                param.addParam("type", mSelectedType.getId());
                param.addParam("site_time", mTime);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result is ignored, and whatever the user sees stays as it was.
        if (result != null) {
            switch (api) {
                case SIDE_TYPE:
                    ResultSelectType resultType = fromJson(result, ResultSelectType.class);
                    if (resultType.isSuccess()) {
                        mTypeList = resultType.getBody();

                        if (mNeedShowDialog) {
                            showSelectTypeDialog();

                            // The flag is cleared so a later reload of the list does not open the
                            // dialog unasked.
                            mNeedShowDialog = false;
                        }
                    } else {
                        showToast(resultType.getMsg());
                    }
                    break;
                case SIDE_PEOPLE:
                    ResultSelectType resultSidePeople = fromJson(result, ResultSelectType.class);
                    if (resultSidePeople.isSuccess()) {
                        // On failure nothing is shown and the list stays null, so the next tap on
                        // the staff row requests it again.
                        mSidePeopleList = resultSidePeople.getBody();

                        if (mNeedShowStaffDialog) {
                            showSelectMultiTypePopup();

                            mNeedShowStaffDialog = false;
                        }
                    }
                    break;
                case ADD_SIDE:
                    ResultAddSide resultAddSide = fromJson(result, ResultAddSide.class);
                    showToast(resultAddSide.getMsg());

                    if (resultAddSide.isSuccess()) {
                        EventBus.getDefault().post(new SideRefreshEvent());

                        Intent intent = new Intent();
                        intent.putExtra("side_id", resultAddSide.getBody().getSiteId());
                        // The type id is narrowed to int for the caller.
                        intent.putExtra("side_type", (int) mSelectedType.getId());

                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    }
}
