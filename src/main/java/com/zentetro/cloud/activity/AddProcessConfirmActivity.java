/*
 * Shows a read-only summary of a process selection that arrives in the intent extras, then either
 * submits it to the server or stores it in a local table after the user confirms. init must run
 * loadExtraData before initView and setContent, because both read the fields it fills. With a
 * network, the confirm dialog calls loadData(API.APPLY_PROCEDURE, true); initParams builds that
 * request and disposeResult handles the reply. Without a network, saveLocal writes a
 * LocalProcessModel instead. A positive process_id marks an earlier local record: saveLocal
 * overwrites it, and a successful upload deletes it.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.db.dao.AddProcessDao;
import com.zentetro.cloud.model.LocalProcessModel;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProcessRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.Result;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.List;

/**
 * mLongitude and mLatitude, used in initParams, are not declared in this class and are inherited
 * from FixPositionActivity.
 */
public class AddProcessConfirmActivity extends FixPositionActivity implements View.OnClickListener {

    private TextView mTvProject;
    private TextView mTvUnitProject;
    private TextView mTvDivisionalProject;
    private View mLlSubDivisionalProjectContent;
    private TextView mTvSubDivisionalProject;
    private TextView mTvSubProject;
    private TextView mTvProcess;
    private TextView mTvCategory;
    private TextView mTvArrangement;
    private TextView mTvPileNo;
    private View mLlCategory;
    private View mLlArrangement;
    private View mLlPileNo;
    private View mDividerCategory;
    private View mDividerArrangement;
    private TextView same_type;
    private LinearLayout ll_same_type;

    /**
     * These selections hold the chosen hierarchy levels. Sub-divisional and category may be null
     * and are checked wherever they are used. Unit, divisional, sub project and process are read
     * without a null check in saveLocal, and sub project and process in initParams, so they must
     * be present before confirming.
     */
    private SelectType mSelectedUnitProject;
    private SelectType mSelectedDivisionalProject;
    private SelectType mSelectedSubDivisionalProject;
    private SelectType mSelectedSubProject;
    private SelectType mSelectedProcess;
    private SelectType mSelectedCategory;

    /**
     * Zone and position form the arrangement text. The four pile strings form the pile range, and
     * all four must be non-empty for setContent to show it.
     */
    private String mLevelZone;
    private String mLevelPosition;
    private String mStartPileKilometre;
    private String mStartPileMeter;
    private String mEndPileKilometre;
    private String mEndPileMeter;
    /**
     * The "K" default only survives when the activity gets no extras at all; otherwise
     * loadExtraData replaces it with the pile_prefix extra.
     */
    private String mPilePrefix = "K";
    /**
     * Chooses which optional fields are shown, saved and sent: 1 uses category, arrangement and
     * piles; 2 uses arrangement and piles; 3 and 5 use piles only; any other value uses none of
     * them.
     */
    private int mUnitProjectType;
    /**
     * Null when the mSameTypeList extra is absent. When set, it shows the same-type row, is stored
     * locally as JSON and is sent as comma-joined ids.
     */
    private List<SelectType> mSameList;
    /**
     * Id of an existing local record being resubmitted. Bundle.getLong yields 0 when the key is
     * missing, and 0 is treated as a new record.
     */
    private long process_id;

