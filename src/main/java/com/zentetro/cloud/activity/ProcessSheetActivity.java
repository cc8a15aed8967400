/*
 * Shows a process sheet loaded from the server for the process passed in the launching intent, and
 * lets the user fill its check items, inspection quantities, a pass or fail result, an explanation
 * and a grid of photos or videos capped by getMaxPhotoNum, then save or submit the result. Startup
 * sends PROCESS_SHEET, and disposeResult fills the views through setSheetContent; initParams
 * builds the parameters for each API, so every loadData call relies on fields set beforehand. The
 * grid list mImagePathList carries an "image_add_url" entry as its add tile, which the add and
 * delete paths keep after the real entries while the list is under nine. Saving or submitting runs
 * validation and a confirmation dialog, then uploads new local photos, then new videos, with
 * onFinishUpload chaining the stages before ADD_PROCESS_RESULT is sent; a successful result posts
 * two bus events and closes the screen.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AddProcedureNumAdapter;
import com.zentetro.cloud.adapter.ProcessCheckAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProcedureNum;
import com.zentetro.cloud.model.ProcedureNumData;
import com.zentetro.cloud.model.ProcessCheck;
import com.zentetro.cloud.model.ProcessRefreshEvent;
import com.zentetro.cloud.model.ProcessSheet;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.TodoCompleteEvent;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultProcessSheet;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.NoScrollListView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.zentetro.common.view.switchbutton.SwitchButton;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
* 页面描述：申请流程加工单
*/

