/*
 * Lets the user compose a record for a project brief: two text fields, two photo grids (general
 * and sign-in), a hold-to-talk voice recording and a full-screen photo viewer overlay. Each grid
 * is backed by a path list that ends with the "image_add_url" placeholder while it is below
 * getMaxPhotoNum(). A grid's add callback sets isSign and opens the inherited upload menu, and
 * onActivityResult later sends the captured or picked photos to the list that isSign names.
 * Tapping a grid item either plays an mp4 in VideoPlayActivity or zooms the photo into the overlay
 * built by browsePhotos.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.util.audio.MP3RecordManager;
import com.zentetro.cloud.view.PopupWindowFactory;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.util.TimeUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProjectBriefRecordActivity extends UploadPhotoBaseActivity
        implements View.OnClickListener, MP3RecordManager.OnAudioStatusUpdateListener,
        AdapterView.OnItemClickListener {

    /**
     * 项目简报id
     */
    private long mProjectBriefId;

    /**
     * 输入
     */
    private EditText mEtContent, mEtHost;
    /**
     * Grids for general photos and sign-in photos; both send item taps to onItemClick, which tells
     * them apart by reference.
     */
    private NoScrollGridView mGvPhoto, mGvSign;
    private TextView mBtnSoundRecord;
    /**
     * Popup holding the microphone image and elapsed-time text, shown only while the record button
     * is held down.
     */
    private PopupWindowFactory mPop;
    private ImageView mImgRecord;
    private TextView mTvRecordTime;
    private MP3RecordManager mAudioRecordUtils;
    // 类型是否为签到
    private boolean isSign;

    /**
     * Backing lists shared with the two SelectPhotoAdapter instances; after changing one, call
     * notifyDataSetChanged on the matching adapter. The "image_add_url" entry is the add-cell
     * placeholder, kept last and only while the list holds fewer than getMaxPhotoNum() entries.
     */
    private List<String> mImagePathList, mSignImagePathList;
    private SelectPhotoAdapter mSelectPhotoAdapter, mSelectSignPhotoAdapter;

    /**
     * Output file path of the last finished recording, set in onStop.
     */
    private String mSoundRecordPath;

    /**
     * 图片浏览
     */
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;

    /**
     * Root of the full-screen viewer overlay and its background; the background is faded out when
     * the viewer closes.
     */
    private View mParent;
    private View mBg;

    /**
     * Pages of the current viewer session, rebuilt on each browsePhotos call; infoTo holds the
     * thumbnail bounds the first page zooms from and that pages shrink back to on close.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    private Info infoTo;
    /**
     * Fade animations, each given a 500 ms duration in initView.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_project_brief_record;
    }

    @Override
    protected void init() {
        // Order matters: extras first, then views are found and adapters built, and only then can
        // listeners be attached to them.
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mProjectBriefId = bundle.getLong("project_brief_id");
        }
    }

    private void initView() {
        mEtContent = (EditText) findViewById(R.id.project_brief_record_et_content);
        mEtHost = (EditText) findViewById(R.id.project_brief_record_et_host);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.project_brief_record_gv_photo);
        mImagePathList = new ArrayList<>();
        // Start with only the placeholder, so the grid shows a single add cell.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        // Keeps the grid out of focus handling.
        mGvPhoto.setFocusable(false);

        mBtnSoundRecord = (TextView) findViewById(R.id.project_brief_record_btn_sound_record);
        // The microphone layout lives in the popup, not in the activity layout, so its views are
        // looked up on this inflated view.
        View view = View.inflate(this, R.layout.layout_microphone, null);
        mPop = new PopupWindowFactory(this, view);

        mImgRecord = (ImageView) view.findViewById(R.id.microphone_img_record);
        mTvRecordTime = (TextView) view.findViewById(R.id.microphone_tv_record_time);
        // Recordings are written under F.recordFolder; progress and completion come back through
        // onUpdate and onStop.
        mAudioRecordUtils = new MP3RecordManager(F.recordFolder);

        mGvSign = (NoScrollGridView) findViewById(R.id.project_brief_record_gv_sign);
        mSignImagePathList = new ArrayList<>();
        mSignImagePathList.add("image_add_url");
        mSelectSignPhotoAdapter = new SelectPhotoAdapter(this, mSignImagePathList);
        mGvSign.setAdapter(mSelectSignPhotoAdapter);
        mGvSign.setFocusable(false);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Gap between viewer pages in pixels: 15 dp scaled by screen density, e.g. 30 px at
        // density 2.0.
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        in.setDuration(500);
        out.setDuration(500);

        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        // Returning false lets the EditText still handle the touch after it is made focusable, so
        // editing and the keyboard work as usual.
        mEtContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        mEtHost.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        int[] resIds = {
                R.id.ab_btn_back,
                R.id.project_brief_record_ll_save,
                R.id.project_brief_record_ll_submit
        };
        // Only the back button has a case in onClick; clicks on the other two still reach
        // hideSoftInput.
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
        mSelectPhotoAdapter.setOnSelectPhotoListener(new SelectPhotoAdapter.OnSelectPhotoListener() {
            @Override
            public void onAddPhoto() {
                // Remembered until the camera or picker returns, so onActivityResult adds the
                // result to the general list.
                isSign = false;
                showUploadMenuDialog();
            }

            @Override
            public void onSelectPhotoDelete(int position) {
                // Example with the 9-photo maximum: a full list of 9 photos and no placeholder
                // drops to 8 here, so the placeholder is appended again at the end.
                mImagePathList.remove(position);
                if (mImagePathList.size() < getMaxPhotoNum()
                        && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        });
        mSelectSignPhotoAdapter.setOnSelectPhotoListener(new SelectPhotoAdapter.OnSelectPhotoListener() {

            @Override
            public void onAddPhoto() {
                // Sends the next capture or selection result to the sign-in list.
                isSign = true;
                showUploadMenuDialog();
            }

            @Override
            public void onSelectPhotoDelete(int position) {
                mSignImagePathList.remove(position);
                if (mSignImagePathList.size() < getMaxPhotoNum()
                        && !mSignImagePathList.contains("image_add_url")) {
                    mSignImagePathList.add("image_add_url");
                }
                mSelectSignPhotoAdapter.notifyDataSetChanged();
            }
        });
        mAudioRecordUtils.setOnAudioStatusUpdateListener(this);
        // Hold to record: a press shows the popup and starts recording, and a release or cancel
        // stops it and hides the popup. Returning true claims the whole gesture, which lets
        // ACTION_UP reach this listener.
        mBtnSoundRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPop.showAtLocation(mEtContent, Gravity.CENTER, 0, 0);
                        mBtnSoundRecord.setText("松开保存");
                        mAudioRecordUtils.startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mAudioRecordUtils.stopRecord();
                        mPop.dismiss();
                        mBtnSoundRecord.setText("我要录音");
                        break;
                }
                return true;
            }
        });
        mGvPhoto.setOnItemClickListener(this);
        mGvSign.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses the keyboard before acting on any registered button.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = "";
        // Both grids share this listener, so the parent reference picks the list that the position
        // indexes.
        if (parent == mGvPhoto) {
            item = mImagePathList.get(position);
        } else if (parent == mGvSign) {
            item = mSignImagePathList.get(position);
        }

        if (item.endsWith("mp4")) {
            Bundle extra = new Bundle();
            extra.putString("video_url", item);
            switchActivity(VideoPlayActivity.class, extra);
        } else {
            // The tapped cell's PhotoView supplies its on-screen Info, the starting point of the
            // zoom-in animation.
            PhotoView photoView = (PhotoView) parent.getChildAt(position).findViewById(R.id.item_select_photo_img);
            browsePhotos(photoView.getInfo(), item);
        }
    }

    /**
     * 显示录音时间和录音控件随音量变化
     */
    @Override
    public void onUpdate(double db, long time) {
        // Maps volume onto drawable levels 3000 to 9000: db 0 gives 3000, db 50 gives 3000 + 6000
        // * 50 / 100 = 6000, db 100 gives 9000.
        mImgRecord.getDrawable().setLevel((int) (3000 + 6000 * db / 100));
        mTvRecordTime.setText(TimeUtil.long2String(time));
    }

    @Override
    public void onStop(String filePath) {
        // Keeps the finished file's path and resets the time display to zero for the next
        // recording.
        mSoundRecordPath = filePath;
        mTvRecordTime.setText(TimeUtil.long2String(0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO:
                    addCapturePhoto();
                    break;
                case RequestCode.SELECT_PHOTO:
                    addSelectPhoto(data);
                    break;
            }
        }
    }

    /**
     * The camera result goes to the list chosen by isSign. The placeholder is removed, the photo
     * appended, and the placeholder re-added only if the list is still under the limit: with 8
     * photos the new one makes 9, and the add cell disappears.
     */
    private void addCapturePhoto() {
        if (isSign) {
            if (mSignImagePathList.contains("image_add_url")) {
                mSignImagePathList.remove("image_add_url");
            }
            mSignImagePathList.add(mCapturePhotoPath);
            if (mSignImagePathList.size() < getMaxPhotoNum()
                    && !mSignImagePathList.contains("image_add_url")) {
                mSignImagePathList.add("image_add_url");
            }
            mSelectSignPhotoAdapter.notifyDataSetChanged();
        } else {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            mImagePathList.add(mCapturePhotoPath);
            if (mImagePathList.size() < getMaxPhotoNum()
                    && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    private void addSelectPhoto(Intent intent) {
        // Only result code 100 is handled; any other value, including the -1 default, leaves both
        // lists untouched.
        switch (intent.getIntExtra("select_photo_code", -1)) {
            case 100:
                // Set only when a new path is actually added, so the adapter is refreshed only
                // then.
                boolean isNotifyDataSetChanged = false;
                if (isSign) {
                    if (mSignImagePathList.contains("image_add_url")) {
                        mSignImagePathList.remove("image_add_url");
                    }
                    List<String> signPhotoList = intent.getStringArrayListExtra("select_photo_path");
                    // Paths already in the list are skipped. Once the list holds getMaxPhotoNum()
                    // entries, a toast reports the limit and the remaining paths are dropped.
                    for (String path : signPhotoList) {
                        if (!mSignImagePathList.contains(path)) {
                            if (mSignImagePathList.size() == getMaxPhotoNum()) {
                                showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                                break;
                            }
                            mSignImagePathList.add(path);
                            isNotifyDataSetChanged = true;
                        }
                    }
                    if (mSignImagePathList.size() < getMaxPhotoNum()
                            && !mSignImagePathList.contains("image_add_url")) {
                        mSignImagePathList.add("image_add_url");
                    }
                    if (isNotifyDataSetChanged) {
                        mSelectSignPhotoAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (mImagePathList.contains("image_add_url")) {
                        mImagePathList.remove("image_add_url");
                    }
                    List<String> photoList = intent.getStringArrayListExtra("select_photo_path");
                    for (String path : photoList) {
                        if (!mImagePathList.contains(path)) {
                            if (mImagePathList.size() == getMaxPhotoNum()) {
                                showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                                break;
                            }
                            mImagePathList.add(path);
                            isNotifyDataSetChanged = true;
                        }
                    }
                    if (mImagePathList.size() < getMaxPhotoNum()
                            && !mImagePathList.contains("image_add_url")) {
                        mImagePathList.add("image_add_url");
                    }
                    if (isNotifyDataSetChanged) {
                        mSelectPhotoAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    protected int getMaxPhotoNum() {
        // Limit applied to each grid separately; the placeholder is kept only while a list holds
        // fewer entries than this.
        return 9;
    }

    @Override
    protected void onFinishUpload() {

    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case ADD_ACTIVITY_RECORD:
                // Sends the brief id with the current user's credentials and the inherited
                // longitude and latitude.
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("id", mProjectBriefId);
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        if (result != null) {
            switch (api) {

            }
        }
    }

    /**
     * Builds one zoomable page per path and opens the overlay. Paths containing "http" load from
     * the network, others from local storage. Callers here pass exactly one path; at least one is
     * needed, because the first page runs the zoom-in from info.
     */
    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            if (pic.contains("http")) {
                ImageLoaderUtil.display(pic, view);
            } else {
                ImageLoaderUtil.displayFromSDCard(pic, view);
            }
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping a page fades the background out, shrinks the page back to the thumbnail
            // bounds, and hides the overlay when that animation ends.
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
        viewContainer.get(0).animaFrom(infoTo);
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Pages are prebuilt in viewContainer, so this only attaches the view and returns it
            // as its own key, matching isViewFromObject.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        mPhotoPager.setAdapter(pagerAdapter);
        mPhotoPager.setCurrentItem(0);
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the viewer is showing, Back closes it with the same shrink animation on the first
        // page instead of finishing the activity.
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
