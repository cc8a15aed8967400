/*
 * Shows one patrol record, looked up by id, from the server or, when offline, from a local DAO
 * cache, and lets an eligible user approve or reject it. PATROL_DETAIL responses reach
 * disposeResult, which caches a record the first time it is fetched and calls setContent. Offline,
 * loadLocalData rebuilds the same object from its stored JSON strings. A rejection goes through a
 * dialog where photos and videos are collected in mImagePathList. Photos are compressed and
 * uploaded first, then videos, and only after both does AUDIT_PATROL run with the remote paths
 * gathered. checkStatus, the two upload flags and the attachment lists carry state between these
 * asynchronous steps.
 */
package com.zentetro.cloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.adapter.AttachmentAdapter;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.db.dao.PatrolDetailDao;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.PatrolDetail;
import com.zentetro.cloud.model.PatrolRefreshEvent;
import com.zentetro.cloud.model.TodoCompleteEvent;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultPatrolDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.util.NetworkUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Function:巡视详情
 */
public class PatrolDetailActivity extends UploadPhotoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StatusLayout.OnReloadListener,
        ViewPager.OnPageChangeListener, SelectPhotoAdapter.OnSelectPhotoListener{
    /**
     * Read from the "patrol_id" extra. If the intent has no extras it stays 0, and that 0 is still
     * sent as "id" and used as the cache key.
     */
    private long mPatrolId;
    /**
     * Either the parsed server body or the cached row. setContent reads it, so it must be set
     * before setContent is called.
     */
    private PatrolDetail mPatrolDetail;

    private StatusLayout mStatusLayout;
    private TextView mTvWeather, mTvStaff, mTvTime, mTvCompany, mTvProject, mTvDivisionalProject, mTvSubProject, mTvSubDivisionalProject, mTvType, mTvRange,
            mTvSituation, mTvConstruction, mTvIssue, mTvOpinion;
    private NoScrollGridView mGvAttachment;
    private LinearLayout ll_bottom;

    /**
     * Taken from mPatrolDetail in setContent. onItemClick indexes it by grid position, so it must
     * match the adapter given to mGvAttachment.
     */
    private Attachment[] mAttachmentArray;
    private AttachmentAdapter mAttachmentAdapter;

    /**
     * Set just before auditProcedure. It picks the dialog there and is sent as "status" by
     * initParams.
     */
    private int checkStatus;// 1未审核2审核通过 3驳回
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    private View mParent;
    private View mBg;
    /**
     * Target bounds used when a full-screen photo animates back to its thumbnail. browsePhotos
     * sets it, and onPageSelected replaces it with the entry for the selected page.
     */
    private Info infoTo;
    private int currentPos;
    /**
     * Read by onPageSelected to give each pager page its own return bounds, keyed by page
     * position.
     */
    private Map<Integer, Info> infoMap;
    private LinearLayout ll_reason,ll_reason_pic;
    private TextView tv_reason;
    private String[] mRejectImgArray;
    private NoScrollGridView reason_gridView;
    private EditText back_reason;
    private NoScrollGridView back_gridView;
    /**
     * Fade-in and fade-out for the photo overlay background. initView sets each to 500 ms.
     */
    AlphaAnimation in = new AlphaAnimation(0f, 1f);
    AlphaAnimation out = new AlphaAnimation(1f, 0f);
    /**
     * One PhotoView per picture shown in the pager, rebuilt by every browsePhotos call. The pager
     * adapter and onBackPressed index it by page position.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
    private SelectPhotoAdapter mSelectPhotoAdapter;
    /**
     * Files picked in the reject dialog plus the "image_add_url" entry that stands for the add
     * button. That entry is kept while the list holds fewer than getMaxPhotoNum() items.
     */
    private List<String> mImagePathList;// 照片列表
    /**
     * Tell onFinishUpload which phase just finished. Photos are uploaded before videos, so at most
     * one flag is expected to be set when the callback runs.
     */
    private boolean mIsUploadPhoto = false, mIsUploadVideo = false;
    /**
     * Remote paths gathered from the finished upload phases. initParams appends the video list to
     * the photo list to build "reject_img".
     */
    private List<String> mPhotoAttachment = new ArrayList<>(), mVideoAttachment = new ArrayList<>();
    /**
     * Local files from the reject dialog, split by their ".mp4" suffix. videoPaths is read again
     * in onFinishUpload to start the second phase.
     */
    private List<String> photoPaths = new ArrayList<>(), videoPaths = new ArrayList<>();
    /**
     * Mirrors the reject-reason text box on every change. It is cleared each time the dialog
     * opens, so a reason from an earlier dialog is never sent.
     */
    private String mBackReason;
    private PatrolDetailDao patrolDetailDao;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_patrol_detail;
    }

    @Override
    protected void init() {
        // Taken from the application before loadExtraData, because both the network path and the
        // offline path query it by mPatrolId.
        patrolDetailDao= SCApplication.patrolDetailDao;
        // Must come before any loadData call, since initParams sends mPatrolId as "id".
        loadExtraData();
        initView();
        setListener();
        // When offline at start, nothing is requested here; the connectivity broadcast on
        // registration then shows the cached copy.
        if (NetworkUtil.isNetworkConnected(this))
            loadData(API.PATROL_DETAIL, false);
    }

    /**
     * Offline path. It rebuilds array and list fields from the string columns written by
     * disposeResult. If no row exists it shows the disconnected state. A SQLException is only
     * printed, and the layout keeps its current status.
     */
    private void loadLocalData() {
        try {
            mPatrolDetail = patrolDetailDao.queryPatrol(mPatrolId);
            if (mPatrolDetail != null) {

                String strAtta=mPatrolDetail.getStrAttachment();
                // Attachments are stored as one JSON string. A null or empty value leaves the
                // model's attachment array as the DAO returned it.
                if(strAtta!=null&&!strAtta.equals("")){
                    List<Attachment> attachmentList= JSON.parseArray(strAtta,Attachment.class);
                    if(attachmentList.size()>0){
                        // Copies the parsed list into an array, because setContent and onItemClick
                        // work with Attachment[].
                        Attachment[] attachments=new Attachment[attachmentList.size()];
                        for(int i=0;i<attachmentList.size();i++){
                            attachments[i]=attachmentList.get(i);
                        }
                        mPatrolDetail.setAttachment(attachments);
                    }
                }
                String reject_img_str=mPatrolDetail.getReject_img_str();
                if (!TextUtils.isEmpty(reject_img_str)){
                    // Appends to the list already held by the model. The cached string has the
                    // same shape that disposeResult wrote with JSON.toJSONString.
                    mPatrolDetail.getReject_img().addAll(JSON.parseArray(reject_img_str,String.class));
                }

                setContent();
                mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
            } else {
                mStatusLayout.updateStatus(LayoutStatus.NETWORK_DISCONNECT);
            }
            // Clears the load-content flag, so a later failed request in disposeResult shows a
            // toast instead of the full-screen failure view.
            mStatusLayout.setLoadContent(false);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析Intent附加数据
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPatrolId = bundle.getLong("patrol_id");
        }
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.patrol_detail_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mTvWeather = (TextView) findViewById(R.id.patrol_detail_tv_weather);
        mTvStaff = (TextView) findViewById(R.id.patrol_detail_tv_staff);
        mTvTime = (TextView) findViewById(R.id.patrol_detail_tv_time);
        mTvCompany = (TextView) findViewById(R.id.patrol_detail_tv_company);
        mTvProject = (TextView) findViewById(R.id.patrol_detail_tv_project);
        mTvDivisionalProject = (TextView) findViewById(R.id.patrol_detail_tv_divisional_project);
        mTvSubProject = (TextView) findViewById(R.id.patrol_detail_tv_sub_project);
        mTvSubDivisionalProject = (TextView) findViewById(R.id.patrol_detail_tv_sub_divisional_project);
        mTvType = (TextView) findViewById(R.id.patrol_detail_tv_type);
        mTvRange = (TextView) findViewById(R.id.patrol_detail_tv_range);
        mTvSituation = (TextView) findViewById(R.id.patrol_detail_tv_situation);
        mTvConstruction = (TextView) findViewById(R.id.patrol_detail_tv_construction);
        mGvAttachment = (NoScrollGridView) findViewById(R.id.patrol_detail_gv_attachment);
        mGvAttachment.setFocusable(false);
        mTvIssue = (TextView) findViewById(R.id.patrol_detail_tv_issue);
        mTvOpinion = (TextView) findViewById(R.id.site_patrol_detail_tv_opinion);
        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Converts 15 dp to pixels. At density 2.0 that is 30 px between pages.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        ll_reason_pic = (LinearLayout) findViewById(R.id.ll_reason_pic);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
        reason_gridView.setFocusable(false);
        // Both grids share this activity's onItemClick, which tells them apart by comparing
        // parent.
        reason_gridView.setOnItemClickListener(this);
        ll_bottom=(LinearLayout)findViewById(R.id.ll_bottom);
    }

    /**
     * 设置控件监听
     */
    private void setListener() {
        // The back button in the action bar plus the reject and approve buttons in the bottom bar.
        // setContent only makes that bar visible for unreviewed records.
        int[] resIds = new int[]{R.id.ab_btn_back, R.id.process_sheet_ll_back, R.id.process_sheet_ll_submit
        };
        for (int id : resIds)
            findViewById(id).setOnClickListener(this);
        mStatusLayout.setOnReloadListener(this);
        mGvAttachment.setOnItemClickListener(this);
        mIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:// 返回
                finish();
                break;
            case R.id.process_sheet_ll_back:// 驳回
                checkStatus = 3;
                auditProcedure();
                break;
            case R.id.process_sheet_ll_submit:// 通过
                checkStatus = 2;
                auditProcedure();
                break;
        }
    }

    private void auditProcedure() {
        // Anything other than 2 (approval) opens the reject dialog. Approval only asks for
        // confirmation and then submits.
        if (checkStatus != 2) {
            // 驳回
            showBackDialog();
            return;
        }
        showNewAlertDialog("确认通过？", "取消", "确认", new OnNewClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // Approval sends no attachments. initParams adds "status" only because checkStatus
                // is 2.
                loadData(API.AUDIT_PATROL, true);
            }
        });
    }

    /**
     * Builds a new reject dialog each time. The picked files and the reason are reset here, so
     * earlier selections are dropped.
     */
    private void showBackDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_toback, null, false);
        final Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(null)
                .setView(view)
                .show();
        back_reason = (EditText) view.findViewById(R.id.back_reason);
        back_gridView = (NoScrollGridView) view.findViewById(R.id.back_gridView);

        mImagePathList = new ArrayList<>();
        // Seeds the list with only the add-button entry. SelectPhotoAdapter draws it as the tile
        // that triggers onAddPhoto.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        back_gridView.setAdapter(mSelectPhotoAdapter);
        back_gridView.setFocusable(false);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        mBackReason = "";
        back_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mBackReason = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel), back = (LinearLayout) view.findViewById(R.id.to_back);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // More than one entry means at least one real file was picked. With fewer than 9
                // real files the add entry is still present, so one file gives size 2.
                if (mImagePathList.size() > 1) {
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    List<String> paths = new ArrayList<>();
                    paths.addAll(mImagePathList);
                    // The add entry is removed from a copy, so mImagePathList still has it if the
                    // dialog state is reused.
                    if (paths.contains("image_add_url"))
                        paths.remove("image_add_url");
                    photoPaths = new ArrayList<>();
                    videoPaths = new ArrayList<>();
                    // For example, [a.jpg, b.mp4, image_add_url] gives photoPaths [a.jpg] and
                    // videoPaths [b.mp4]. Photos go first and videos are chained from
                    // onFinishUpload.
                    for (String path : paths) {
                        if (path.endsWith(".mp4")) {
                            videoPaths.add(path);
                        } else {
                            photoPaths.add(path);
                        }
                    }
                    if (photoPaths.size() > 0) {
                        mIsUploadPhoto = true;
                        compressPhoto(0, photoPaths);
                    } else {
                        // Only videos were picked, so the photo phase is skipped. onFinishUpload
                        // then takes the mIsUploadVideo branch directly.
                        if (videoPaths.size() > 0) {
                            mIsUploadVideo = true;
                            uploadFiles(videoPaths);
                        }
                    }

                } else {
                    // No files were picked, so the rejection is sent at once with only the reason.
                    loadData(API.AUDIT_PATROL, true);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids open remote content, so taps do nothing while offline.
        if (isNetworkConnected()) {
            if (parent == mGvAttachment) {
                Attachment item = mAttachmentArray[position];
                int fileType = item.getType();
                // Type 1 attachments are images opened in the gallery. Type 2 attachments are
                // documents passed to FileReaderActivity by URL. Any other type is ignored.
                if (fileType == 1) {
                    getUrl(item);
                } else if (fileType == 2) {
                    Bundle extras = new Bundle();
                    extras.putString("doc_file_url", item.getUrl());
                    switchActivity(FileReaderActivity.class, extras);
                }
            } else if (parent == reason_gridView) {
                getUrl(position, mRejectImgArray);
            }
        }
    }

    /**
     * Builds the list of image URLs only, and maps the tapped attachment to its index among them.
     * For types [1,2,1,1], tapping the third element counts one image before it, so the index is
     * 1, which is its slot in [a0,a2,a3].
     */
    private void getUrl(Attachment item) {
        JSONArray array = new JSONArray();
        int index = 0, i = 0;
        for (Attachment attachment : mAttachmentArray) {
            if (attachment.getType() == 1) {
                // Compares by reference, because item is the exact object taken from
                // mAttachmentArray.
                if (item == attachment) {
                    index = i;
                } else {
                    i++;
                }
                array.add(attachment.getUrl());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", array.toJSONString());
        bundle.putInt("position", index);
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    /**
     * The parameter shadows the field of the same name. Every reject image is passed, and the grid
     * position maps straight to the URL index.
     */
    private void getUrl(int position, String[] mAttachmentArray) {
        JSONArray array = new JSONArray();
        for (String url : mAttachmentArray) {
            array.add(url);
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", array.toJSONString());
        bundle.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the user id, the token and the patrol id. Only AUDIT_PATROL adds
        // more.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("id", mPatrolId);
        switch (param.getApi()) {
            case AUDIT_PATROL:
                param.addParam("status", checkStatus);
                if (checkStatus == 3) {
                    if (!TextUtils.isEmpty(mBackReason)) {
                        param.addParam("reject_reasons", mBackReason);
                    }
                    // Merges the video paths into the photo list, so one "reject_img" list holds
                    // photos first and then videos.
                    mPhotoAttachment.addAll(mVideoAttachment);
                    // The list is sent only when the inherited mAttachment array is non-empty. A
                    // reject without uploads therefore sends only the reason.
                    if (mAttachment != null && mAttachment.length != 0) {
                        param.addParam("reject_img", mPhotoAttachment);
                    }
                }
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response means the request failed. The full-screen failure view is used only
        // while the layout is still marked as loading content. Otherwise a toast appears and the
        // shown content stays.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case PATROL_DETAIL:
                    ResultPatrolDetail resultPatrolDetail = fromJson(response, ResultPatrolDetail.class);
                    if (resultPatrolDetail.isSuccess()) {
                        mPatrolDetail = resultPatrolDetail.getBody();
                        if (mPatrolDetail != null) {
                            try {
                                // Caches the server copy only when no row exists for this id. A
                                // record already cached keeps its first stored version.
                                PatrolDetail patrolDetail= patrolDetailDao.queryPatrol(mPatrolId);
                                if(patrolDetail==null){
                                    // Array and list fields are serialised into string columns
                                    // before insert. loadLocalData parses them back.
                                    if(mPatrolDetail.getAttachment()!=null&&mPatrolDetail.getAttachment().length>0)
                                        mPatrolDetail.setStrAttachment(JSON.toJSONString(mPatrolDetail.getAttachment()));
                                    if (mPatrolDetail.getReject_img().size()>0)
                                        mPatrolDetail.setReject_img_str(JSON.toJSONString(mPatrolDetail.getReject_img()));
                                    patrolDetailDao.inserPatrol(mPatrolDetail);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            setContent();
                        }
                        // Success is shown even when the body is null, leaving the views empty.
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case AUDIT_PATROL:
                    Result result = fromJson(response, Result.class);
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        // Tells other screens to refresh their patrol and to-do lists before this
                        // one closes. The activity finishes only on success. A failed audit keeps
                        // the screen open with the message.
                        EventBus.getDefault().post(new PatrolRefreshEvent());
                        EventBus.getDefault().post(new TodoCompleteEvent());
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * 设置界面内容
     */
    private void setContent() {
        // Fills the text views from mPatrolDetail, which must be non-null. It is called from both
        // the network path and the offline path.
        mTvStaff.setText(mPatrolDetail.getPatrolMember());
        mTvTime.setText(mPatrolDetail.getPatrolTime());
        mTvCompany.setText(mPatrolDetail.getCompanyName());
        mTvProject.setText(mPatrolDetail.getfName());
        mTvDivisionalProject.setText(mPatrolDetail.getsName());
        mTvSubProject.setText(mPatrolDetail.getlName());
        mTvSubDivisionalProject.setText(mPatrolDetail.getlName());
        mTvType.setText(mPatrolDetail.getPatrolTypeName());
        mTvRange.setText(mPatrolDetail.getPatrolRange());
        mTvSituation.setText(mPatrolDetail.getResult());
        mTvConstruction.setText(mPatrolDetail.getConstruction());
        mAttachmentArray = mPatrolDetail.getAttachment();
        // An empty or missing array leaves the grid without an adapter, so no tiles can be tapped.
        if (mAttachmentArray != null && mAttachmentArray.length != 0) {
            mAttachmentAdapter = new AttachmentAdapter(this, mAttachmentArray);
            mGvAttachment.setAdapter(mAttachmentAdapter);
        }
        mTvIssue.setText(mPatrolDetail.getProblem());
        mTvOpinion.setText(mPatrolDetail.getOpinion());
        // The approve/reject bar is shown only when the status is 1 (unreviewed, per checkStatus)
        // and the user type is 1. It is never hidden again here.
        if(mPatrolDetail.getStatus() == 1&&F.mUser.getType()==1){
            ll_bottom.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mPatrolDetail.getReject_reasons())) {
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(mPatrolDetail.getReject_reasons());
        }
        if (mPatrolDetail.getReject_img().size()>0) {
            ll_reason_pic.setVisibility(View.VISIBLE);
            // Copies the reject image URLs into an array for PhotoAdapter and for the
            // reason_gridView taps in onItemClick.
            mRejectImgArray=new String[mPatrolDetail.getReject_img().size()];
            for(int i=0;i<mPatrolDetail.getReject_img().size();i++){
                mRejectImgArray[i]=mPatrolDetail.getReject_img().get(i);
            }
            PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
            reason_gridView.setAdapter(safePhotoAdapter);
        }
    }

    /**
     * pics must be non-empty, because the first PhotoView is read to start the opening animation.
     * Tapping any page fades the background and animates that page back to infoTo before hiding
     * the overlay.
     */
    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (final String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            ImageLoaderUtil.display(pic, view);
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
        // Only the first page animates open, since the pager always starts at item 0.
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
                // Views are prebuilt, so the adapter only attaches and detaches them by position.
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPos = position;
        // infoMap must hold an entry for each position, or infoTo becomes null for the closing
        // animation.
        infoTo = infoMap.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // While the photo overlay is visible, Back closes the overlay by animating the current
        // page back to its thumbnail. Only after that does Back finish the activity.
        if (mParent.isShown()) {
            mBg.startAnimation(out);
            viewContainer.get(currentPos).animaTo(infoTo, new Runnable() {
                @Override
                public void run() {
                    mParent.setVisibility(View.GONE);
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Called with the current connectivity. When online it marks a fresh content load and
     * refetches. When offline it falls back to the cached record.
     */
    @Override
    protected void showNetworkConnection(boolean isConnected) {
        if(isConnected){
            mStatusLayout.setLoadContent(true);
            mStatusLayout.updateStatus(isConnected? LayoutStatus.LOADING: LayoutStatus.NETWORK_DISCONNECT);
            if(isConnected)
                loadData(API.PATROL_DETAIL, false);
        }else{
            loadLocalData();
        }
    }

    @Override
    public void onReload() {
        // Setting the load-content flag first means a failure shows the full-screen error again
        // instead of a toast.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.PATROL_DETAIL, false);
    }

    @Override
    public void onAddPhoto() {
        // The false argument is passed straight to the inherited menu. The results come back
        // through onActivityResult.
        showUploadMenuDialog(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. Each request code adds its file to mImagePathList in
        // its own way.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO:// 拍照
                    addCapturePhoto(data);
                    break;
                case RequestCode.SELECT_PHOTO:// 从相册中选择照片
                    addSelectPhoto(data);
                    break;
                case RequestCode.SSP_VIDEO://拍视频
                    addCaptureVideo(data);
                    break;
            }
        }
    }

    /**
     * 从相册中选择图片返回，更新界面
     */
    private void addSelectPhoto(Intent intent) {
        // Only result code 100 from the picker is accepted. The add entry is removed first so the
        // size check counts real files only.
        if (intent.getIntExtra("select_photo_code", -1) == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = intent.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            for (String path : paths) {
                if (!mImagePathList.contains(path)) {
                    // Stops at 9 real files. For example, 7 held plus 4 new adds 2, then shows the
                    // limit toast.
                    if (mImagePathList.size() == getMaxPhotoNum()) {
                        showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                        break;
                    }
                    mImagePathList.add(path);
                    hasUpdate = true;
                }
            }
            // The add entry comes back only while there is room. At 9 real files it is left out.
            if ((mImagePathList.size() < getMaxPhotoNum()) && (!mImagePathList.contains("image_add_url"))) {
                mImagePathList.add("image_add_url"); // 添加可增加照片按钮
            }
            // Skips the refresh when every returned path was already in the list, even though the
            // add entry was removed and re-added.
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addCaptureVideo(Intent data) {
        final String path = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(path)) {
            // Recorded ".mp4" files are compressed into a new VID_ file named by timestamp in the
            // images folder. The compressed copy, not the original, joins the list.
            if (path.endsWith(".mp4")) {
                final String destPath=F.imagesFolder + File.separator + "VID_"
                        + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
                VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        initUploadProgressDialog();
                    }

                    @Override
                    public void onSuccess() {
                        // The list is changed only after compression succeeds. On failure the
                        // dialog closes and nothing is added.
                        mUploadProgressDialog.dismiss();
                        if (mImagePathList.contains("image_add_url")) {
                            mImagePathList.remove("image_add_url");
                        }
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
                        // The compressor reports a float percent, which is cut to an int for the
                        // progress dialog.
                        mUploadProgressDialog.setProgress((int) percent);
                    }
                });
            } else {
                // A non-".mp4" result is added as is, with no compression.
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
    }

    /**
     * 拍照返回，更新界面
     */
    private void addCapturePhoto(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url");
                }
                // The captured image path comes from the "img" extra. No size check is done before
                // adding, unlike the album path.
                mImagePathList.add(bundle.getString("img"));
                if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // Removing a real file frees a slot. For example, 9 files become 8, and the add entry is
        // appended to make 9 entries again.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // Counts list entries. Because the add entry is appended only when the size is below this,
        // it allows at most 9 real files.
        return 9;
    }

    @Override
    protected void onFinishUpload() {
        if (mIsUploadPhoto) {
            // 说明上传了图片
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mPhotoAttachment.add(s);
                }
            }
            if (videoPaths != null && videoPaths.size() > 0) {
                //上传视频
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                //没有上传视频
                loadData(API.AUDIT_PATROL, true);
            }
            // The flag is cleared after uploadFiles is called, so this branch is not taken again
            // when the video phase finishes.
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            //说明上传了视频
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mVideoAttachment.add(s);
                }
            }
            // Videos always come last, so this branch always submits the rejection with both lists
            // filled.
            loadData(API.AUDIT_PATROL, true);
            mIsUploadVideo = false;
        }
    }
}