public class ProcessSheetActivity extends UploadPhotoBaseActivity
        implements View.OnClickListener,SelectPhotoAdapter.OnSelectPhotoListener,
        CompoundButton.OnCheckedChangeListener,AdapterView.OnItemClickListener,
        StatusLayout.OnReloadListener,AddProcedureNumAdapter.OnSelectProcedureNumListener,
        OnSelectTypeListener {

    /**
     * Switches between loading, success, failed and disconnected states; the sheet content is only
     * revealed after a successful PROCESS_SHEET response.
     */
    private StatusLayout mStatusLayout;

    /**
     * The process handed in under the "process" extra; its id, result id, type and result status
     * drive requests, validation and prefill, and it must be present because most methods
     * dereference it without a null check.
     */
    private com.zentetro.cloud.model.Process mProcess;
    /**
     * Sheet body from the last successful PROCESS_SHEET response; null until then, so the
     * elevation branch of onItemClick depends on that load having finished.
     */
    private ProcessSheet mProcessSheet;
    private TextView mTvName,mTvProcess,mTvCompany,mTvResult;
    private SwitchButton mSbResult;
    private EditText mEtExplain;
    private LinearLayout ll_same;
    private TextView process_info_tv_same;

    private NoScrollListView mLvProcessCheck;
    private ProcessCheckAdapter mProcessCheckAdapter;
    private List<ProcessCheck> mProcessCheckList;

    private NoScrollListView mLvReport;
    private AddProcedureNumAdapter mAddProcedureNumAdapter;
    private List<ProcedureNum> mProcedureNumList;
    /**
     * Row of the inspection quantity whose type is being chosen; showSelectTypeDialog and
     * onSelectType both index mProcedureNumList with it.
     */
    private int mActionProcedureNumPos;
    /**
     * Reused buffer that initParams clears and rebuilds on each ADD_PROCESS_RESULT request, from
     * either all rows or only the complete ones.
     */
    private List<ProcedureNumData> mProcedureNumDataList;
    private List<ProcedureNum> mProcedureNumComplete; //已填写完整的报验工程量
    private View mLlBottom,mLlProcessCheck, mLlProcedureNum;
    /**
     * Inspection quantity types from PROCEDURE_NUM; null until that response arrives, which
     * onSelectProcedureNum uses to decide whether to fetch first.
     */
    private List<SelectType> mTypeList;

    private NoScrollGridView mGvPhoto;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    /**
     * Local paths, remote URLs and the "image_add_url" add tile shown in the photo grid; both the
     * upload split and the photo count checks work on this list.
     */
    private List<String> mImagePathList;

    /**
     * mProcessType copies the sheet type and selects which check item screen opens;
     * mDealProcessCheckPos is the check item awaiting a FILL_PROCESS_CHECK result.
     */
    private int mProcessType,mDealProcessCheckPos;

    private String mOpinion;
    /**
     * mResultStatus is 1 for pass and 2 for fail, following the switch; mSubmitType is set by the
     * save or submit button before checkBeforeSubmit runs and is later sent as sub_status.
     */
    private int mResultStatus=1, mSubmitType;

    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    private View mParent,mBg;
    /**
     * Position and size info of the tapped thumbnail, used by the viewer to animate from it and
     * back to it.
     */
    private Info infoTo;
    private TextView left_right_fu;

    /**
     * Background fades for the photo viewer; their 500 ms durations are set in initView.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);

    /**
     * Set when the user asked for the type dialog before mTypeList had loaded, so the
     * PROCEDURE_NUM response opens it once and then clears the flag.
     */
    private boolean mNeedShowDialog;
    /**
     * Pages of the photo viewer, rebuilt on each browsePhotos call and also used by onBackPressed
     * for the closing animation.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();

    /**
     * Local photo and video paths still to upload, split out of mImagePathList on confirmation;
     * onFinishUpload reads videoPaths to decide whether a video stage follows the photos.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Remote URLs sent in the image parameter: entries already on the server plus what the photo
     * and video upload stages add.
     */
    private List<String> mPhotoAttachment;
    private List<String> mVideoAttachment = new ArrayList<>();
    /**
     * Which upload stage is running, so onFinishUpload can tell the end of the photo stage from
     * the end of the video stage.
     */
    private boolean mIsUploadPhoto=false;
    private boolean mIsUploadVideo=false;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_process_sheet;
    }

    @Override
    protected void init() {
        // Order matters: the extras must be read before the PROCESS_SHEET request, whose
        // parameters use the result id of mProcess, and views must exist before listeners are
        // attached.
        loadExtraData();
        initView();
        setListener();
        loadData(API.PROCESS_SHEET,false);
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            mProcess = extras.getParcelable("process");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.process_sheet_status_layout);
        // Stays in the loading state until disposeResult, a reload or a network change updates it.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        
        mLlBottom = findViewById(R.id.process_sheet_ll_bottom);
        mLlProcessCheck = findViewById(R.id.process_sheet_ll_process_check);
        mLlProcedureNum = findViewById(R.id.process_sheet_ll_procedure_num);
        mTvName = (TextView) findViewById(R.id.process_sheet_tv_name);
        mTvProcess = (TextView) findViewById(R.id.process_sheet_tv_process);
        mTvCompany = (TextView) findViewById(R.id.process_sheet_tv_company);
        mProcessCheckList = new ArrayList<>();
        mLvProcessCheck = (NoScrollListView) findViewById(R.id.process_sheet_lv_check);
        mProcessCheckAdapter = new ProcessCheckAdapter(this, mProcessCheckList);
        mLvProcessCheck.setAdapter(mProcessCheckAdapter);

        mTvResult = (TextView) findViewById(R.id.process_sheet_tv_result);
        mSbResult = (SwitchButton) findViewById(R.id.process_sheet_sb_result);
        mEtExplain = (EditText) findViewById(R.id.process_sheet_et_explain);
        ll_same = (LinearLayout) findViewById(R.id.ll_same);
        process_info_tv_same = (TextView) findViewById(R.id.process_info_tv_same);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.process_sheet_gv_photo);
        mImagePathList = new ArrayList<>();
        // Seeds the grid with only the add tile, so an empty selection still shows one tappable
        // cell.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);

        mProcedureNumList = new ArrayList<>();
        mLvReport = (NoScrollListView) findViewById(R.id.process_sheet_lv_procedure_num);
        mAddProcedureNumAdapter = new AddProcedureNumAdapter(this, mProcedureNumList);
        mLvReport.setAdapter(mAddProcedureNumAdapter);
        // Both embedded lists are made non-focusable so they do not take focus themselves.
        mLvReport.setFocusable(false);
        mProcedureNumDataList = new ArrayList<>();

        //=============photoview================
        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Converts 15 dp to pixels for the gap between viewer pages; at a density of 2.0 the gap
        // is 30 px.
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
        left_right_fu = (TextView) findViewById(R.id.left_right_fu);
    }

    private void setListener() {
        // Makes the explanation field focusable once it is touched; returning false lets the touch
        // continue to the normal editing handling.
        mEtExplain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        // All four buttons route to onClick, which tells them apart by view id.
        int[] resIds = {R.id.ab_btn_back,R.id.process_sheet_ll_add_procedure_num,
                R.id.process_sheet_ll_save,R.id.process_sheet_ll_submit};
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mLvProcessCheck.setOnItemClickListener(this);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        mSbResult.setOnCheckedChangeListener(this);
        mAddProcedureNumAdapter.setOnSelectProcedureNumListener(this);
        // The grid shares onItemClick with the check list; onItemClick tells them apart by
        // comparing the parent view.
        mGvPhoto.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.process_sheet_ll_submit: //提交
                mSubmitType = 2;
                checkBeforeSubmit();
                break;
            case R.id.process_sheet_ll_save: //保存
                mSubmitType = 1;
                checkBeforeSubmit();
                break;
            case R.id.process_sheet_ll_add_procedure_num: //添加报验工程量
                // Appends an empty row; on submit empty rows are skipped, but a partly filled row
                // blocks submission.
                mProcedureNumList.add(new ProcedureNum());
                mAddProcedureNumAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the submit-only checks, then asks for confirmation and starts the upload chain; a save
     * (type 1) skips every check and goes straight to the dialog.
     */
    private void checkBeforeSubmit() {
        if (mSubmitType == 2) {
            // Only items whose is_require is 1 and which are still unfilled block submission;
            // items with any other value pass.
            for (ProcessCheck processCheck : mProcessCheckList) {
                if (processCheck.getIs_require() != 0) {
                    if (processCheck.getIs_require() == 1 && processCheck.isUnfilled()) {
                        showToast("请完善检查项");
                        return;
                    }
                }
            }
        }
        mOpinion = mEtExplain.getText().toString();
        if (mSubmitType == 2) { //判断附件
            Log.i("zze", "mImagePathList==>" + mImagePathList.size());
            if (TextUtils.isEmpty(mOpinion)){
                showToast("请填写详细说明");
                return;
            }
            Log.i("zze", "type==>" + mProcess.getType());

            // The size checks count the add tile, which is present while the list is under nine
            // entries, so type 1 needs at least 7 entries (six real items plus the tile) and other
            // types need 3 (two items plus the tile).
            if(mProcess.getType()==1){
              if(mImagePathList.size()<7){
                  showToast("请上传至少6张照片");
                  return;
              }
            }else{
                if(mImagePathList.size()<3){
                    showToast("请上传至少2张照片");
                    return;
                }
            }


            // Rebuilt on every submit so initParams sends only complete rows; an empty row is
            // dropped silently, while a row that is neither complete nor empty stops the submit
            // with a toast.
            mProcedureNumComplete= new ArrayList<>();
            if (mProcedureNumList.size()>0){
                for (ProcedureNum procedureNum: mProcedureNumList) {
                    if(procedureNum.isComplete()){
                        mProcedureNumComplete.add(procedureNum);
                    }else {
                        if(!procedureNum.isEmpty()){
                            showToast("请完善报验工程量");
                            return;
                        }
                    }
                }
            }

        }
        //提示确认提交
        showNewAlertDialog("确认"+(mSubmitType==2?"提交":"保存")+"？","取消","确认", new OnNewClickListener() {
            @Override
            public void onLeftClick() {  }
            @Override
            public void onRightClick() {
                // Entries whose path contains "http" are already on the server and are kept as
                // URLs; everything else, including the add tile, goes to paths, and the tile is
                // removed next.
                if (mImagePathList.size()>1){
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    List<String> paths = new ArrayList<>();
                    for (String path:mImagePathList) {
                        if(path.contains("http")){ //已上传的附件
                            mPhotoAttachment.add(path);
                        }else{
                            paths.add(path);
                        }
                    }

                    if (paths.contains("image_add_url")) {
                        paths.remove("image_add_url");
                    }
                    photoPaths = new ArrayList<>();
                    videoPaths=new ArrayList<>();
                    for (String path:paths) {
                        // Local files ending in .mp4 go to the video upload, all others to the
                        // photo upload.
                        if(path.endsWith(".mp4")){
                            videoPaths.add(path);
                        }else{
                            photoPaths.add(path);
                        }
                    }

                    // Starts the chain at its first non-empty stage: photos first, then videos
                    // through onFinishUpload, and only then ADD_PROCESS_RESULT; with nothing local
                    // to upload the request is sent at once.
                    if(photoPaths.size()>0){
                        mIsUploadPhoto=true;
                        compressPhoto(0, photoPaths);
                    }else if(videoPaths.size()>0){
                        mIsUploadVideo=true;
                        uploadFiles(videoPaths);
                    }else{
                        loadData(API.ADD_PROCESS_RESULT, true);
                    }


                }else{
                    // A list of one entry is normally just the add tile, so this submits with
                    // empty attachment lists.
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    loadData(API.ADD_PROCESS_RESULT, true);
                }
            }
        });



    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid taps open entries ending in mp4 in the video player and show any other entry in the
        // in-page zoom viewer, animating out of the tapped thumbnail.
        if (parent == mGvPhoto) { //查看照片或视频
            String item = mImagePathList.get(position);
            if (item.endsWith("mp4")) {
                Bundle extras = new Bundle();
                extras.putString("video_url", item);
                switchActivity(VideoPlayActivity.class,extras);
            }else{
                ImageView p = (ImageView) parent.getChildAt(position).findViewById(R.id.item_select_photo_img);
                browsePhotos(((PhotoView)p).getInfo(),item);
            }
        } else if (parent == mLvProcessCheck) {
            // The position is remembered so that onActivityResult with FILL_PROCESS_CHECK can mark
            // this same item as filled (status 1).
            mDealProcessCheckPos = position;
            ProcessCheck checkItem = mProcessCheckList.get(position);
            Bundle extras = new Bundle();
            extras.putLong("process_id", mProcess.getId());
            extras.putLong("process_check_id", checkItem.getId());
            extras.putLong("process_result_id", mProcess.getResultId());
            extras.putString("process_check_name", checkItem.getName());
            // Type 1 and type 3 sheets open the generic fill screen; type 2 picks a screen by the
            // item's own type, and any other value leaves cls null so the tap opens nothing.
            Class cls = null;
            if (mProcessType == 1) {
                extras.putInt("type", mProcessType);
                cls = FillProcessCheckActivity.class;
            } else if (mProcessType == 2) {
                // 检查项是否为坐标/高程类型
                int MeasType = checkItem.getProcessType();
                    if (MeasType == 1) { // 坐标
                        cls = AddCoordinateActivity.class;

                    } else if (MeasType == 2) { // 高程
                        // The elevation screen also needs the relation id, the item's current
                        // status and the sheet's engineering type, so mProcessSheet must already
                        // be loaded.
                        extras.putLong("process_relation_id", checkItem.getRelation_id());
                        extras.putInt("process_state",checkItem.getStatus());
                        extras.putInt("process_type",mProcessSheet.getEngineeringType());
                        cls = AddElevationActivity.class;
                    }


            } else if (mProcessType == 3) {
                extras.putInt("type", mProcessType);
                cls = FillProcessCheckActivity.class;
            }
            if (cls != null) {
                switchActivityForResult(cls, RequestCode.FILL_PROCESS_CHECK, extras);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the switch to the status value sent with the result: checked gives 1, unchecked
        // gives 2.
        mResultStatus = isChecked ? 1 : 2;
        mTvResult.setText(isChecked ? "通过" : "未通过");
    }

    @Override
    public void onSelectProcedureNum(int position) {
        // Remembered so the dialog and onSelectType act on the same row.
        mActionProcedureNumPos = position;
        // The type list is fetched lazily; the flag asks disposeResult to open the dialog when the
        // list arrives, otherwise the cached list is shown at once.
        if (mTypeList == null) {
            mNeedShowDialog = true;
            loadData(API.PROCEDURE_NUM,false);
        } else {
            showSelectTypeDialog();
        }
    }

    @Override
    public void onDeteleProcedure(int position) {
        mProcedureNumList.remove(position);
        mAddProcedureNumAdapter.notifyDataSetChanged();
    }

    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        dialog.setTypes(mTypeList);
        // Preselects the row's current id and name in the dialog.
        ProcedureNum procedureNum = mProcedureNumList.get(mActionProcedureNumPos);
        dialog.setSelectedType(new SelectType(procedureNum.getId(), procedureNum.getName()));
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        // Copies the id, name and unit of the chosen type into the remembered row, then refreshes
        // the list.
        ProcedureNum procedureNum = mProcedureNumList.get(mActionProcedureNumPos);
        procedureNum.setId(type.getId());
        procedureNum.setName(type.getName());
        procedureNum.setUnit(type.getUnit());
        mAddProcedureNumAdapter.notifyDataSetChanged();
    }


    @Override
    public void onAddPhoto() {
        showUploadMenuDialog(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored, so a check item is only marked filled when its
        // screen reports RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO: // 相机拍照返回
                    addCapturePhoto(data);
                    break;
                case RequestCode.FILL_PROCESS_CHECK: // 录入单项检查
                    mProcessCheckList.get(mDealProcessCheckPos).setStatus(1);
                    mProcessCheckAdapter.notifyDataSetChanged();
                    break;
                case RequestCode.SSP_VIDEO: // 录像
                    addCaptureVideo(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removing the tile before appending and re-adding it afterwards keeps it last; with eight
     * photos plus the tile, the tile is removed, the ninth photo is added, and no tile returns
     * because the size is no longer under nine.
     */
    private void addCapturePhoto(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url");
                }
                mImagePathList.add(bundle.getString("img"));
                if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addSelectPhoto(Intent intent) {
        // Only a result code of 100 is accepted; anything else, including the default -1 when the
        // extra is missing, leaves the list untouched.
        int resultCode = intent.getIntExtra("select_photo_code", - 1);
        if (resultCode != 100) {
            return;
        }
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        List<String> paths = intent.getStringArrayListExtra("select_photo_path");
        boolean hasUpdate = false;
        // Paths already in the list are skipped, and the loop stops with a toast once the list
        // holds nine entries, so remaining selections are dropped.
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
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        // The grid is refreshed only when at least one new path was added.
        if (hasUpdate) {
            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Recorded .mp4 files are compressed into a new file in the images folder, named VID_ plus a
     * yyyyMMdd_HHmmss timestamp, and the compressed copy is what joins the grid; other non-empty
     * paths are added directly.
     */
    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(path)&&path.endsWith(".mp4")) {
            //压缩
            String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat(
                    "yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    // The progress dialog created here is updated by onProgress and dismissed on
                    // success or failure.
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    mUploadProgressDialog.dismiss();
                    if (mImagePathList.contains("image_add_url")) {
                        mImagePathList.remove("image_add_url");
                    }
                    // Adds the compressed file's path, not the original recording.
                    mImagePathList.add(destPath);
                    if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                        mImagePathList.add("image_add_url");
                    }
                    mSelectPhotoAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail() {
                    // On failure nothing is added to the grid.
                    mUploadProgressDialog.dismiss();
                }

                @Override
                public void onProgress(float percent) {
                    // Truncates the fractional percent, so 42.7 shows as 42.
                    mUploadProgressDialog.setProgress((int) percent);
                }
            });
        } else if(!TextUtils.isEmpty(path)){
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            mImagePathList.add(path);
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // Deleting always leaves room below nine, so the tile is re-added if it was missing; with
        // nine real items, deleting one leaves eight plus the tile.
        mImagePathList.remove(position);

        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // Cap on grid entries used by every add path and the tile logic; the tile counts toward it
        // while present.
        return 9;
    }

    /**
     * Handles the end of an upload stage, using the flags to tell which one ended. After photos,
     * the new URLs join mPhotoAttachment and the video stage starts if local videos remain,
     * otherwise the result is sent; after videos, the new URLs join mVideoAttachment and the
     * result is sent. Each flag is cleared once its stage is handled.
     */
    @Override
    protected void onFinishUpload() {
        if(mIsUploadPhoto){
            // mAttachment, from the base class, is appended entry by entry; a null or empty array
            // adds nothing.
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s: mAttachment) {
                    mPhotoAttachment.add(s);
                }
            }
            if ((videoPaths != null && videoPaths.size() > 0)){
                mIsUploadVideo=true;
                uploadFiles(videoPaths);
            }else{
                loadData(API.ADD_PROCESS_RESULT, true);
            }
            mIsUploadPhoto=false;
        }else if(mIsUploadVideo){
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s: mAttachment) {
                    mVideoAttachment.add(s);
                }
            }
            loadData(API.ADD_PROCESS_RESULT, true);
            mIsUploadVideo=false;
        }
    }

    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("project_id", Config.selectedProject.getId());
        switch (param.getApi()) {
            case PROCESS_SHEET: // 申请流程加工单
                param.addParam("result_id", mProcess.getResultId());
                break;
            case PROCEDURE_NUM: // 报验工程量
                param.addParam("procedure_id", mProcess.getId());
                param.addParam("result_id", mProcess.getResultId());
                param.addParam("type", mProcessType);
                break;
            case ADD_PROCESS_RESULT: // 添加结果
                // The location fields are taken as they are at the moment the request is built.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("result_id", mProcess.getResultId());
                param.addParam("sub_status", mSubmitType); // 类型：1，保存；2，提交
                if (!TextUtils.isEmpty(mOpinion)) {
                    param.addParam("opinion", mOpinion);
                }
                param.addParam("status", mResultStatus);
                if(mPhotoAttachment==null){
                    mPhotoAttachment= new ArrayList<>();
                }
                // Photo URLs come first, then video URLs, in one image list; mPhotoAttachment is
                // created empty if no confirmation has set it yet, because the ArrayList copy
                // constructor throws on null.
                List<String> images = new ArrayList<>(mPhotoAttachment);
                images.addAll(mVideoAttachment);

                param.addParam("image", images);
                // Submits send only the rows checkBeforeSubmit found complete, saves send every
                // row; nums is omitted when that selection is empty.
                if (mProcedureNumList.size() != 0) {
                    List<ProcedureNum> procedureNums = mSubmitType == 2
                            ? mProcedureNumComplete : mProcedureNumList;
                    mProcedureNumDataList.clear();
                    for (ProcedureNum procedureNum : procedureNums) {
                        mProcedureNumDataList.add(new ProcedureNumData(procedureNum));
                    }
                    if (mProcedureNumDataList.size() > 0) {
                        param.addParam("nums", mProcedureNumDataList);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored entirely, leaving the status layout as it was.
        if (response != null) {
            switch (api) {
                case PROCESS_SHEET:
                    ResultProcessSheet resultProcessSheet = fromJson(response, ResultProcessSheet.class);
                    // The status layout leaves the loading state on a successful response, and shows
                    // the failure state otherwise.
                    if (resultProcessSheet.isSuccess()) {
                        mProcessSheet = resultProcessSheet.getBody();
                        // A successful but empty body still marks the layout as loaded, just
                        // without filling the views.
                        if (mProcessSheet != null) {
                            setSheetContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case PROCEDURE_NUM: // 报验工程量类型
                    ResultSelectType resultSelectType = fromJson(response, ResultSelectType.class);
                    if (resultSelectType.isSuccess()) {
                        mTypeList = resultSelectType.getBody();
                        // Opens the dialog only if a tap was waiting; the preload started from
                        // setSheetContent only caches the list.
                        if (mNeedShowDialog) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case ADD_PROCESS_RESULT:
                    Result result = fromJson(response, Result.class);
                    Log.i("zze", result.getMsg());
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        // Posts both events on the default bus before closing; on failure nothing
                        // is posted and the user stays on the page with the server message.
                        EventBus.getDefault().post(new ProcessRefreshEvent());
                        EventBus.getDefault().post(new TodoCompleteEvent());

                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the page from mProcessSheet: header texts, submit bar visibility, related names, check
     * items, inspection quantities, the prefilled result and attachments, the side label and the
     * explanation hint.
     */
    private void setSheetContent() {
        mTvName.setText(mProcessSheet.getDescribe());
        mTvProcess.setText(mProcessSheet.getProcessName());
        mTvCompany.setText(mProcessSheet.getCompanyName());
        mLlBottom.setVisibility(mProcess.canSubmit() ? View.VISIBLE : View.GONE);
        ll_same.setVisibility(mProcessSheet.getSame_name().size()==0?View.GONE:View.VISIBLE);
        // Joins the related names with commas and drops the trailing one, so names A and B become
        // "A,B"; an empty list hides the row and leaves the text empty.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mProcessSheet.getSame_name().size(); i++) {
            sb.append(mProcessSheet.getSame_name().get(i).toString() + ",");
        }
        if(sb.length()>0){
            sb.deleteCharAt(sb.length()-1);
        }


        process_info_tv_same.setText(sb.toString());

        mProcessType = mProcessSheet.getType();
        mProcessCheckList.clear();
        // Check items are shown only for sheet types 1 to 3; other types leave the list empty and
        // its section as the layout sets it.
        if (mProcessType == 1 || mProcessType == 2 ||
                mProcessType == 3) {
            mProcessCheckList.addAll(mProcessSheet.getChecked());
            mProcessCheckAdapter.notifyDataSetChanged();
            mLlProcessCheck.setVisibility(View.VISIBLE);
        }
        int engineeringType = mProcessSheet.getEngineeringType();
        // Inspection quantities apply only when both type and engineering type are 1; the type
        // list is fetched now without opening the dialog, and an empty row is added when the sheet
        // has none so there is something to fill.
        if (mProcessType == 1 && engineeringType == 1) {
            loadData(API.PROCEDURE_NUM,false);
            mProcedureNumList.clear();
            mProcedureNumList.addAll(mProcessSheet.getProcedureNum());
            if (mProcedureNumList.size() == 0) {
                mProcedureNumList.add(new ProcedureNum());
            }
            mAddProcedureNumAdapter.notifyDataSetChanged();
            mLlProcedureNum.setVisibility(View.VISIBLE);
        }

        // Result, opinion and attachments are prefilled only when the process result status is 1;
        // the stored attachment URLs replace the grid contents and the tile is appended while
        // under nine entries.
        if(mProcess.getResultStatus()==1){
            mSbResult.setChecked(mProcessSheet.getStatus() == 1);
            if (!TextUtils.isEmpty(mProcessSheet.getOpinion())) {
                mEtExplain.setText(mProcessSheet.getOpinion());
            }
            mImagePathList.clear();
            for (String photo : mProcessSheet.getImage()) {
                mImagePathList.add(photo);
            }
            if (mImagePathList.size() < getMaxPhotoNum() || mImagePathList.size() == 0) {
                mImagePathList.add("image_add_url");
            }
            mSelectPhotoAdapter.notifyDataSetChanged();
        }else if(mProcess.getResultStatus()==3){

        }

        // Values 1 to 3 choose the full, left or right side label; 0 or any other value keeps the
        // layout's text.
        switch (mProcessSheet.getLeft_right()){
            case 0:
                break;
            case 1:
                left_right_fu.setText("全幅");
                break;

            case 2:
                left_right_fu.setText("左幅");
                break;

            case 3:
                left_right_fu.setText("右幅");
                break;

        }

        // The sheet's exterior text becomes the explanation hint.
        mEtExplain.setHint(mProcessSheet.getExterior());

    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // On reconnect the sheet is reloaded from scratch; while disconnected only the status
        // display changes.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.PROCESS_SHEET,false);
        }
    }

    @Override
    public void onReload() {
        // Retrying from the failure state repeats the initial PROCESS_SHEET load.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.PROCESS_SHEET,false);
    }
    /**
     * Builds one zoomable page per picture, loading paths containing "http" from the network and
     * others from local storage, then shows the overlay. Tapping any page fades the background and
     * animates back to the thumbnail before hiding the overlay.
     */
    private void browsePhotos( Info info, String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (final String pic : pics) {
            final PhotoView view = new PhotoView(ProcessSheetActivity.this);
            view.enable();
            if(pic.contains("http")){
                ImageLoaderUtil.display(pic,view);
            }else{
                ImageLoaderUtil.displayFromSDCard(pic,view);
            }
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBg.startAnimation(out);
                    view.animaTo(infoTo, new Runnable() {
                        @Override
                        public void run() {
                            mParent.setVisibility(View.GONE);
                        }
                    });
                }
            });
            viewContainer.add(view);
        }
        // Only the first page animates out of the thumbnail; the grid passes a single picture, so
        // it is also the only page.
        viewContainer.get(0).animaFrom(infoTo);

        mPhotoPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPhotoPager.setCurrentItem(0);
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBackPressed() {
        // While the viewer overlay is showing, Back closes it with the same animation as a tap
        // instead of leaving the screen.
        if (mParent.isShown()) {
            mBg.startAnimation(out);
            viewContainer.get(0).animaTo(infoTo, new Runnable() {
                @Override
                public void run() {
                    mParent.setVisibility(View.GONE);
                }
            });
        } else {
            finish();
        }
    }

}
