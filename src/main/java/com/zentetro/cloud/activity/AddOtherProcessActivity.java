/*
 * Collects a process inspection application: a reviewer and an item number picked from lists
 * loaded from the server, a positive quantity, a description and up to nine photos or videos. The
 * first tap on a picker fetches its list and caches it, and the matching response in disposeResult
 * opens the dialog through mNeedShowDialog. When a positive quantity and an item are both known,
 * GET_MONEY fetches the amount shown. On a confirmed submit, photos are compressed and uploaded
 * first and videos after them; onFinishUpload uses the two upload flags to chain these stages and
 * gathers their attachment strings. ADD_OTHER_PROCESS then posts the form, and on success a
 * ProcessRefreshEvent goes out and the screen closes.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProcessRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.view.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 写工序报验
 */
public class AddOtherProcessActivity extends UploadPhotoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnSelectTypeListener, SelectPhotoAdapter.OnSelectPhotoListener {
    private TextView check_num;//细目号
    private TextView check_person;//审查人
    private EditText by_num; //报验数量
    private TextView by_money; //报验金额
    private EditText by_describe; //报验描述
    private List<SelectType> mPersonList; //审查人列表
    private List<SelectType> mNumList; //细目号列表
    private SelectType mSelectPerson; //选择的审查人
    private SelectType mSelectNum; //选择的细目号
    private SortType mSortType; //筛选类型
    /**
     * Set when a picker tap must wait for its list to load; disposeResult opens the dialog and
     * clears the flag, and a failed list load clears it without a dialog.
     */
    private boolean mNeedShowDialog; //显示dialog

    /**
     * Last parsed quantity, shared by the focus listener, checkBeforeUpload, onSelectType and the
     * GET_MONEY and ADD_OTHER_PROCESS parameters; it stays 0 until a number parses, and the focus
     * listener may store zero or a negative value.
     */
    private int byNum;
    private String strDescribe;

    private NoScrollGridView gv_photo; //图片添加控件
    private SelectPhotoAdapter mSelectPhotoAdapter; //图片添加适配器
    /**
     * Grid data: chosen media paths followed by the sentinel "image_add_url", which every add and
     * delete below keeps as the last entry while fewer than nine media are chosen.
     */
    private List<String> mImagePathList; //图片添加显示数据集合

    /**
     * Submit splits the chosen media into these two lists; the flags below tell onFinishUpload
     * which upload stage has just ended.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;

    /**
     * Upload results gathered per stage and merged, photos first, into the "files" parameter of
     * ADD_OTHER_PROCESS.
     */
    private List<String> mPhotoAttachment = new ArrayList<>();
    private List<String> mVideoAttachment = new ArrayList<>();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_other_process;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        check_person = (TextView) findViewById(R.id.check_person);
        check_num = (TextView) findViewById(R.id.check_num);
        by_num = (EditText) findViewById(R.id.by_num);
        by_money = (TextView) findViewById(R.id.by_money);
        by_describe = (EditText) findViewById(R.id.by_describe);

        gv_photo = (NoScrollGridView) findViewById(R.id.gv_photo);

