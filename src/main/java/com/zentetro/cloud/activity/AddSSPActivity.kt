/*
 * Screen for composing a post from photos, videos, text, one voice recording and a list of project
 * members to remind; the post can be saved as a local draft or submitted. Media paths are kept in
 * mImagePathList, which SelectPhotoAdapter displays, and a marker entry "image_add_url" stays at
 * its end while there is room for more items. Saving writes the text, media list and recording
 * path to SharedPreferences, and init reads them back. Submitting runs a fixed chain: photos are
 * compressed and uploaded first, then videos, then the recording. onFinishUpload reads each
 * stage's results from mAttachment, starts the next stage, and after the last stage sends
 * SSP_SUBMIT through loadData. A voice note is recorded while a button is held and played back
 * with a countdown, and tapping a photo opens a zoomable viewer.
 */
package com.zentetro.cloud.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zentetro.cloud.F
import com.zentetro.cloud.R
import com.zentetro.cloud.adapter.MindToViewAdapter
import com.zentetro.cloud.adapter.SelectPhotoAdapter
import com.zentetro.cloud.constants.API
import com.zentetro.cloud.constants.Config
import com.zentetro.cloud.constants.RequestCode
import com.zentetro.cloud.dialog.CustomAlertDialog
import com.zentetro.cloud.dialog.SelectMultiTypeDialog
import com.zentetro.cloud.dialog.UploadProgressDialog
import com.zentetro.cloud.model.MParam
import com.zentetro.cloud.model.SSPRefreshEvent
import com.zentetro.cloud.model.SelectType
import com.zentetro.cloud.record.VideoCompress
import com.zentetro.cloud.result.ResultSelectType
import com.zentetro.cloud.util.audio.MP3RecordManager
import com.zentetro.cloud.view.OnSelectMultiTypeListener
import com.zentetro.cloud.view.PopupWindowFactory
import com.zentetro.common.dialog.OnNewClickListener
import com.zentetro.common.util.ImageLoaderUtil
import com.zentetro.common.util.L
import com.zentetro.common.util.TimeUtil
import com.zentetro.common.view.NoScrollGridView
import com.zentetro.common.view.horizontallistview.HorizontalListView
import com.zentetro.common.view.photoview.Info
import com.zentetro.common.view.photoview.PhotoView
import com.viewpagerindicator.CirclePageIndicator

import de.greenrobot.event.EventBus

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import rx.functions.Action1

import com.tbruyelle.rxpermissions.RxPermissions

/**
 * The activity implements the click, grid-item, photo-adapter, recorder and multi-select listener
 * interfaces itself, so all of these callbacks arrive as methods of this class.
 */
class AddSSPActivity : UploadPhotoBaseActivity(), View.OnClickListener, SelectPhotoAdapter.OnSelectPhotoListener, MP3RecordManager.OnAudioStatusUpdateListener, OnSelectMultiTypeListener, AdapterView.OnItemClickListener {

    /**
     * Filled at submit time from mImagePathList with the marker removed. Paths ending in ".mp4" go
     * to videoPaths and every other path goes to photoPaths; onFinishUpload later reads videoPaths
     * to decide whether a video stage follows the photos.
     */
    private var photoPaths: ArrayList<String> = ArrayList()
    private var videoPaths: ArrayList<String> = ArrayList()
    /**
     * Tells onFinishUpload which upload stage has just finished. It checks this flag first, then
     * mIsUploadVideo, then mIsUploadSoundRecord.
     */
    private var mIsUploadPhoto = false      //是否上传图片

    /**
     * This same list object is passed to SelectPhotoAdapter, so every add or remove here must be
     * followed by notifyDataSetChanged. While fewer than maxPhotoNum entries exist, the marker
     * "image_add_url" is kept as the last entry.
     */
    private var mImagePathList = ArrayList<String>()        //添加的图片集合
    /**
     * Set when the remind button is tapped before the member list has loaded, so disposeResult
     * opens the picker once NOTIFIER_LIST returns.
     */
    private var mNeedShowDialog = false                     //是否需要显示提醒看到对话框

    private var mGvPhoto: NoScrollGridView? = null                        //加载添加图片控件
    private var mSelectPhotoAdapter: SelectPhotoAdapter? = null           //加载添加图片

    /**
     * Index i of checked belongs to index i of this list. onSelectMultiType relies on this
     * alignment to turn ticked boxes back into members.
     */
    private var mProjectMemberList: List<SelectType>? = null //项目成员列表
    private var checked: BooleanArray? = null //提醒提示view 中复选框
    private var mMindToViewList: ArrayList<SelectType> = ArrayList()               //提醒查看这集合
    private var mMindToViewAdapter: MindToViewAdapter? = null             //提醒查看适配器
    private var mHlvMindToView: HorizontalListView? = null  //提醒查看列表view

    private var mEtContent: EditText? = null                              //内容输入框
    private var mContent: String? = null                                  //内容文字

