/*
 * Shows one approval record and lets the user either hand it to chosen supervisors or submit an
 * audit opinion with optional photos and videos. init reads the approval id from the intent, then
 * requests the supervisor list and the approval detail. Each request started with loadData gets
 * its parameters in initParams and its reply in disposeResult, matched by the API value. The
 * special-supervision checkbox picks the path: when checked, submit sends ASSIGN_SU with the
 * chosen supervisor ids; when unchecked, submit uploads pending photos, then videos, and finally
 * sends APPROVAL_CHECK with the collected file entries. mImagePathList is shared by the picker
 * callbacks, the grid adapter and submit, and keeps a sentinel "image_add_url" entry at its end
 * while it has room.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AttachmentAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.SelectMultiTypeDialog;
import com.zentetro.cloud.model.ApprovalDetail;
import com.zentetro.cloud.model.ApprovalRefreshEvent;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.TodoCompleteEvent;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultApprovalDetail;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectMultiTypeListener;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 报审项目
 */
public class ApprovalAssignActivity extends UploadPhotoBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, StatusLayout.OnReloadListener, AdapterView.OnItemClickListener, OnSelectMultiTypeListener, SelectPhotoAdapter.OnSelectPhotoListener {

    /**
     * Approval record id from the "approval_id" extra; it stays 0 when the intent carries no
     * extras. It is sent as "id" in the detail, assign and check requests.
     */
    private long mApprovalId;
    private ApprovalDetail mApprovalDetail;
    private StatusLayout mStatusLayout;
    private TextView mTvCompany;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvContent;
    private NoScrollGridView mGvAttachment;
    private View mLlAudit;
    private CheckBox mCbSpecialSupervision;
    private TextView mTvSpecialSupervision;
    private EditText mEtAuditOpinion;
    private RadioGroup mRgAuditResult;
    private NoScrollGridView mGvPhoto;

