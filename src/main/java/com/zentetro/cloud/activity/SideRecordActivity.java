/*
 * Drives a multi-tab record form whose four panels (construction process, supervision work, record
 * data, found issues) are shown one at a time by a RadioGroup, along with a photo grid that takes
 * up to getMaxPhotoNum() images. mImagePathList feeds SelectPhotoAdapter and keeps one
 * "image_add_url" entry at its end as the add slot while there is room. A photo is added by
 * tapping that slot: onAddPhoto opens the base class's upload menu, and the result comes back
 * through onActivityResult into addCapturePhoto or addSelectPhoto. Deletion comes back from the
 * adapter through onSelectPhotoDelete, and every path through the list ends by redrawing the grid.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.model.MParam;
import com.zentetro.common.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 旁站记录
 */
public class SideRecordActivity extends UploadPhotoBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SelectPhotoAdapter.OnSelectPhotoListener {

    private TextView mTvCompany;
    private TextView mTvProject;
    private TextView mTvSubProject;
    private TextView mTvProcess;
    private TextView mTvType;
    private RadioGroup mRgTab;
    /**
     * Panel containers for the four tabs; onCheckedChanged keeps exactly one of them visible for
     * the known tab ids.
     */
    private View mLlConstructionProcess;
    private View mLlSupervisionWork;
    private View mLlRecordData;
    private View mLlFindIssues;
    /**
     * 施工进程
     */
    private EditText mEtManagerCnt;
    private EditText mEtConstructorCnt;
    private TextView mTvRigType;
    private EditText mEtSingleReinforcementCage;
    private TextView mTvInstallationMode;
    private TextView mTvConnectionMode;
    private TextView mTvInstallStartTime;
    private TextView mTvInstallEndTime;
    private TextView mTvHoleCleaningStartTime;
    private TextView mTvHoleCleaningEndTime;
    private TextView mTvConcreteSupplyMode;
    private TextView mTVConcreteConnectMode;
    private TextView mTvPouringStartTime;
    private TextView mTvPouringEndTime;
    private NoScrollGridView mGvPhoto;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    /**
     * Paths shown by the photo grid, given to SelectPhotoAdapter in initView, so each change here
     * is followed by notifyDataSetChanged. Holds real photo paths in the order added, then at most
     * one "image_add_url" placeholder, present only while the list has fewer than getMaxPhotoNum()
     * entries.
     */
    private List<String> mImagePathList;

    /**
     * 监理工作
     */
    private EditText mEtWorkBrief;

    /**
     * 记录数据
     */
    private EditText mEtAperture;
    private EditText mEtDepth;
    private EditText mEtPrecipitationLayerThickness;
    private EditText mEtMudWeight;
    private EditText mEtViscosity;
    private EditText mEtSedimentConcentration;
    private EditText mEtMainReinforcementRootNum;
    private EditText mEtMainReinforcementSpacing;
    private EditText mEtSpiralBarsSpacing;
    private EditText mEtStiffenerSpacing;
    private TextView mTvWeldType;
    private EditText mEtWeldLength;
    private EditText mEtAcousticTubeLength;
    private EditText mEtAcousticTubeCnt;
    private EditText mEtSpecificGravityOfMudAfterTwoCleaning;
    private EditText mEtViscosityAfterTwoCleaning;
    private EditText mEtSedimentConcentrationAfterTwoCleaning;
    private EditText mEtPrecipitationLayerThicknessAfterTwoCleaning;
    private EditText mEtFirstSealedConcreteSquare;
    private EditText mEtFirstDuctDeepBuried;
    private EditText mEtSlump;
    private EditText mEtTotalAmountOfConcretePouring;
    private EditText mEtElevationOfConcreteTop;
    private EditText mEtHigherThanDesignPileTop;