    private var mLlSoundRecord: View? = null                              //录音按钮
    private var mTvSoundRecord: TextView? = null                          //录音提示
    private var mPop: PopupWindowFactory? = null                          //显示自定义pop window
    private var mTvSoundRecordTime: TextView? = null                      //录音时间
    private var mLlRecordInf: View? = null                                //录音信息
    private var mTvRecordTime: TextView? = null                           //播放录音倒计时
    private var mAudioRecordUtils: MP3RecordManager? = null               //录音辅助类

    private var mPlayer: MediaPlayer? = null                              //播放工具类
    private var mBtnSoundPlay: TextView? = null                           //播放录音按钮
    private var mIsPlaying = false                                        //判断录音是否在播放
    /**
     * Runs the playback countdown. Message 1 starts a Timer, message 2 cancels it, and message 3
     * redraws the remaining time. The Timer fires on its own thread and only posts message 3, so
     * the TextView is always updated on the Handler's looper thread.
     */
    private var mHandler: Handler = object : Handler() {   //播放倒计时
        private var timer: Timer? = null

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                1 -> startTimerTask()
                2 -> cancelTimerTask()
                //刷新剩余播放时间
                3 -> if (mPlayer != null) mTvRecordTime!!.text = TimeUtil.long2String((mPlayer!!.duration - mPlayer!!.currentPosition).toLong())
            }
        }

        // Posts message 3 right away and then every 1000 ms, so the label changes once per second.
        // Each call replaces timer with a new Timer.
        private fun startTimerTask() {
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    sendEmptyMessage(3)
                }
            }, 0, 1000)
        }

        // Only cancels the Timer. The label keeps whatever stopPlayRecord writes after this call.
        private fun cancelTimerTask() {
            if (timer != null) {
                timer!!.cancel()
            }
        }
    }

    /**
     * Local file of the current recording. It is set by onStop or restored from the draft, and
     * cleared by re-record. Play only works while it is non-null, and submit only uploads audio
     * while it is non-empty.
     */
    private var mSoundRecordPath: String? = null                          //录音文件路径
    private var mIsUploadSoundRecord = false                              //判断是否上传了录音
    /**
     * Holds the first URL returned by the audio upload. When it is non-empty, it is sent as
     * "voice" and the local recordings are deleted after a successful submit.
     */
    private var mSoundRecordUrl: String? = null                           //录音上传后返回的路径

    /**
     * Both lists are recreated at every submit. onFinishUpload fills them, and initParams joins
     * them with commas.
     */
    private var mPhotoAttachment: ArrayList<String>? = null       //上传的图片集合
    private var mVideoAttachment: ArrayList<String>? = null                //上传的视频集合
    private var mIsUploadVideo = false                                    //是否上传视频
    private var mPhotoPager: ViewPager? = null
    private var mIndicator: CirclePageIndicator? = null

    /*图片从小变大的变量*/
    private val inAni = AlphaAnimation(0f, 1f)
    /**
     * Fades the dim background out when the viewer closes. Both fades are set to 500 ms in
     * initView.
     */
    var outAni = AlphaAnimation(1f, 0f)
    var mParent: View? = null
    var mBg: View? = null
    private var viewContainer: ArrayList<PhotoView> = ArrayList()
    /**
     * Position and size of the tapped thumbnail. The viewer zooms out of this rectangle when it
     * opens and back into it when it closes.
     */
    var infoTo: Info? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_add_ssp
    }

    /**
     * initView must run first because loadSave and setListener use the views it finds. The member
     * list is requested at once so the picker usually has data before the user taps it.
     */
    override fun init() {
        initView()
        loadSave()
        setListener()
        //加载提醒查看列表
        loadData(API.NOTIFIER_LIST, false)
    }

    /**
     * 加载保存的文件
     */
    private fun loadSave() {
        // Restores draft text. A missing draft yields the value returned by
        // SharedPreferencesGet2String, which is set directly into the field.
        val str = SharedPreferencesGet2String(this, "et");
        mEtContent!!.setText(Editable.Factory.getInstance().newEditable(str))

        val aud = SharedPreferencesGet2String(this, "audio");
        // A saved recording path brings back the playback row without recording again. The popup
        // timer label is reset to zero.
        if (!TextUtils.isEmpty(aud)) {
            mLlRecordInf!!.visibility = View.VISIBLE
            mTvSoundRecordTime!!.text = TimeUtil.long2String(0)
            mSoundRecordPath = aud;
        }
    }

    /**
     * 初始化控件
     */
    private fun initView() {
        // The saved photo JSON is the whole of mImagePathList as it was saved, marker included, so
        // it is restored unchanged. Without a draft, the list starts with only the marker.
        val savedStr = SharedPreferencesGet2String(this, "photo");
        if (!TextUtils.isEmpty(savedStr)) {

            val collectionType = object : TypeToken<ArrayList<String>>() {

            }.type

            val savedStr_images = Gson().fromJson<ArrayList<String>>(savedStr, collectionType)
            mImagePathList.addAll(savedStr_images)
        } else {
            mImagePathList.add("image_add_url")
        }

        mEtContent = findViewById(R.id.add_ssp_et_content) as EditText
        /* 查看及选择添加的图片 */
        mGvPhoto = findViewById(R.id.add_ssp_gv_photo) as NoScrollGridView
        // The adapter receives the same list instance that all later edits change.
        mSelectPhotoAdapter = SelectPhotoAdapter(this, mImagePathList)
        mGvPhoto!!.setAdapter(mSelectPhotoAdapter)
        // Together with the edit box's touch listener, this keeps the grid and the reminder list
        // from taking focus away from the text field.
        mGvPhoto!!.isFocusable = false
        //加载上次配置的提醒查看列表
        val last = getString("notifier", "")
        if (!TextUtils.isEmpty(last)) {
            val collectionType = object : TypeToken<ArrayList<SelectType>>() {
            }.type
            val lastNotifierList = fromJson<ArrayList<SelectType>>(last, collectionType)
            if (!lastNotifierList.isEmpty()) {
                mMindToViewList.addAll(lastNotifierList)
            }
        }

        /* 加载提醒查看列表 */
        mHlvMindToView = findViewById(R.id.add_ssp_hlv_mind_to_view) as HorizontalListView
        mMindToViewAdapter = MindToViewAdapter(this, mMindToViewList)
        mHlvMindToView!!.setAdapter(mMindToViewAdapter)
        mHlvMindToView!!.isFocusable = false
        //动态设置列表宽度
        val width = resources.getDimensionPixelSize(R.dimen.y82)
        // The row shows at most five people at full width. For example, with 7 people the width is
        // 5 × y82 pixels, and with 3 people it is 3 × y82.
        val count = if (mMindToViewList.size <= 5) mMindToViewList.size else 5
        val listViewWidth = width * count
        val height = resources.getDimensionPixelSize(R.dimen.y74)
        mHlvMindToView!!.setLayoutParams(LinearLayout.LayoutParams(listViewWidth, height))

        mLlRecordInf = findViewById(R.id.add_ssp_ll_record_info)
        mBtnSoundPlay = findViewById(R.id.add_ssp_btn_listen) as TextView
        mTvRecordTime = findViewById(R.id.add_ssp_tv_record_time) as TextView

        //获取录音文件夹路径
        val path = F.recordFolder
        //创建录音辅助类对象, 并设置保存路径
        mAudioRecordUtils = MP3RecordManager(path)

        mLlSoundRecord = findViewById(R.id.add_ssp_ll_sound_record)
        mTvSoundRecord = findViewById(R.id.add_ssp_tv_sound_record) as TextView

        // 显示自定义pop window
        val pop = View.inflate(this, R.layout.layout_microphone_ssp, null)
        // The popup shows the microphone layout while recording, and mTvSoundRecordTime lives
        // inside it rather than in the activity layout.
        mPop = PopupWindowFactory(this, pop)
        mTvSoundRecordTime = pop.findViewById(R.id.microphone_tv_record_time) as TextView


        /* 图片查看控件 */
        mPhotoPager = findViewById(R.id.pager) as ViewPager
        // The page margin is 15 dp converted to pixels. For example, at density 2.0 it is 30 px.
        mPhotoPager!!.setPageMargin((resources.displayMetrics.density * 15).toInt())
        mIndicator = findViewById(R.id.indicator) as CirclePageIndicator

        inAni.duration = 500
        outAni.setDuration(500)
        mParent = findViewById(R.id.parent)
        mBg = findViewById(R.id.bg)
    }

    /**
     * 设置监听
     */
    private fun setListener() {
        // The edit box becomes focusable on its first touch. Returning false lets the normal touch
        // handling place the cursor.
        mEtContent!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                v.isFocusable = true
                v.isFocusableInTouchMode = true
                return false
            }
        })

        // All five buttons go through onClick, which dispatches on the view id.
        val ids = intArrayOf(R.id.ab_btn_back, R.id.add_ssp_ll_remind_to_view, R.id.add_ssp_btn_publish, R.id.add_ssp_btn_rerecord, R.id.add_ssp_btn_listen)
        for (id in ids) {
            findViewById(id).setOnClickListener(this)
        }

        mSelectPhotoAdapter!!.setOnSelectPhotoListener(this)

        mAudioRecordUtils!!.setOnAudioStatusUpdateListener(this)
        //按住录音，松开结束
        mLlSoundRecord!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // The permission is requested for each touch event. Only ACTION_DOWN and ACTION_UP
                // act, starting and stopping the recorder, and a refusal opens the settings prompt
                // instead.
                RxPermissions(this@AddSSPActivity)
                        .request(Manifest.permission.RECORD_AUDIO)
                        .subscribe(object : Action1<Boolean> {
                            override fun call(granted: Boolean?) {
                                if (granted!!) {
                                    when (event.action) {
                                        MotionEvent.ACTION_DOWN -> {
                                            // The old playback row is hidden while a new take is
                                            // recorded. onStop shows it again with the new path.
                                            mLlRecordInf!!.visibility = View.GONE;
                                            mPop!!.showAtLocation(mEtContent, Gravity.CENTER, 0, 0)
                                            mTvSoundRecord!!.text = "松开结束"
                                            mAudioRecordUtils!!.startRecord()
                                        }
                                        MotionEvent.ACTION_UP -> {
                                            mAudioRecordUtils!!.stopRecord()
                                            mPop!!.dismiss()
                                            mTvSoundRecord!!.text = "按住录音"
                                        }
                                    }
                                } else {
                                    showOpenRecordPermissionDialog();
                                }
                            }
                        });

                // Returning true consumes the gesture, so this view also receives the ACTION_UP
                // that stops recording.
                return true
            }
        })

        mGvPhoto!!.setOnItemClickListener(this)
    }

    /**
     * 提示打开录音权限
     */
    fun showOpenRecordPermissionDialog() {
        val dialog = CustomAlertDialog(this)
        dialog.setTitle("提示")
        dialog.setLeftButton("去设置")
        dialog.setRightButton("取消")
        val textView = TextView(this)
        textView.setGravity(Gravity.CENTER)
        textView.setTextSize(16.0f)
        textView.setText("尚未打开录音权限")
        val textParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        textView.setLayoutParams(textParams)
        dialog.addContentView(textView)
        dialog.setOnNewClickListener(object : OnNewClickListener {
            override fun onLeftClick() {
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.data = Uri.parse("package:" + F.packageName)
                startActivity(intent)
            }

            override fun onRightClick() {

            }
        })
        // The dialog is shown only while the activity is not finishing, because showing it on a
        // finishing activity would fail.
        if (!isFinishing()) {
            dialog.show()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            //返回
            R.id.ab_btn_back -> finish()
            //发布
            R.id.add_ssp_btn_publish -> checkBeforePublish()
            //点击监听录音内容
            R.id.add_ssp_btn_listen -> {
                // Without a recording path the listen button does nothing. Otherwise it toggles
                // between play and stop, based on mIsPlaying.
                if (mSoundRecordPath != null) {
                    if (mIsPlaying) {
                        //停止播放录音
                        stopPlayRecord()
                    } else {
                        //播放录音
                        playRecord()
                    }
                }
            }
            //重新录音
            R.id.add_ssp_btn_rerecord -> {
                //当前录音是否播放
                if (mIsPlaying) {
                    // Playback is stopped before the path is dropped, so the player is released
                    // while it still refers to the old file. The file itself is not deleted here.
                    stopPlayRecord()
                }
                mSoundRecordPath = null
                mTvRecordTime!!.text = TimeUtil.long2String(0)
                mLlRecordInf!!.visibility = View.GONE
            }
            //提醒查看
            R.id.add_ssp_ll_remind_to_view -> {
                // If the member list has not loaded yet, it is requested again and the picker
                // opens from disposeResult when the data arrives.
                if (mProjectMemberList == null) {
                    mNeedShowDialog = true
                    loadData(API.NOTIFIER_LIST, false)
                } else {
                    showSelectMultiTypePopup()
                }
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // position indexes mImagePathList directly, matching the adapter's order. Paths ending in
        // "mp4" open in VideoPlayActivity, and other paths open in the in-page photo viewer,
        // starting from the thumbnail's current Info.
        val pic = mImagePathList[position]
        if (pic.endsWith("mp4")) {
            val bundle = Bundle()
            bundle.putString("video_url", pic)
            switchActivity(VideoPlayActivity::class.java, bundle)
        } else {
            val imgView = parent!!.getChildAt(position).findViewById(R.id.item_select_photo_img) as PhotoView
            val info = imgView.info
            browsePhotos(info, pic)
        }
    }

    /**
     * 播放录音
     */
    private fun playRecord() {
        // A new player is created on every play. On completion it calls stopPlayRecord, which
        // resets the label and releases the player.
        mPlayer = MediaPlayer()
        mPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mediaPlayer: MediaPlayer) {
                stopPlayRecord()
            }
        })
        try {
            mPlayer!!.setDataSource(mSoundRecordPath)
            mPlayer!!.prepare()
            mPlayer!!.start()
            mBtnSoundPlay!!.text = "停止播放"
            // After start succeeds, the label first shows the full length and message 1 starts the
            // per-second countdown.
            mIsPlaying = true

            //获取录音时长给textview
            mTvRecordTime!!.text = TimeUtil.long2String(mPlayer!!.duration.toLong())
            //让textview开始倒计时
            mHandler.sendEmptyMessage(1)
        } catch (e: IOException) {
            // If the file cannot be read or prepared, the half-built player is released and
            // dropped, so mIsPlaying stays false.
            mPlayer!!.release()
            mPlayer = null
            showToast("播放失败")
        }

    }

    override fun onDestroy() {
        // The player is released before the activity is destroyed when a recording is still
        // playing.
        if (mIsPlaying) {
            stopPlayRecord()
        }
        super.onDestroy()
    }

    /**
     * 停止播放录音
     */
    private fun stopPlayRecord() {
        // Requires mPlayer to be non-null. Callers only reach this while mIsPlaying is true, which
        // playRecord sets only after the player has started.
        mHandler.sendEmptyMessage(2)
        mTvRecordTime!!.text = TimeUtil.long2String(mPlayer!!.duration.toLong())
        mPlayer!!.release()
        mPlayer = null
        mBtnSoundPlay!!.text = "播放录音"
        mIsPlaying = false
    }

    /**
     * 校验信息
     */
    private fun checkBeforePublish() {
        // The text is read once here and reused by initParams when SSP_SUBMIT is built.
        mContent = mEtContent!!.getText().toString()

        // While fewer than maxPhotoNum items exist, the marker is always present, so a single
        // entry means no media has been added.
        if (mImagePathList.size == 1) {
            showToast("请上传图片或视频")
        } else {
            // Left button saves a draft, right button starts the upload chain.
            showNewAlertDialog("确认保存或提交？", "保存", "提交", object : OnNewClickListener {
                override fun onLeftClick() {
                    //保存
                    SharedPreferencesSave2String(this@AddSSPActivity, "et", mContent.toString())
                    SharedPreferencesSave2String(this@AddSSPActivity, "photo", Gson().toJson(mImagePathList))
                    if (!TextUtils.isEmpty(mSoundRecordPath)) {
                        SharedPreferencesSave2String(this@AddSSPActivity, "audio", mSoundRecordPath.toString())
                    } else {
                        SharedPreferencesCleardata(this@AddSSPActivity, "audio")
                    }
                    // Saving only stores the draft and closes the page. Nothing is uploaded.
                    finish()
                }

                override fun onRightClick() {
                    mPhotoAttachment = ArrayList()
                    mVideoAttachment = ArrayList()

                    // The marker is removed from a copy, so the displayed list keeps it if the
                    // upload fails.
                    val copyRawList = ArrayList<String>()
                    copyRawList.addAll(mImagePathList)
                    if (copyRawList.contains("image_add_url") ) {
                        copyRawList.remove("image_add_url");
                    }

                        // Only a ".mp4" suffix marks a video. For example, [a.jpg, b.mp4, marker]
                        // gives photoPaths [a.jpg] and videoPaths [b.mp4].
                        photoPaths = arrayListOf()
                        videoPaths = arrayListOf()
                        for (imgPath in copyRawList) {
                            if (imgPath.endsWith(".mp4")) {
                                videoPaths.add(imgPath)
                            } else {
                                photoPaths.add(imgPath)
                            }
                        }

                    //首先上传图片
                    if (photoPaths.size > 0) {
                        // The flag is set before compression starts, so onFinishUpload handles the
                        // photo results first.
                        mIsUploadPhoto = true

                        // Compression begins at index 0 of photoPaths. The later upload stages are
                        // started from onFinishUpload, not from here.
                        compressPhoto(0, photoPaths)
                    } else {
                        // With no photos, the chain starts at the video stage, and with no videos
                        // either, at the audio stage. With no audio at all, nothing is uploaded or
                        // submitted from this branch.
                        if (videoPaths.size > 0) {
                            mIsUploadVideo = true
                            uploadFiles(videoPaths)
                        } else {
                            if (!TextUtils.isEmpty(mSoundRecordPath)) {
                                mIsUploadSoundRecord = true
                                uploadFiles(mSoundRecordPath)
                            }
                        }
                    }


                }
            })

        }
    }

    /**
     * 显示选择提醒列表对话框
     */
    private fun showSelectMultiTypePopup() {
        // The dialog receives the members and the checked array built in disposeResult or
        // onSelectMultiType, so earlier choices appear ticked.
        val dialog = SelectMultiTypeDialog(this)
        dialog.setTitle(R.string.select_mind_view)
        dialog.setOnSelectMultiTypeListener(this)
        dialog.setTypes(mProjectMemberList)
        dialog.setCheckedStatus(checked)
        dialog.show()
    }

    /**
     * 提醒查看人员选择回调
     *
     * @param checked 各项目成员的选中状态
     */
    override fun onSelectMultiType(checked: BooleanArray?) {
        // The returned array replaces checked, so reopening the picker shows this selection.
        this.checked = checked!!
        mMindToViewList!!.clear()
        // Ticked indexes are mapped to members by position. For example, [false, true, true] adds
        // members 1 and 2.
        for (i in checked.indices) {
            val isChecked = checked[i]
            if (isChecked) {
                val selectType = mProjectMemberList!![i]
                mMindToViewList!!.add(selectType)
            }
        }
        mMindToViewAdapter!!.notifyDataSetChanged()

        //动态设置列表宽度
        val width = resources.getDimensionPixelSize(R.dimen.y82)
        // The width is recomputed as in initView, with at most five slots for the new number of
        // people.
        val count = if (mMindToViewList!!.size <= 5) mMindToViewList!!.size else 5
        val listViewWidth = width * count
        val height = resources.getDimensionPixelSize(R.dimen.y74)
        mHlvMindToView!!.setLayoutParams(LinearLayout.LayoutParams(listViewWidth, height))
    }

    /**
     * 录音状态更新
     *
     * @param db   音量
     * @param time 时间
     */
    override fun onUpdate(db: Double, time: Long) {
        // Both labels follow the elapsed recording time: the one in the popup and the playback
        // label shown after recording.
        mTvRecordTime!!.text = TimeUtil.long2String(time)
        mTvSoundRecordTime!!.text = TimeUtil.long2String(time)
    }

    /**
     * 录音器停止工作
     */
    override fun onStop(filePath: String?) {
        // The recorder has finished writing filePath. The playback row is shown, and this path
        // becomes the recording that submit uploads.
        mLlRecordInf!!.visibility = View.VISIBLE
        mTvSoundRecordTime!!.text = TimeUtil.long2String(0)
        mSoundRecordPath = filePath

    }

    /**
     * The marker cell calls this to open the upload menu, and its choice returns through
     * onActivityResult.
     */
    override fun onAddPhoto() {
        showUploadMenuDialog(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so a cancelled picker or camera leaves the
        // list unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                RequestCode.SELECT_PHOTO -> {
                    addSelectPhoto(data!!)
                }
                RequestCode.CAPTURE_PHOTO -> addCapturePhoto(data)
                RequestCode.SSP_VIDEO -> {
                    // The video screen can return either gallery picks, which are handled like
                    // SELECT_PHOTO, or a single captured file in "take_path".
                    val bdl = data!!.getBooleanExtra("is_select_photo", false)
                    if (bdl) {
                        addSelectPhoto(data)
                    } else {
                        val path = data!!.getStringExtra("take_path")
                        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
                            // The compressed copy is written to imagesFolder with a name from the
                            // current time, for example VID_20240101_120000.mp4.
                            val destPath = (F.imagesFolder + File.separator + "VID_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".mp4")
                            var dialog: UploadProgressDialog? = null
                            // The progress dialog is created in onStart, so the later callbacks
                            // depend on onStart having run first.
                            VideoCompress.compressVideoLow(path, destPath, object : VideoCompress.CompressListener {
                                override fun onStart() {
                                    dialog = UploadProgressDialog(this@AddSSPActivity)
                                    dialog!!.show()
                                    dialog!!.setProgress(1)
                                }

                                override fun onSuccess() {
                                    dialog!!.dismiss()
                                    // Same insert pattern as elsewhere: remove the marker, append
                                    // the new path, then put the marker back only if there is
                                    // still room. For example, 8 items plus a new one gives 9 and
                                    // no marker.
                                    if (mImagePathList.contains("image_add_url")) {
                                        mImagePathList.remove("image_add_url")
                                    }
                                    mImagePathList.add(destPath)
                                    if (mImagePathList.size < maxPhotoNum && !mImagePathList.contains("image_add_url")) {
                                        mImagePathList.add("image_add_url")
                                    }
                                    mSelectPhotoAdapter!!.notifyDataSetChanged()

                                }

                                override fun onFail() {
                                    dialog!!.dismiss()
                                }

                                override fun onProgress(percent: Float) {
                                    dialog!!.setProgress(percent.toInt())
                                }

                            })
                            // Returns at once so the list changes only in onSuccess, after
                            // compression finishes.
                            return
                        }else{
                            // A path that is empty or not ".mp4" is added without compression.
                            if (mImagePathList.contains("image_add_url")) {
                                mImagePathList.remove("image_add_url")
                            }
                            mImagePathList.add(path)

                            if (mImagePathList.size < maxPhotoNum && !mImagePathList.contains("image_add_url")) {
                                mImagePathList.add("image_add_url")
                            }
                            mSelectPhotoAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理相机返回照片路径
     *
     * @param data
     */
    private fun addCapturePhoto(data: Intent?) {
        // Captured photos arrive as the "img" string in the result extras. A missing Intent or
        // extras leaves the list unchanged.
        if (data != null) {
            val bundle = data.extras
            if (bundle != null) {
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url")
                }
                mImagePathList.add(bundle.getString("img"))

                if (mImagePathList.size < maxPhotoNum && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url")
                }
                mSelectPhotoAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * 添加上选择相册中所有选择照片
     *
     * @param bundle
     */
    private fun addSelectPhoto(bundle: Intent) {
        // Results are accepted only when "select_photo_code" equals 100.
        val result_code = bundle.getIntExtra("select_photo_code", -1)
        if (result_code == 100) {
            var isRefresh = false
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url")
            }
            val photos = bundle.getStringArrayListExtra("select_photo_path")
            // Paths already in the list are skipped. Adding stops with a toast once the list
            // reaches maxPhotoNum. For example, 7 items plus 4 new picks adds 2 and then stops.
            for (photo in photos) {
                if (!mImagePathList.contains(photo)) {
                    if (mImagePathList.size == maxPhotoNum) {
                        showToast("最多可添加" + maxPhotoNum + "张图片")
                        break
                    }
                    mImagePathList.add(photo)
                    isRefresh = true
                }
            }

            // The marker is restored whenever there is room, even if every pick was a duplicate.
            if (mImagePathList.size < maxPhotoNum && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url")
            }

            // The grid is redrawn only when at least one new path was added.
            if (isRefresh) {
                mSelectPhotoAdapter!!.notifyDataSetChanged()
            }
            return
        }
    }

    /**
     * 删除指定位置照片
     *
     * @param position 删除位置
     */
    override fun onSelectPhotoDelete(position: Int) {
        // Removing any item leaves room, so the marker is appended again if it is missing. For
        // example, deleting from 9 real items gives 8 items plus the marker.
        mImagePathList.removeAt(position)

        if (mImagePathList.size < maxPhotoNum && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url")
        }
        mSelectPhotoAdapter!!.notifyDataSetChanged()
    }

    /**
     * Caps photos and videos together at nine entries, because both share mImagePathList.
     */
    override fun getMaxPhotoNum(): Int {
        return 9
    }

    /**
     * 当上传附件完成之后判断是否将视频或录音上传
     */
    override fun onFinishUpload() {

        // Photo results are copied into mPhotoAttachment, and the chain continues with videos,
        // then audio, then the submit, skipping stages that have no files.
        if (mIsUploadPhoto) {
            if (mAttachment != null && mAttachment!!.isNotEmpty()) {
                for (path in mAttachment!!) {
                    mPhotoAttachment!!.add(path)
                }
            }

            if (videoPaths.size > 0) {
                mIsUploadVideo = true
                uploadFiles(videoPaths)
            } else {
                if (!TextUtils.isEmpty(mSoundRecordPath)) {
                    mIsUploadSoundRecord = true
                    uploadFiles(mSoundRecordPath)
                } else {
                    loadData(API.SSP_SUBMIT, true)
                }
            }

            mIsUploadPhoto = false
        } else {
            if (mIsUploadVideo) {
                // Video results are copied into mVideoAttachment, and then the recording is
                // uploaded or the post is submitted.
                if (mAttachment != null && mAttachment!!.isNotEmpty()) {
                    for (path in mAttachment!!) {
                        mVideoAttachment!!.add(path)
                    }
                }
                if (!TextUtils.isEmpty(mSoundRecordPath)) {
                    mIsUploadSoundRecord = true
                    uploadFiles(mSoundRecordPath)
                } else {
                    loadData(API.SSP_SUBMIT, true)
                }

                // The flag is cleared after the next stage has started. The next call therefore
                // falls through to the audio branch.
                mIsUploadVideo = false
            } else {
                if (mIsUploadSoundRecord) {
                    // Only one recording is uploaded, so its URL is the first attachment.
                    mSoundRecordUrl = mAttachment!![0]
                    loadData(API.SSP_SUBMIT, true)
                    mIsUploadSoundRecord = false
                }
            }

        }
    }


    /**
     * 设置请求参数
     *
     * @param param 请求参数
     */
    override fun initParams(param: MParam) {
        // Called when loadData builds a request. Each API receives the user id, token and selected
        // project, and SSP_SUBMIT also adds the post content.
        val api = param.api
        if (api != null) {
            when (api) {
                API.NOTIFIER_LIST -> {
                    param.addParam("user_id", F.mUser.id)
                    param.addParam("auth_token", F.mUser.authToken)
                    param.addParam("project_id", Config.selectedProject.id)
                }
                API.SSP_SUBMIT -> {
                    param.addParam("user_id", F.mUser.id)
                    param.addParam("auth_token", F.mUser.authToken)
                    param.addParam("project_id", Config.selectedProject.id)
                    param.addParam("location", mLocation)

                    // One builder is reused for all three comma lists, and it is cleared with
                    // setLength(0) before each new list.
                    val builder = StringBuilder()
                    if (mMindToViewList.size > 0) {
                        // The chosen people are stored as JSON so initView can restore them on the
                        // next visit.
                        putString("notifier", toJson(mMindToViewList))

                        for (selectType in mMindToViewList) {
                            builder.append(selectType.id).append(",")
                        }
                        // This removes the trailing comma. For example, ids 3 and 8 build "3,8,"
                        // and send "3,8", and a single id 5 builds "5," and sends "5".
                        if (builder.length > 1) {
                            builder.deleteCharAt(builder.lastIndex)
                        }
                        param.addParam("notifier", builder.toString())
                    }

                    // URLs from the photo stage are joined the same way and sent as "image". Video
                    // URLs follow as "video".
                    if (mPhotoAttachment!!.size > 0) {
                        builder.setLength(0)
                        for (attPhoto in mPhotoAttachment!!) {
                            builder.append(attPhoto + ",")
                        }
                        if (builder.length > 1) {
                            builder.deleteCharAt(builder.lastIndex)
                        }
                        param.addParam("image", builder.toString())
                    }
                    if (mVideoAttachment!!.size > 0) {
                        builder.setLength(0)
                        for (attPhoto in mVideoAttachment!!) {
                            builder.append(attPhoto + ",")
                        }
                        if (builder.length > 1) {
                            builder.deleteCharAt(builder.lastIndex)
                        }
                        param.addParam("video", builder.toString())
                    }
                    // Empty text and a missing voice URL are left out of the request rather than
                    // sent blank.
                    if (!TextUtils.isEmpty(mContent)) {
                        param.addParam("text_description", mContent)
                    }
                    L.d("voice", mSoundRecordUrl)
                    if (!TextUtils.isEmpty(mSoundRecordUrl)) {
                        param.addParam("voice", mSoundRecordUrl)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Handles parsed replies. The member list fills the picker data, and a successful submit ends
     * the screen.
     */
    override fun disposeResult(api: API?, response: String?) {
        if (response != null && api != null) {
            when (api) {
                API.NOTIFIER_LIST -> {
                    val result = fromJson(response, ResultSelectType::class.java)
                    // A failed NOTIFIER_LIST reply leaves mProjectMemberList null, so the next
                    // remind tap requests it again.
                    if (result!!.isSuccess) {
                        mProjectMemberList = result.body

                        // Rebuilds the checked states from the current reminder list, matching
                        // people by id, so restored or chosen people start out ticked in the
                        // picker.
                        checked = BooleanArray(mProjectMemberList!!.size)
                        for (i in checked!!.indices) {
                            val isChecked = mMindToViewList.any { it.id == mProjectMemberList!![i].id }
                            checked!![i] = isChecked
                        }
                        // The picker opens only if the user asked for it before the data arrived.
                        // The flag is reset either way.
                        if (mNeedShowDialog) {
                            showSelectMultiTypePopup()
                        }
                        mNeedShowDialog = false
                    }
                }
                API.SSP_SUBMIT -> {
                    // The server message is shown whether or not the submit succeeded. On failure
                    // the page stays open with its content.
                    val result = fromJson(response, com.zentetro.cloud.result.Result::class.java)
                    showToast(result!!.msg)
                    if (result.isSuccess) {
                        // A successful submit clears the saved draft, notifies listeners through
                        // EventBus and closes the page.
                        for (key in arrayOf("et", "photo", "audio")) {
                            SharedPreferencesCleardata(this, key)
                        }
                        // Local recordings are deleted once the submit has succeeded.
                        if (!TextUtils.isEmpty(mSoundRecordUrl)) {
                            mAudioRecordUtils!!.deleteAllRecords(F.recordFolder)
                        }
                        EventBus.getDefault().post(SSPRefreshEvent())
                        finish()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 按key保存字符串
     *
     * @param key  存储名及键
     * @param info 保存的内容
     */
    fun SharedPreferencesSave2String(activity: Activity, key: String, info: String) {
        // Each key uses its own preferences file with the same name, and commit writes the value
        // synchronously before returning.
        val sp = activity.getSharedPreferences(key, Activity.MODE_MULTI_PROCESS)
        val spe = sp.edit()
        spe.putString(key, info).commit()
    }

    /**
     * 按key读取保存的字符串
     *
     * @return 保存的字符串，没有时返回空串
     */
    fun SharedPreferencesGet2String(activity: Activity, key: String): String {
        // Reads from the file named by key. The stored value is returned, or the default given to
        // getString.
        val sp = activity.getSharedPreferences(key, Activity.MODE_MULTI_PROCESS)
        var result: String = sp.getString(key, "")
        if ("".equals(result)) {
            result = ""
        }
        return result
    }

    fun SharedPreferencesCleardata(activity: Activity, key: String) {
        // Clears the whole file for this key, which holds only this one value.
        val sp = activity.getSharedPreferences(key, Activity.MODE_MULTI_PROCESS)
        sp.edit().clear().commit()
    }

    /**
     * Builds a one-page viewer for the tapped image. The new PhotoView zooms out of the
     * thumbnail's rectangle, and mParent is made visible to cover the page.
     */
    private fun browsePhotos(info: Info, pic: String) {
        infoTo = info
        viewContainer.clear()
        val photoView = PhotoView(this)
        photoView.enable()
        ImageLoaderUtil.displayFromSDCard(pic, photoView)
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        // Tapping the enlarged image fades the background and zooms back into infoTo. The overlay
        // is hidden only when that animation ends.
        photoView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                mBg!!.startAnimation(outAni)
                photoView.animaTo(infoTo,
                        //动画结束后的回调
                        Runnable {
                            mParent!!.visibility = View.GONE
                        }
                )
            }
        })
        viewContainer.add(photoView)
        // The zoom starts from the stored thumbnail Info, so it needs infoTo to be set first.
        viewContainer[0].animaFrom(infoTo)
        // A new adapter with exactly one page replaces the old one each time. destroyItem removes
        // the view the pager added.
        mPhotoPager!!.setAdapter(object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            override fun getCount(): Int {
                return 1
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(viewContainer[position])
                return viewContainer[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        })
        mPhotoPager!!.
                setCurrentItem(0)
        // The indicator is bound to the pager again after each new adapter.
        mIndicator!!.setViewPager(mPhotoPager)
        mParent!!.visibility = View.VISIBLE

    }

    override fun onBackPressed() {
        // While the viewer is open, Back closes it with the same reverse zoom used for a tap, and
        // otherwise Back closes the screen.
        if (mParent!!.isShown()) {
            mBg!!.startAnimation(outAni)
            viewContainer[0].animaTo(infoTo,
                    //动画结束后的回调
                    Runnable {
                        mParent!!.visibility = View.GONE
                    }
            )
        } else {
            finish()
        }
    }
}