    /**
     * Supervisors from the PROJECT_SU reply. It stays null until that reply succeeds, which is how
     * onClick knows it must fetch the list before opening the picker.
     */
    private List<SelectType> mSuMemberList;
    private Attachment[] mAttachmentArray;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Supervisors chosen in the dialog, in mSuMemberList order; rebuilt from scratch on every
     * confirm.
     */
    private List<SelectType> mSelectSuList;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    /**
     * Local paths of pending photos and videos, plus the sentinel "image_add_url". It holds at
     * most getMaxPhotoNum() entries, with the sentinel counted while it is present.
     */
    private List<String> mImagePathList;
    /**
     * Checked flags from the last dialog confirm, passed back so the dialog reopens with the same
     * ticks; index i matches index i of mSuMemberList.
     */
    private boolean[] mSuChecked;
    /**
     * Chosen names joined with "、". An empty value means nobody was chosen and blocks the assign
     * submit.
     */
    private String mSuMembers;
    /**
     * Ids copied from mSelectSuList just before ASSIGN_SU is sent, and sent as "su_id".
     */
    private long[] mSelectSu;
    private String mAuditOpinion;
    /**
     * 1 agree, 2 reject, 3 report, set by the radio group; it stays 0 until a button is checked.
     */
    private int mAuditStatus;
    /**
     * 500 ms fades for the full-screen viewer; `out` fades its background when the viewer closes.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    private ViewPager mPhotoPager;
    /**
     * Start position the viewer zooms out from and back to.
     */
    private Info infoTo;
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    private CirclePageIndicator mIndicator;
    private View mParent;
    private View mBg;
    /**
     * Set when the supervisor field is tapped before the list arrived, so the PROJECT_SU reply
     * opens the dialog.
     */
    private boolean mNeedShowDialog;
    /**
     * Split of the pending paths made at submit time; photos are uploaded before videos.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Tells onFinishUpload whether the batch that just ended held photos or videos, and so which
     * list gets the results and what step comes next.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;
    /**
     * Entries collected from finished uploads; both lists are sent together as "examine_file".
     */
    private List<String> mPhotoAttachment = new ArrayList<>();
    private List<String> mVideoAttachment = new ArrayList<>();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_approval_assign;
    }

    @Override
    protected void init() {
        // Extras are read first so mApprovalId is set before initParams builds the APPROVAL_DETAIL
        // request, and views are bound before listeners are attached to them.
        loadExtraData();
        initView();
        setListener();
        loadData(API.PROJECT_SU, false);
        loadData(API.APPROVAL_DETAIL, false);
    }

    /**
     * 加载上个页面传递过来的数据
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mApprovalId = bundle.getLong("approval_id");
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.approval_assign_status_layout);
        // The page shows the loading state until the detail reply arrives.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvCompany = (TextView) findViewById(R.id.approval_assign_tv_company);
        mTvName = (TextView) findViewById(R.id.approval_assign_tv_name);
        mTvTime = (TextView) findViewById(R.id.approval_assign_tv_time);
        mTvContent = (TextView) findViewById(R.id.approval_assign_tv_content);
        mGvAttachment = (NoScrollGridView) findViewById(R.id.approval_assign_gv_attachment);
        mGvAttachment.setFocusable(false);

        mLlAudit = findViewById(R.id.approval_assign_ll_audit);
        mCbSpecialSupervision = (CheckBox) findViewById(R.id.approval_assign_cb_special_supervision);
        mTvSpecialSupervision = (TextView) findViewById(R.id.approval_assign_tv_special_supervision);
        mEtAuditOpinion = (EditText) findViewById(R.id.approval_assign_et_audit_opinion);
        mRgAuditResult = (RadioGroup) findViewById(R.id.approval_assign_rg_audit_result);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.approval_assign_gv_photo);

        mImagePathList = new ArrayList<>();
        // The list starts with only the sentinel, which takes one of the nine slots; at submit a
        // size of 1 means there are no files.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);


        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // A 15 dp gap between viewer pages, converted to pixels through the screen density; a
        // density of 2.0 gives 30 px.
        mPhotoPager.setPageMargin ((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    /**
     * 对控件设置监听器
     */
    private void setListener() {
        // The opinion field becomes focusable on touch; returning false lets the EditText still
        // handle the touch itself.
        mEtAuditOpinion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        // 设置点击事件响应
        int[] resIds = {R.id.ab_btn_back, R.id.approval_assign_btn_cancel, R.id.approval_assign_btn_submit};
        // Back, cancel and submit share onClick; the supervisor field gets its listener only while
        // the checkbox is checked.
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mGvAttachment.setOnItemClickListener(this);
        mCbSpecialSupervision.setOnCheckedChangeListener(this);
        mRgAuditResult.setOnCheckedChangeListener(this);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any focused input has its soft keyboard hidden before the click is handled.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.approval_assign_btn_cancel:
                finish();
                break;
            case R.id.approval_assign_btn_submit:
                checkBeforeSubmit();
                break;
            // Reachable only while the checkbox is checked, since onCheckedChanged attaches and
            // removes this listener.
            case R.id.approval_assign_tv_special_supervision:
                // If PROJECT_SU has not succeeded yet, the flag makes disposeResult open the
                // dialog once the list arrives, so a second tap is not needed.
                if (mSuMemberList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_SU, false);
                } else {
                    showSelectMultiTypePopup();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交前的检查项
     */
    private void checkBeforeSubmit() {
        // The opinion is read on every submit but only checked and sent on the audit path.
        mAuditOpinion = mEtAuditOpinion.getText().toString();
        // Checked means the assign path, which needs at least one supervisor; unchecked means the
        // audit path, which needs a non-empty opinion. Both ask for confirmation before sending.
        if (mCbSpecialSupervision.isChecked()) {
            if (TextUtils.isEmpty(mSuMembers)) {
                showToast("请分配专监审核");
            } else {
                // A non-empty mSuMembers means onSelectMultiType filled mSelectSuList, so its ids
                // are copied in that order.
                mSelectSu = new long[mSelectSuList.size()];
                for (int i = 0; i < mSelectSuList.size(); i++) {
                    mSelectSu[i] = mSelectSuList.get(i).getId();
                }
                showNewAlertDialog("确认提交？", "取消", "确认", new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        loadData(API.ASSIGN_SU, false);
                    }
                });
            }
        } else {
            if (TextUtils.isEmpty(mAuditOpinion)) {
                showToast("请输入审核意见");
            } else {
                showNewAlertDialog("确认提交？", "取消", "确认", new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // More than one entry means at least one real path besides the sentinel;
                        // with nine real paths there is no sentinel at all.
                        if (mImagePathList.size() > 1) {
                            // Resetting here keeps entries from an earlier attempt out of this
                            // request.
                            mPhotoAttachment = new ArrayList<>();
                            mVideoAttachment = new ArrayList<>();
                            List<String> paths = new ArrayList<>();
                            paths.addAll(mImagePathList);
                            // The sentinel is dropped only from the copy; mImagePathList keeps it
                            // for the grid.
                            if (paths.contains("image_add_url")) {
                                paths.remove("image_add_url");
                            }

                            photoPaths = new ArrayList<>();
                            videoPaths = new ArrayList<>();
                            // Paths are sorted by suffix alone: ".mp4" goes to videos, anything
                            // else to photos. For example [a.jpg, b.mp4, image_add_url] gives
                            // photos [a.jpg] and videos [b.mp4].
                            for (String path : paths) {
                                if (path.endsWith(".mp4")) {
                                    videoPaths.add(path);
                                } else {
                                    photoPaths.add(path);
                                }
                            }
                            // Photos go first through compressPhoto; onFinishUpload then starts
                            // the videos and finally sends APPROVAL_CHECK. With no photos the
                            // video upload starts directly.
                            if (photoPaths.size() > 0) {
                                mIsUploadPhoto = true;
                                compressPhoto(0, photoPaths);
                            } else if (videoPaths.size() > 0) {
                                mIsUploadVideo = true;
                                uploadFiles(videoPaths);
                            }
                        } else {
                            // With no files the check request goes out at once with empty
                            // attachment lists.
                            mPhotoAttachment = new ArrayList<>();
                            mVideoAttachment = new ArrayList<>();
                            loadData(API.APPROVAL_CHECK, true);
                        }
                    }
                });
            }
        }
    }

    /**
     * 弹出专监选择框
     */
    private void showSelectMultiTypePopup() {
        // The dialog gets the current list and the previous flags; its confirm comes back through
        // onSelectMultiType.
        SelectMultiTypeDialog dialog = new SelectMultiTypeDialog(this);
        dialog.setOnSelectMultiTypeListener(this);
        dialog.setTitle(R.string.select_supervisor);
        dialog.setTypes(mSuMemberList);
        dialog.setCheckedStatus(mSuChecked);
        dialog.show();
    }

    @Override
    public void onSelectMultiType(boolean[] checked) {
        // The selection is rebuilt from the flags. For example flags {true, false, true} over A,
        // B, C give the list [A, C] and the text "A、C". With nothing checked the text is empty,
        // and checkBeforeSubmit rejects the submit.
        StringBuilder sb = new StringBuilder();
        mSuChecked = checked;
        mSelectSuList = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                mSelectSuList.add(mSuMemberList.get(i));
                sb.append(mSuMemberList.get(i).getName());
                sb.append("、");
            }
        }
        // Only the "、" appended after the last chosen name is removed.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        mSuMembers = sb.toString();
        mTvSpecialSupervision.setText(mSuMembers);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids map to status values; any other id leaves the previous value.
        switch (checkedId) {
            case R.id.approval_assign_rb_reject:
                mAuditStatus = 2;
                break;
            case R.id.approval_assign_rb_agree:
                mAuditStatus = 1;
                break;
            case R.id.approval_assign_rb_report:
                mAuditStatus = 3;
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking enables the supervisor field and hides the audit section; unchecking detaches
        // the listener and shows the section again, so only the inputs of one path are usable at a
        // time.
        mTvSpecialSupervision.setOnClickListener(isChecked ? this : null);
        mTvSpecialSupervision.setEnabled(isChecked);
        mLlAudit.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Detail attachments: type 1 opens the browser at the tapped index over all attachment
        // URLs, type 2 opens the document reader with that file's URL, and other types do nothing.
        if (parent == mGvAttachment) {
            Attachment item = mAttachmentArray[position];
            int fileType = item.getType();
            if (fileType == 1) {
                getUrl(position, mAttachmentArray);
            } else if (fileType == 2) {
                Bundle extras = new Bundle();
                extras.putString("doc_file_url", item.getUrl());
                switchActivity(FileReaderActivity.class, extras);
            }
        } else if (parent == mGvPhoto) {
            // The pending-file grid opens the same browser over mImagePathList, with the position
            // matching the grid index.
            getUrl(position, mImagePathList);
        }
    }

    /**
     * 跳转到图片浏览页面
     * @param clickPosition 点击位置
     * @param attachmentArray 图片集合
     */
    private void getUrl(int clickPosition, Attachment[] attachmentArray) {
        // Every attachment's URL, whatever its type, goes into a JSON array string under "data",
        // and the tapped index goes under "position", so the browser can page through the whole
        // set.
        JSONArray array = new JSONArray();
        for (Attachment model : attachmentArray) {
            array.add(model.getUrl());
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", array.toJSONString());
        bundle.putInt("position", clickPosition);
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    /**
     * 跳转到图片浏览页面
     * @param clickPosition 点击位置
     * @param list 图片集合
     */
    private void getUrl(int clickPosition, List<String> list) {
        // Same bundle shape as the array overload, but the string list is serialised by fastjson
        // directly.
        Bundle bundle = new Bundle();
        bundle.putString("data", JSON.toJSONString(list));
        bundle.putInt("position", clickPosition);
        switchActivity(AttaBrowserActivity.class, bundle);
    }


    @Override
    public void onAddPhoto() {
        // The add cell opens the upload menu; its choice comes back through onActivityResult.
        showUploadMenuDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored; each known request code feeds one of the three add methods.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO:
                    addCapturePhoto();
                    break;
                case RequestCode.SELECT_PHOTO:
                    addSelectPhoto(data);
                    break;
                case RequestCode.SSP_VIDEO:
                    addCaptureVideo(data);
                    break;
            }
        }
    }

    /**
     * 拍摄的图片数据解析
     */
    private void addCapturePhoto() {
        // Pattern shared by all add methods: remove the sentinel, append the new path, and
        // re-append the sentinel only while the size stays under nine. With eight real paths,
        // adding one gives nine, so no sentinel returns.
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        mImagePathList.add(mCapturePhotoPath);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 从相册选择图片数据解析
     *
     * @param data 相册选择后回调数据
     */
    private void addSelectPhoto(Intent data) {
        // Only result code 100 in "select_photo_code" is handled; any other value leaves the list
        // unchanged.
        if (data.getIntExtra("select_photo_code", -1) == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = data.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            // Paths already in the list are skipped, so the same image is added only once. At nine
            // entries a toast is shown and the remaining picks are dropped.
            for (String path : paths) {
                if (mImagePathList.contains(path)) {
                    continue;
                }
                if (mImagePathList.size() == getMaxPhotoNum()) {
                    showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                    break;
                } else {
                    mImagePathList.add(path);
                    hasUpdate = true;
                }
            }
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            // With no additions, the sentinel was removed and re-appended at the end, so the list
            // is unchanged and no refresh is needed.
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 摄像返回数据解析
     * @param data 返回数据
     */
    private void addCaptureVideo(Intent data) {
        final String path = data.getStringExtra("take_path");
        // An ".mp4" recording is compressed into a new file before it is added; any other
        // non-empty path is added as it is; an empty or missing path changes nothing.
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            // The compressed copy goes in F.imagesFolder, named VID_ plus a yyyyMMdd_HHmmss stamp
            // of the current time.
            final String destPath = F.imagesFolder + File.separator + "VID_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            // 压缩视频，成功后加入待上传列表
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    mUploadProgressDialog.dismiss();
                    if (mImagePathList.contains("image_add_url")) {
                        mImagePathList.remove("image_add_url");
                    }
                    // The compressed copy's path is queued, not the original recording.
                    mImagePathList.add(destPath);
                    if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                        mImagePathList.add("image_add_url");
                    }
                    mSelectPhotoAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail() {
                    mUploadProgressDialog.dismiss();
                }

                @Override
                public void onProgress(float percent) {
                    mUploadProgressDialog.setProgress((int) percent);
                }
            });
        } else if (!TextUtils.isEmpty(path)){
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
        // position is an index into mImagePathList. Afterwards the sentinel is re-added if it is
        // missing, so removing one of nine real paths leaves eight plus the sentinel.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }



    @Override
    protected int getMaxPhotoNum() {
        // A cap of nine entries in mImagePathList; the sentinel takes the last slot until nine
        // real files are present.
        return 9;
    }

    @Override
    protected void onFinishUpload() {
        // Called when an upload batch ends. After the photo batch the mAttachment entries go to
        // the photo list, then the videos start if there are any, or else the check is sent. After
        // the video batch the entries go to the video list and the check is sent.
        if (mIsUploadPhoto) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mPhotoAttachment.add(s);
                }
            }
            if (videoPaths != null && videoPaths.size() >0) {
                // The video flag is set and the photo flag cleared so the next call is handled as
                // the video batch.
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                loadData(API.APPROVAL_CHECK, true);
            }
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mVideoAttachment.add(s);
                }
            }
            loadData(API.APPROVAL_CHECK, true);
            mIsUploadVideo = false;
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the user id and token; the switch adds the fields each API needs.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        switch (param.getApi()) {
            case PROJECT_SU:
                // The supervisor list is scoped to Config.selectedProject.
                param.addParam("project_id", Config.selectedProject.getId());
                break;
            case APPROVAL_DETAIL:
                param.addParam("id", mApprovalId);
                break;
            case ASSIGN_SU:
                // Both submit requests send mLongitude and mLatitude along with the record id.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("id", mApprovalId);
                // su_id is the id array built in checkBeforeSubmit.
                param.addParam("su_id", mSelectSu);
                break;
            case APPROVAL_CHECK:
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("id", mApprovalId);
                param.addParam("opinion", mAuditOpinion);
                // The photo and video entries are joined into one list, so "examine_file" carries
                // both. For example, 2 photo entries plus 1 video entry gives a list of 3.
                List<String> examineFiles = new ArrayList<>(mPhotoAttachment);
                examineFiles.addAll(mVideoAttachment);
                // The list is attached only when it is non-empty.
                if (!examineFiles.isEmpty()) {
                    param.addParam("examine_file", examineFiles);
                }
                // The status is 0 unless a result radio button was checked.
                param.addParam("status", mAuditStatus);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response means the request failed. While the status layout is in load-content
        // mode the failure replaces the page; after the detail has loaded, failures only show a
        // toast.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            Result result;
            switch (api) {
                case PROJECT_SU:
                    ResultSelectType resultSelectSu = fromJson(response, ResultSelectType.class);
                    // On failure mSuMemberList stays null, so the next tap on the supervisor field
                    // fetches it again.
                    if (resultSelectSu.isSuccess()) {
                        mSuMemberList = resultSelectSu.getBody();
                        if (mNeedShowDialog) {
                            showSelectMultiTypePopup();
                            // Cleared so later PROJECT_SU replies do not reopen the dialog.
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case APPROVAL_DETAIL:
                    ResultApprovalDetail resultApprovalDetail = fromJson(response, ResultApprovalDetail.class);
                    if (resultApprovalDetail.isSuccess()) {
                        mApprovalDetail = resultApprovalDetail.getBody();
                        // A null body still switches to the success state, with the fields left
                        // empty.
                        if (mApprovalDetail != null) {
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Leaving load-content mode makes later failures, such as a failed submit,
                        // toast instead of covering the loaded page.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case ASSIGN_SU:
                case APPROVAL_CHECK:
                    // Both submits share reply handling: the server message is shown either way;
                    // on success two refresh events go out on EventBus and the page closes, and on
                    // failure the user stays and can retry.
                    result = fromJson(response, Result.class);
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        EventBus.getDefault().post(new ApprovalRefreshEvent());
                        EventBus.getDefault().post(new TodoCompleteEvent());
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * 设置页面控件的UI内容
     */
    private void setContent() {
        // Text fields come straight from the detail; the attachment grid gets an adapter only for
        // a non-empty array, and a null adapter clears any earlier one.
        mTvCompany.setText(mApprovalDetail.getCompanyName());
        mTvName.setText(mApprovalDetail.getName());
        mTvTime.setText(mApprovalDetail.getCreateTime());
        mTvContent.setText(mApprovalDetail.getContent());
        mAttachmentArray = mApprovalDetail.getAttachment();
        if (mAttachmentArray != null && mAttachmentArray.length != 0) {
            mAttachmentAdapter = new AttachmentAdapter(this, mAttachmentArray);
            mGvAttachment.setAdapter(mAttachmentAdapter);
        } else {
            mGvAttachment.setAdapter(null);
        }
    }


    /**
     * 调用这个方法可以浏览大图
     *
     * @param info 标示起始位置等信息
     * @param pics 图片路径，可以网络，也可以是本地
     */
    private void browsePhotos(final Info info, final String... pics) {

        // 设置一下infoTo
        this.infoTo = info;
        // A fresh PhotoView is built for each path: paths containing "http" load through the
        // network loader, others from the SD card. Tapping a page fades the background, animates
        // that view back to infoTo, then hides the overlay.
        viewContainer.clear();
        for (final String pic : pics) {
            final PhotoView view = new PhotoView(ApprovalAssignActivity.this);
            view.enable();
            if (pic.contains("http")) {
                ImageLoaderUtil.display(pic, view);
            } else {
                ImageLoaderUtil.displayFromSDCard(pic, view);
            }
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setOnClickListener(new View.OnClickListener() {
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

        // 第一张图片从起始位置放大显示
        viewContainer.get(0).animaFrom(infoTo);

        // The adapter hands out the prebuilt views by position; its count equals pics.length,
        // which matches the size of viewContainer.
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
        // The pager starts on the first page and the indicator is bound before the overlay is
        // shown.
        mPhotoPager.setCurrentItem(0);
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the viewer overlay is shown, back closes it by animating the first view back to
        // infoTo instead of leaving the page.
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

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // A network change re-enters load-content mode so a failure covers the page; on reconnect
        // only the detail is requested again, not the supervisor list.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.APPROVAL_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        // The retry on the status layout reloads the detail in load-content mode, the same way a
        // reconnect does.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.APPROVAL_DETAIL, false);
    }
}