    /**
     * 发现问题
     */
    private EditText mEtIssues;
    private EditText mEtOpinion;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_side_record;
    }

    @Override
    protected int getMaxPhotoNum() {
        // Cap on mImagePathList size with the placeholder counted: with 8 photos the placeholder
        // still fits (size 9); with 9 photos it is left out.
        return 9;
    }

    @Override
    protected void init() {
        // initView must come first, because setListener uses mRgTab and mSelectPhotoAdapter, which
        // are created there.
        initView();
        setListener();
    }

    private void initView() {
        //tab
        mTvCompany = (TextView) findViewById(R.id.side_record_tv_company);
        mTvProject = (TextView) findViewById(R.id.side_record_tv_project);
        mTvSubProject = (TextView) findViewById(R.id.side_record_tv_sub_project);
        mTvProcess = (TextView) findViewById(R.id.side_record_tv_process);
        mTvType = (TextView) findViewById(R.id.side_record_tv_type);
        mRgTab = (RadioGroup) findViewById(R.id.side_record_rg_tab);

        //施工进程
        mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
        mEtManagerCnt = (EditText) findViewById(R.id.side_record_et_manager_cnt);
        mEtConstructorCnt = (EditText) findViewById(R.id.side_record_et_constructor_cnt);
        mTvRigType = (TextView) findViewById(R.id.side_record_tv_rig_type);
        mEtSingleReinforcementCage = (EditText) findViewById(R.id.side_record_et_single_reinforcement_cage);
        mTvInstallationMode = (TextView) findViewById(R.id.side_record_tv_installation_mode);
        mTvConnectionMode = (TextView) findViewById(R.id.side_record_tv_connection_mode);
        mTvInstallStartTime = (TextView) findViewById(R.id.side_record_tv_install_start_time);
        mTvInstallEndTime = (TextView) findViewById(R.id.side_record_tv_install_end_time);
        mTvHoleCleaningStartTime = (TextView) findViewById(R.id.side_record_tv_hole_cleaning_start_time);
        mTvHoleCleaningEndTime = (TextView) findViewById(R.id.side_record_tv_hole_cleaning_end_time);
        mTvConcreteSupplyMode = (TextView) findViewById(R.id.side_record_tv_concrete_supply_mode);
        mTVConcreteConnectMode = (TextView) findViewById(R.id.side_record_tv_concrete_connect_mode);
        mTvPouringStartTime = (TextView) findViewById(R.id.side_record_tv_pouring_start_time);
        mTvPouringEndTime = (TextView) findViewById(R.id.side_record_tv_pouring_end_time);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.side_record_gv_photo);
        // The list starts with only the placeholder, so the grid first shows just the add slot.
        mImagePathList = new ArrayList<>();
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);

        //监理工作
        mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
        mEtWorkBrief = (EditText) findViewById(R.id.side_record_et_work_brief);

        //记录数据
        mLlRecordData = findViewById(R.id.side_record_ll_record_data);
        mEtAperture = (EditText) findViewById(R.id.side_record_et_aperture);
        mEtDepth = (EditText) findViewById(R.id.side_record_et_depth);
        mEtPrecipitationLayerThickness = (EditText) findViewById(R.id.side_record_et_precipitation_layer_thickness);
        mEtMudWeight = (EditText) findViewById(R.id.side_record_et_mud_weight);
        mEtViscosity = (EditText) findViewById(R.id.side_record_et_viscosity);
        mEtSedimentConcentration = (EditText) findViewById(R.id.side_record_et_sediment_concentration);
        mEtMainReinforcementRootNum = (EditText) findViewById(R.id.side_record_et_main_reinforcement_root_num);
        mEtMainReinforcementSpacing = (EditText) findViewById(R.id.side_record_et_main_reinforcement_spacing);
        mEtSpiralBarsSpacing = (EditText) findViewById(R.id.side_record_et_spiral_bars_spacing);
        mEtStiffenerSpacing = (EditText) findViewById(R.id.side_record_et_stiffener_spacing);
        mTvWeldType = (TextView) findViewById(R.id.side_record_tv_weld_type);
        mEtWeldLength = (EditText) findViewById(R.id.side_record_et_weld_length);
        mEtAcousticTubeLength = (EditText) findViewById(R.id.side_record_et_acoustic_tube_length);
        mEtAcousticTubeCnt = (EditText) findViewById(R.id.side_record_et_acoustic_tube_cnt);
        mEtSpecificGravityOfMudAfterTwoCleaning = (EditText) findViewById(R.id.side_record_et_specific_gravity_of_mud_after_two_cleaning);
        mEtViscosityAfterTwoCleaning = (EditText) findViewById(R.id.side_record_et_viscosity_after_two_cleaning);
        mEtSedimentConcentrationAfterTwoCleaning = (EditText) findViewById(R.id.side_record_et_sediment_concentration_after_two_cleaning);
        mEtPrecipitationLayerThicknessAfterTwoCleaning = (EditText) findViewById(R.id.side_record_et_precipitation_layer_thickness_after_two_cleaning);
        mEtFirstSealedConcreteSquare = (EditText) findViewById(R.id.side_record_et_first_sealed_concrete_square);
        mEtFirstDuctDeepBuried = (EditText) findViewById(R.id.side_record_et_first_duct_deep_buried);
        mEtSlump = (EditText) findViewById(R.id.side_record_et_slump);
        mEtTotalAmountOfConcretePouring = (EditText) findViewById(R.id.side_record_et_total_amount_of_concrete_pouring);
        mEtElevationOfConcreteTop = (EditText) findViewById(R.id.side_record_et_elevation_of_concrete_top);
        mEtHigherThanDesignPileTop = (EditText) findViewById(R.id.side_record_et_higher_than_design_pile_top);

        //发现问题
        mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);
        mEtIssues = (EditText) findViewById(R.id.side_record_et_issues);
        mEtOpinion = (EditText) findViewById(R.id.side_record_et_opinion);
    }


    private void setListener() {
        // IDs of every EditText across the four panels; each one gets the touch listener below.
        int[] etResIds = {
                R.id.side_record_et_manager_cnt,
                R.id.side_record_et_constructor_cnt,
                R.id.side_record_et_single_reinforcement_cage,
                R.id.side_record_et_work_brief,
                R.id.side_record_et_aperture,
                R.id.side_record_et_depth,
                R.id.side_record_et_precipitation_layer_thickness,
                R.id.side_record_et_mud_weight,
                R.id.side_record_et_viscosity,
                R.id.side_record_et_sediment_concentration,
                R.id.side_record_et_main_reinforcement_root_num,
                R.id.side_record_et_main_reinforcement_spacing,
                R.id.side_record_et_spiral_bars_spacing,
                R.id.side_record_et_stiffener_spacing,
                R.id.side_record_et_weld_length,
                R.id.side_record_et_acoustic_tube_length,
                R.id.side_record_et_acoustic_tube_cnt,
                R.id.side_record_et_specific_gravity_of_mud_after_two_cleaning,
                R.id.side_record_et_viscosity_after_two_cleaning,
                R.id.side_record_et_sediment_concentration_after_two_cleaning,
                R.id.side_record_et_precipitation_layer_thickness_after_two_cleaning,
                R.id.side_record_et_first_sealed_concrete_square,
                R.id.side_record_et_first_duct_deep_buried,
                R.id.side_record_et_slump,
                R.id.side_record_et_total_amount_of_concrete_pouring,
                R.id.side_record_et_elevation_of_concrete_top,
                R.id.side_record_et_higher_than_design_pile_top,
                R.id.side_record_et_issues,
                R.id.side_record_et_opinion
        };
        for (int etId : etResIds) {
            // On touch, the field is made focusable in both modes; returning false passes the
            // event on to the EditText's own handling, so the same touch can still focus it and
            // place the cursor.
            findViewById(etId).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }

        // The back, submit and save buttons all go to onClick, which picks the action by view id.
        int[] resIds = {
                R.id.ab_btn_back,
                R.id.side_record_ll_submit,
                R.id.side_record_ll_save
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mRgTab.setOnCheckedChangeListener(this);
        // The adapter's onAddPhoto and onSelectPhotoDelete callbacks land in this activity.
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All four panels are hidden first so only the chosen one ends up visible; a checked id
        // not matched below leaves them all hidden.
        mLlConstructionProcess.setVisibility(View.GONE);
        mLlSupervisionWork.setVisibility(View.GONE);
        mLlRecordData.setVisibility(View.GONE);
        mLlFindIssues.setVisibility(View.GONE);
        switch (checkedId) {
            case R.id.side_record_rb_construction_process:
                mLlConstructionProcess.setVisibility(View.VISIBLE);
                break;
            case R.id.side_record_rb_supervision_work:
                mLlSupervisionWork.setVisibility(View.VISIBLE);
                break;
            case R.id.side_record_rb_record_data:
                mLlRecordData.setVisibility(View.VISIBLE);
                break;
            case R.id.side_record_rb_find_issues:
                mLlFindIssues.setVisibility(View.VISIBLE);
                break;
        }
    }

    /******************************************   选择图片   *********************************************************/
    @Override
    public void onAddPhoto() {
        // Opens the base activity's upload menu; a captured or picked photo comes back through
        // onActivityResult.
        showUploadMenuDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base activity also receives every result.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //拍照
                case RequestCode.CAPTURE_PHOTO:
                    addCapturePhoto();
                    break;

                //本地图片
                case RequestCode.SELECT_PHOTO:
                    addSelectPhoto(data);
                    break;
            }
        }
    }

    private void addCapturePhoto() {
        // The placeholder is removed first so the new photo goes before it, and is added back only
        // if room remains. Example: [a, b, add] becomes [a, b], then [a, b, c]; size 3 < 9, so it
        // ends as [a, b, c, add].
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        // mCapturePhotoPath is inherited from the base activity and names the file of the photo
        // just taken.
        mImagePathList.add(mCapturePhotoPath);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    private void addSelectPhoto(Intent data) {
        // Only a select_photo_code of 100 is acted on; any other value, including the -1 default
        // when the extra is absent, leaves the list untouched.
        int resultCode = data.getIntExtra("select_photo_code", -1);
        if (resultCode == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = data.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            // Paths already in the list are skipped, so picking the same image twice adds it once.
            // Once the list reaches getMaxPhotoNum(), the remaining picks are dropped with a
            // toast. Example: 7 photos (placeholder removed) and 3 new picks: two are added to
            // reach 9, and the third triggers the toast and ends the loop.
            for (String path : paths) {
                if (mImagePathList.contains(path)) {
                    continue;
                }
                if (mImagePathList.size() == getMaxPhotoNum()) {
                    showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                    break;
                }
                mImagePathList.add(path);
                hasUpdate = true;
            }
            // The placeholder returns only if room is left; in the example above the size is 9, so
            // it stays out and the add slot disappears.
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            // The grid is redrawn only when a path was added; if every pick was a duplicate, the
            // placeholder was removed and re-added at the same end position, so the list looks as
            // before.
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // The position is the grid index, which matches the list index because the placeholder
        // always sits last. Example: deleting one of 9 photos leaves 8, so the placeholder is
        // added back and the add slot reappears.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onFinishUpload() {

    }

    @Override
    protected void initParams(MParam param) {
        API api = param.getApi();
        switch (api.ordinal()) {

        }
    }

    @Override
    protected void disposeResult(API api, String value) {
        if (value == null) {
            return;
        }

        switch (api.ordinal()) {

        }
    }
}