        mImagePathList = new ArrayList<>();
        // The sentinel starts as the only entry, so an empty form holds just the add slot.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        gv_photo.setAdapter(mSelectPhotoAdapter);
        gv_photo.setFocusable(false);
    }

    private void setListener() {
        int[] ids = {
                R.id.ab_btn_back, //返回
                R.id.check_person, //审查人
                R.id.check_num, //细目号
                R.id.process_btn_apply, //申请
        };
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }

        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        gv_photo.setOnItemClickListener(this);

        // Quantity is checked when the field loses focus: an empty field is ignored, a positive
        // number with an item already chosen fetches the amount, and input that fails to parse,
        // such as "3a" or a value past the int range, shows a toast and leaves byNum as it was.
        by_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String strByNum = by_num.getText().toString();
                    if (!TextUtils.isEmpty(strByNum)) {
                        try {
                            byNum = Integer.parseInt(strByNum);
                            if (byNum > 0 && mSelectNum != null) {
                                loadData(API.GET_MONEY, false);
                            }
                        } catch (Exception e) {
                            showToast("报验数量输入不合法");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.process_btn_apply:
                checkBeforeUpload();
                break;
            case R.id.check_person: //审查人
                // mSortType is set before any load, so both the deferred dialog and the immediate
                // one show the list for the field that was tapped.
                mSortType = SortType.APPROVAL_EXAMINER;
                // A null list means it was never loaded, or its last load failed, so the fetch is
                // repeated; a loaded list is reused.
                if (mPersonList == null) {
                    mNeedShowDialog = true;
                    loadData(API.CHECK_PERSON, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.check_num: //细目号
                mSortType = SortType.CHECK_NUM;
                if (mNumList == null) {
                    mNeedShowDialog = true;
                    loadData(API.CHECK_NUM, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            default:
                break;
        }
    }

    /*
     检查申请报验合法性和必填项是否为空
     */
    private void checkBeforeUpload() {
        // Checks run in order (reviewer, item, quantity, description), and the first one that
        // fails shows its toast and stops; e.g. a quantity of "0" stops at the greater-than-zero
        // check.
        if (mSelectPerson == null) {
            showToast("请选择审查人");
        } else if (mSelectNum == null) {
            showToast("请选择细目号");
        } else {
            // The quantity is trimmed here, unlike in the focus listener, so " 5 " passes at
            // submit.
            String strByNum = by_num.getText().toString().trim();
            if (TextUtils.isEmpty(strByNum)) {
                showToast("请输入报验数量");
            } else {
                try {
                    byNum = Integer.parseInt(strByNum);
                    if (byNum <= 0) {
                        showToast("报验数量必须大于0");
                        return;
                    }
                } catch (Exception e) {
                    showToast("报验数量输入不合法");
                    return;
                }
                strDescribe = by_describe.getText().toString().trim();
                if (TextUtils.isEmpty(strDescribe)) {
                    showToast("请输入报验说明");
                } else {

                    showNewAlertDialog("确认申请并提交？", "取消", "确认", new OnNewClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            // The sentinel is present whenever fewer than nine media are chosen,
                            // so a size above one always means at least one real path.
                            if (mImagePathList.size() > 1) {
                                // Fresh lists keep a repeated submit from sending attachments left
                                // from an earlier attempt.
                                mPhotoAttachment = new ArrayList<>();
                                mVideoAttachment = new ArrayList<>();

                                List<String> paths = new ArrayList<>();
                                paths.addAll(mImagePathList);
                                if (paths.contains("image_add_url")) {
                                    paths.remove("image_add_url");
                                }
                                photoPaths = new ArrayList<>();
                                videoPaths = new ArrayList<>();
                                for (String path : paths) {
                                    // A path ending in .mp4 counts as a video and anything else as
                                    // a photo; e.g. [a.jpg, b.mp4, sentinel] gives photoPaths
                                    // [a.jpg] and videoPaths [b.mp4].
                                    if (path.endsWith(".mp4")) {
                                        videoPaths.add(path);
                                    } else {
                                        photoPaths.add(path);
                                    }
                                }
                                // Photos go first and the video batch is started from
                                // onFinishUpload; with no photos, the videos upload at once.
                                if (photoPaths.size() > 0) {
                                    mIsUploadPhoto = true;
                                    compressPhoto(0, photoPaths);
                                } else if (videoPaths.size() > 0) {
                                    mIsUploadVideo = true;
                                    uploadFiles(videoPaths);
                                }
                            } else {
                                // With no media the form is submitted directly, without a "files"
                                // parameter.
                                mPhotoAttachment = new ArrayList<>();
                                mVideoAttachment = new ArrayList<>();
                                loadData(API.ADD_OTHER_PROCESS, true);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Fills the request for each API used here; GET_MONEY and ADD_OTHER_PROCESS read
        // mSelectNum, which their callers have already set, and ADD_OTHER_PROCESS also needs
        // mSelectPerson, checked by checkBeforeUpload.
        switch (param.getApi()) {
            case CHECK_PERSON:
                param.addParam("project_id", Config.selectedProject.getId());
                break;
            case CHECK_NUM:
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("company_id", Config.companyId);
                break;
            case GET_MONEY:
                param.addParam("num_id", mSelectNum.getId());
                param.addParam("inspection_num", byNum);
                break;
            case ADD_OTHER_PROCESS:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("company_id", Config.companyId);
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("desc", strDescribe);
                param.addParam("num_id", mSelectNum.getId());
                param.addParam("inspection_num", byNum);

                // Photo attachments come before video ones, and the "files" key is left out when
                // nothing was uploaded.
                List<String> files = new ArrayList<>(mPhotoAttachment);
                files.addAll(mVideoAttachment);
                if (!files.isEmpty()) {
                    param.addParam("files", files);
                }
                param.addParam("check_user", mSelectPerson.getId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response skips all handling, so mNeedShowDialog keeps its value.
        if (response != null) {
            switch (api) {
                case CHECK_PERSON:
                    ResultSelectType resultSelectType = fromJson(response, ResultSelectType.class);
                    if (resultSelectType.isSuccess()) {
                        mPersonList = resultSelectType.getBody();
                    } else {
                        mNeedShowDialog = false;
                        return;
                    }
                    break;
                case CHECK_NUM:
                    ResultSelectType resultSelectType2 = fromJson(response, ResultSelectType.class);
                    if (resultSelectType2.isSuccess()) {
                        mNumList = resultSelectType2.getBody();
                    } else {
                        mNeedShowDialog = false;
                        return;
                    }
                    break;
                case GET_MONEY:
                    // GET_MONEY is parsed by hand: only resultCode 1 updates the amount, shown as
                    // the body's inspection_moeny string followed by 元, and any other code leaves
                    // the previous amount on screen.
                    JSONObject object = JSON.parseObject(response);
                    int resultCode = object.getIntValue("resultCode");
                    if (resultCode == 1) {
                        JSONObject body = object.getJSONObject("body");
                        by_money.setText(body.getString("inspection_moeny") + "元");
                    }
                    break;
                case ADD_OTHER_PROCESS:
                    Result result = fromJson(response, Result.class);
                    showToast(result.getMsg());
                    // A failed submit returns after its message toast, keeping the form so it can
                    // be sent again.
                    if (result.isSuccess()) {
                        EventBus.getDefault().post(new ProcessRefreshEvent());
                        finish();
                    } else {
                        return;
                    }
                    break;
            }
            // A failed list load clears the flag before returning. Only a list response opens
            // the pending dialog.
            if (mNeedShowDialog && (api == API.CHECK_PERSON || api == API.CHECK_NUM)) {
                showSelectTypeDialog();
                mNeedShowDialog = false;
            }
        }
    }

    /*
     显示筛选对话框
     */
    private void showSelectTypeDialog() {
        // A new dialog is built on each call from the cached list for mSortType, with the current
        // choice preselected, so mSortType must be set first.
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        switch (mSortType) {
            case APPROVAL_EXAMINER:
                dialog.setTypes(mPersonList);
                dialog.setSelectedType(mSelectPerson);
                break;
            case CHECK_NUM:
                dialog.setTypes(mNumList);
                dialog.setSelectedType(mSelectNum);
                break;
        }
        dialog.show();
    }


    @Override
    public void onSelectType(SelectType type) {
        // Picking the entry with the same id changes nothing. A new item re-fetches the amount
        // when the quantity is positive: e.g. quantity 5, then a new item sends GET_MONEY with
        // that item's num_id and inspection_num 5.
        switch (mSortType) {
            case APPROVAL_EXAMINER:
                if (mSelectPerson == null || mSelectPerson.getId() != type.getId()) {
                    mSelectPerson = type;
                    check_person.setText(type.getName());
                }
                break;
            case CHECK_NUM:
                if (mSelectNum == null || mSelectNum.getId() != type.getId()) {
                    mSelectNum = type;
                    check_num.setText(type.getName());
                    if (byNum > 0) {
                        loadData(API.GET_MONEY, false);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 点击添加，弹出菜单对话框，添加照片或者视频
     */
    @Override
    public void onAddPhoto() {
        showUploadMenuDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.SELECT_PHOTO: //选择照片
                    addSelectPhoto(data);
                    break;
                case RequestCode.CAPTURE_PHOTO: //拍照片
                    addCapturePhoto();
                    break;
                case RequestCode.SSP_VIDEO: //拍视频
                    addCaptureVideo(data);
                    break;
                default:
                    break;
            }
        }
    }

    /*
     拍摄的照片添加到集合
     */
    private void addCapturePhoto() {
        // The sentinel is removed, the photo appended, and the sentinel re-added only while fewer
        // than nine entries remain, so it stays last.
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        mImagePathList.add(mCapturePhotoPath);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    /*
     选择的照片添加到集合
     */
    private void addSelectPhoto(Intent data) {
        // Only code 100, a batch pick, is handled. Paths already in the grid are skipped, and
        // adding stops at nine with a toast; e.g. with 7 media and 4 new picks, two are added and
        // the third hits the cap, leaving no sentinel.
        int code = data.getIntExtra("select_photo_code", -1);
        if (code == 100) { //批量选取图片
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = data.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            for (String path : paths) {
                if (mImagePathList.contains(path)) {
                    continue;
                }
                if (mImagePathList.size() == getMaxPhotoNum()) { //约束可添加图片最大数量
                    showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                    break;
                }
                mImagePathList.add(path);
                hasUpdate = true;
            }
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            // With no new path (all duplicates, or already at the cap), notify is skipped; the
            // sentinel was removed and re-added at the end, so the list reads as before.
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /*
     拍摄视频添加到集合
     */
    private void addCaptureVideo(Intent data) {
        // An .mp4 result is compressed into the images folder under a timestamped VID_ name, and
        // the compressed copy, not the source file, joins the grid; any other non-empty path is
        // added as it is.
        String path = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            final String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    // The dialog dismissed here, and in onFail, is the one built in onStart.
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
                    // The cast truncates, so 42.7 shows as 42.
                    mUploadProgressDialog.setProgress((int) percent);
                }
            });
        } else if (!TextUtils.isEmpty(path)) {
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

    /*
     删除已选择的图片
     */
    @Override
    public void onSelectPhotoDelete(int position) {
        // position indexes the grid list; e.g. deleting one of nine media leaves eight and brings
        // the sentinel back as the ninth entry.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // At most nine media paths; the sentinel takes a slot only while fewer than nine are
        // chosen.
        return 9;
    }

    @Override
    protected void onFinishUpload() {

        // Photo stage ended: its mAttachment entries are appended, then the video stage starts if
        // any videos were split off, or else the form is submitted.
        if (mIsUploadPhoto) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mPhotoAttachment.add(s);
                }
            }

            if (videoPaths != null && videoPaths.size() > 0) {
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                loadData(API.ADD_OTHER_PROCESS, true);
            }
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            // Video stage ended: its entries are appended and the form is submitted; e.g. one
            // photo and one video give files [photo attachment, video attachment].
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mVideoAttachment.add(s);
                }
            }

            loadData(API.ADD_OTHER_PROCESS, true);

            mIsUploadVideo = false;
        }

    }
}