    /**
     * Shared DAO taken from SCApplication; it backs saveLocal and the cleanup in disposeResult.
     */
    private AddProcessDao addProcessDao;
    /**
     * 左右幅 1全幅 2左幅 3右幅
     */
    private int left_right;
    private TextView tvLeftRight;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_process_confirm;
    }

    @Override
    protected void init() {
        addProcessDao = SCApplication.addProcessDao;
        loadExtraData();
        initView();
        setListener();
        setContent();
    }

    /**
     * If there are no extras at all, every field keeps its default: null selections, type 0 and
     * left_right 0. getInt also yields 0 for a missing key.
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            process_id = bundle.getLong("process_id");
            mSelectedUnitProject = bundle.getParcelable("unit_project");
            mSelectedDivisionalProject = bundle.getParcelable("divisional_project");
            mSelectedSubDivisionalProject = bundle.getParcelable("sub_divisional_project");
            mSelectedSubProject = bundle.getParcelable("sub_project");
            mSelectedProcess = bundle.getParcelable("process");
            mSelectedCategory = bundle.getParcelable("category");
            mLevelZone = bundle.getString("level_zone");
            mLevelPosition = bundle.getString("level_position");
            mStartPileKilometre = bundle.getString("start_pile_kilometre");
            mStartPileMeter = bundle.getString("start_pile_meter");
            mEndPileKilometre = bundle.getString("end_pile_kilometre");
            mEndPileMeter = bundle.getString("end_pile_meter");
            mPilePrefix = bundle.getString("pile_prefix");
            mUnitProjectType = bundle.getInt("UnitProjectType");
            if (bundle.containsKey("mSameTypeList")) {//同类型评定项
                String strList = bundle.getString("mSameTypeList");
                // The list travels as a JSON array string rather than a parcelable list, and
                // fastjson rebuilds it as SelectType objects here.
                mSameList = JSON.parseArray(strList, SelectType.class);
            }
            left_right = bundle.getInt("left_right");
        }
    }

    /**
     * Builds a LocalProcessModel from the current fields and writes it with the DAO. The screen
     * closes only if the write succeeds.
     */
    private void saveLocal() {
        LocalProcessModel gatherPatrolModel = new LocalProcessModel();
        gatherPatrolModel.setUnit_name(mSelectedUnitProject.getName());
        gatherPatrolModel.setUnit_type(mSelectedUnitProject.getType());
        gatherPatrolModel.setDivisional_project_name(mSelectedDivisionalProject.getName());
        if(mSelectedSubDivisionalProject != null){
            gatherPatrolModel.setSub_divisional_project_name(mSelectedSubDivisionalProject.getName());
        }
        gatherPatrolModel.setSub_project_name(mSelectedSubProject.getName());
        gatherPatrolModel.setProcess_name(mSelectedProcess.getName());
        gatherPatrolModel.setProcess_id(mSelectedProcess.getId());
        // Mirrors the type rules in setContent and initParams: types 1 and 2 copy zone and
        // position, 1 also copies an optional category, and 1, 2, 3 and 5 copy the pile range and
        // prefix.
        switch (mUnitProjectType) {
            case 1:
                if(mSelectedCategory!=null){
                    gatherPatrolModel.setCategory_name(mSelectedCategory.getName());
                    gatherPatrolModel.setCategory_id(mSelectedCategory.getId());
                }
                gatherPatrolModel.setLevel_zone(mLevelZone);
                gatherPatrolModel.setLevel_position(mLevelPosition);
                gatherPatrolModel.setStart_pile_kilometre(mStartPileKilometre);
                gatherPatrolModel.setStart_pile_meter(mStartPileMeter);
                gatherPatrolModel.setEnd_pile_kilometre(mEndPileKilometre);
                gatherPatrolModel.setEnd_pile_meter(mEndPileMeter);
                gatherPatrolModel.setPile_prefix(mPilePrefix);
                break;
            case 2:
                gatherPatrolModel.setLevel_zone(mLevelZone);
                gatherPatrolModel.setLevel_position(mLevelPosition);
                gatherPatrolModel.setStart_pile_kilometre(mStartPileKilometre);
                gatherPatrolModel.setStart_pile_meter(mStartPileMeter);
                gatherPatrolModel.setEnd_pile_kilometre(mEndPileKilometre);
                gatherPatrolModel.setEnd_pile_meter(mEndPileMeter);
                gatherPatrolModel.setPile_prefix(mPilePrefix);
                break;
            case 3:
                gatherPatrolModel.setStart_pile_kilometre(mStartPileKilometre);
                gatherPatrolModel.setStart_pile_meter(mStartPileMeter);
                gatherPatrolModel.setEnd_pile_kilometre(mEndPileKilometre);
                gatherPatrolModel.setEnd_pile_meter(mEndPileMeter);
                gatherPatrolModel.setPile_prefix(mPilePrefix);
                break;
            case 5:
                gatherPatrolModel.setStart_pile_kilometre(mStartPileKilometre);
                gatherPatrolModel.setStart_pile_meter(mStartPileMeter);
                gatherPatrolModel.setEnd_pile_kilometre(mEndPileKilometre);
                gatherPatrolModel.setEnd_pile_meter(mEndPileMeter);
                gatherPatrolModel.setPile_prefix(mPilePrefix);
                break;
        }
        gatherPatrolModel.setUnit_project_type(mUnitProjectType);
        gatherPatrolModel.setLeft_right(left_right);
        // Stored as the same JSON array form it arrived in, so the list can be parsed back the
        // same way later.
        if (mSameList != null) {
            gatherPatrolModel.setSame_type_list(JSON.toJSONString(mSameList));
        }
        // Ties the row to the logged-in user in F.mUser; that user must be set here. The creation
        // time is reset on every save, including updates.
        gatherPatrolModel.setBelongUserId(F.mUser.getId());
        gatherPatrolModel.setCreat_time(System.currentTimeMillis());
        try {
            // A positive id overwrites that row through updatePatrol; otherwise a new row is
            // inserted.
            if(process_id>0){
                gatherPatrolModel.setId(process_id);
                addProcessDao.updatePatrol(gatherPatrolModel);
            }else {
                addProcessDao.inserPatrol(gatherPatrolModel);
            }
            // Listeners get the refresh event only after the write succeeds. On SQLException the
            // trace is printed, a toast is shown and the screen stays open so the user can retry.
            EventBus.getDefault().post(new ProcessRefreshEvent());
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
            showToast("保存失败");
        }
    }

    private void initView() {
        mTvProject = (TextView)findViewById(R.id.add_process_confirm_tv_project);
        mTvUnitProject = (TextView)findViewById(R.id.add_process_confirm_tv_unit_project);
        mTvDivisionalProject = (TextView)findViewById(R.id.add_process_confirm_tv_divisional_project);
        mLlSubDivisionalProjectContent = findViewById(R.id.add_process_confirm_ll_sub_divisional_project_content);
        mTvSubDivisionalProject = (TextView)findViewById(R.id.add_process_confirm_tv_sub_divisional_project);
        mTvSubProject = (TextView)findViewById(R.id.add_process_confirm_tv_sub_project);
        mTvProcess = (TextView)findViewById(R.id.add_process_confirm_tv_process);
        mTvCategory = (TextView)findViewById(R.id.add_process_confirm_tv_category);
        mTvArrangement = (TextView)findViewById(R.id.add_process_confirm_tv_arrangement);
        mTvPileNo = (TextView)findViewById(R.id.add_process_confirm_tv_pile_no);
        mLlCategory = findViewById(R.id.add_process_confirm_ll_category);
        mLlArrangement = findViewById(R.id.add_process_confirm_ll_arrangement);
        mLlPileNo = findViewById(R.id.add_process_confirm_ll_pile_no);
        mDividerCategory = findViewById(R.id.add_process_confirm_divider_category);
        mDividerArrangement = findViewById(R.id.add_process_confirm_divider_arrangement);
        same_type = (TextView) findViewById(R.id.same_type);
        ll_same_type = (LinearLayout) findViewById(R.id.ll_same_type);
        // Depends on loadExtraData having run first; otherwise mSameList would still be null and
        // the row would never be made visible.
        if(mSameList!=null){
            ll_same_type.setVisibility(View.VISIBLE);
        }
        tvLeftRight = (TextView) findViewById(R.id.fu);
    }

    private void setListener() {
        // The back button and the confirm button share this activity as their listener.
        int[] res = {R.id.ab_btn_back, R.id.add_process_confirm_btn_confirm};
        for (int id : res) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.add_process_confirm_btn_confirm:
                checkBeforeSubmit();
                break;
        }
    }

    /**
     * Picks the dialog text from the network state when it opens: a submit prompt when online, an
     * offer to save locally when offline.
     */
    private void checkBeforeSubmit() {
        String str = "确认保存并提交？";
        if (!NetworkUtil
                .isNetworkConnected(AddProcessConfirmActivity.this)) {
            str = "当前无网络，是否将信息保存在本地？";
        }
        showNewAlertDialog(str, "取消", "确认", new OnNewClickListener() {
            @Override
            public void onRightClick() {
                // The network is checked again when Confirm is tapped, so the action follows the
                // connection state at that moment, not when the dialog opened.
                if (NetworkUtil.isNetworkConnected(
                        AddProcessConfirmActivity.this)) {
                    loadData(API.APPLY_PROCEDURE, true);
                } else {
                    saveLocal();
                }
            }

            // Cancel only closes the dialog; no fields change.
            @Override
            public void onLeftClick() {
            }
        });
    }

    /**
     * Fills the summary texts and row visibility from the loaded fields. It requires
     * Config.selectedProject to be set; any other selection that is null simply leaves its text
     * unset.
     */
    private void setContent() {
        mTvProject.setText(Config.selectedProject.getProjectName());
        if (mSelectedUnitProject != null) {
            mTvUnitProject.setText(mSelectedUnitProject.getName());
        }
        if (mSelectedDivisionalProject != null) {
            mTvDivisionalProject.setText(mSelectedDivisionalProject.getName());
        }
        // The sub-divisional row is hidden outright when that level is absent, unlike the other
        // levels, whose rows stay as laid out.
        mLlSubDivisionalProjectContent.setVisibility(mSelectedSubDivisionalProject == null ? View.GONE : View.VISIBLE);
        if (mSelectedSubDivisionalProject != null) {
            mTvSubDivisionalProject.setText(mSelectedSubDivisionalProject.getName());
        }
        if (mSelectedSubProject != null) {
            mTvSubProject.setText(mSelectedSubProject.getName());
        }
        if (mSelectedProcess != null) {
            mTvProcess.setText(mSelectedProcess.getName());
        }
        if(mSelectedCategory!=null){
            mTvCategory.setText(mSelectedCategory.getName());
        }

        if (!TextUtils.isEmpty(mLevelZone) && !TextUtils.isEmpty(mLevelPosition)) {
            // Example: zone "A" and position "3" give "A区第3层". If either is empty, nothing is set.
            mTvArrangement.setText(mLevelZone + "区第" + mLevelPosition + "层");
        }
        if (!TextUtils.isEmpty(mStartPileKilometre)
                && !TextUtils.isEmpty(mStartPileMeter)
                && !TextUtils.isEmpty(mEndPileKilometre)
                && !TextUtils.isEmpty(mEndPileMeter)
                ) {


            // Example: prefix "K", start 12 and 300, end 12 and 450 give "K12 + 300 - K12 + 450".
            mTvPileNo.setText(mPilePrefix + mStartPileKilometre +
                    " + " + mStartPileMeter +
                    " - " + mPilePrefix + mEndPileKilometre +
                    " + " + mEndPileMeter);
        }
        if (mSameList != null) {
            // Each name gets a trailing "、", and the last one is removed afterwards. Names "X" and
            // "Y" give "X、Y", and an empty list gives an empty string.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mSameList.size(); i++) {
                stringBuffer.append(mSameList.get(i).getName() + "、");
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            same_type.setText(stringBuffer.toString());
        }
        // Only turns rows on; rows for other types keep whatever visibility the layout gives them.
        switch (mUnitProjectType) {
            case 1:
                mLlCategory.setVisibility(View.VISIBLE);
                mDividerCategory.setVisibility(View.VISIBLE);
                mLlArrangement.setVisibility(View.VISIBLE);
                mDividerArrangement.setVisibility(View.VISIBLE);
                mLlPileNo.setVisibility(View.VISIBLE);
                break;
            case 2:
                mLlArrangement.setVisibility(View.VISIBLE);
                mDividerArrangement.setVisibility(View.VISIBLE);
                mLlPileNo.setVisibility(View.VISIBLE);
                break;
            case 3:
                mLlPileNo.setVisibility(View.VISIBLE);
                break;
            case 5:
                mLlPileNo.setVisibility(View.VISIBLE);
                break;
        }
        // Maps the width code to its label. 0, or any other value, leaves the text view unchanged.
        switch (left_right) {
            case 1:
                tvLeftRight.setText("全幅");
                break;
            case 2:
                tvLeftRight.setText("左幅");
                break;
            case 3:
                tvLeftRight.setText("右幅");
                break;
        }
    }

    /**
     * Fills the APPLY_PROCEDURE request with the user credentials, project, company, location and
     * selections. The optional keys follow the same unit-type rules as saveLocal.
     */
    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case APPLY_PROCEDURE:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("company_id", Config.companyId);
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                // evaluate_id is the sub project's id, not the process's id.
                param.addParam("evaluate_id", mSelectedSubProject.getId());
                param.addParam("process_id", mSelectedProcess.getId());
                param.addParam("left_right", left_right);//（左右幅 1全幅 2左幅 3右幅）
                if(mSameList!=null){
                    // The ids are joined with commas and the trailing one is dropped: ids 4 and 7
                    // give "4,7".
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < mSameList.size(); i++) {
                        stringBuffer.append(mSameList.get(i).getId() + ",");
                    }
                    if (stringBuffer.length() > 0) {
                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    }
                    param.addParam("same_evaluate_ids", stringBuffer.toString());
                }
                param.addParam("type", mUnitProjectType);

                // procedure_type is only sent for type 1, and only when a category was chosen.
                if(mSelectedCategory!=null && mUnitProjectType == 1){
                    param.addParam("procedure_type", mSelectedCategory.getId());
                }
                if (mUnitProjectType == 1 || mUnitProjectType == 2) {
                    param.addParam("level_zone", mLevelZone);
                    param.addParam("level_position", mLevelPosition);
                }
                // Types 1, 2, 3 and 5 all send the pile range, but the prefix is never sent.
                if (mUnitProjectType == 1 || mUnitProjectType == 2
                        || mUnitProjectType == 3
                        || mUnitProjectType == 5) {
                    param.addParam("start_pile_kilometre", mStartPileKilometre);
                    param.addParam("start_pile_meter", mStartPileMeter);
                    param.addParam("end_pile_kilometre", mEndPileKilometre);
                    param.addParam("end_pile_meter", mEndPileMeter);
                }
                break;
        }

    }

    /**
     * A null result is ignored, leaving the screen open. The server message is shown as a toast
     * whether or not the request succeeded.
     */
    @Override
    protected void disposeResult(API api, String result) {
        if (result != null) {
            switch (api) {
                case APPLY_PROCEDURE:
                    Result result1 = fromJson(result, Result.class);
                    showToast(result1.getMsg());
                    if (result1.isSuccess()) {
                        // After a successful upload, the local copy being resubmitted is deleted.
                        // A failed delete is only printed, and the refresh and finish still
                        // happen.
                        if(process_id>0){
                            try {
                                addProcessDao.deletePatrolById(process_id);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        EventBus.getDefault().post(new ProcessRefreshEvent());
                        finish();
                    }
                    break;
            }
        }
    }


}
