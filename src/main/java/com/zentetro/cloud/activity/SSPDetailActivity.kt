/*
 * Shows one SSP record fetched from the SSP_DETAIL API: description, a grid of image and video
 * URLs, an optional voice recording, sender, location and a notifier list. init reads the intent
 * extras, binds views and listeners, then calls loadData; initParams builds the request parameters
 * and disposeResult parses the reply and fills the views through setDetailInfo. Voice playback
 * shares mPlayer and mIsPlaying between playRecord, stopPlayRecord and mHandler, whose Timer
 * refreshes the remaining time each second. Grid taps open AttaBrowserActivity with the URL list,
 * while browsePhotos shows a single photo in an overlay that onBackPressed closes before the
 * activity finishes.
 */
package com.zentetro.cloud.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.zentetro.cloud.F
import com.zentetro.cloud.R
import com.zentetro.cloud.adapter.NotifierAdapter
import com.zentetro.cloud.adapter.SSPPhotoAdapter
import com.zentetro.cloud.constants.API
import com.zentetro.cloud.constants.Config
import com.zentetro.cloud.model.MParam
import com.zentetro.cloud.model.Notifier
import com.zentetro.cloud.model.SSPDetail
import com.zentetro.cloud.result.ResultSSPDetail
import com.zentetro.common.util.ImageLoaderUtil
import com.zentetro.common.util.TimeUtil
import com.zentetro.common.view.NoScrollGridView
import com.zentetro.common.view.NoScrollListView
import com.zentetro.common.view.photoview.Info
import com.zentetro.common.view.photoview.PhotoView
import com.viewpagerindicator.CirclePageIndicator

import java.io.IOException
import java.util.Timer
import java.util.TimerTask

class SSPDetailActivity : DataLoadActivity(), View.OnClickListener, AdapterView.OnItemClickListener {

    private var mTvDesc: TextView? = null
    private var mGvPhoto: NoScrollGridView? = null
    private var mLlSoundRecord: View? = null
    private var mBtnSoundPlay: TextView? = null
    private var mTvRecordTime: TextView? = null
    private var mTvSender: TextView? = null
    private var mTvLocation: TextView? = null
    private var mLvNotifier: NoScrollListView? = null
    private var mNotifierAdapter: NotifierAdapter? = null
    /**
     * Holds image URLs followed by video URLs; the grid adapter and onItemClick both use this
     * list, so grid positions index it directly.
     */
    private val mPhotoList = ArrayList<String>()
    /**
     * Passed by reference to NotifierAdapter, so it is filled in place and the adapter is then
     * notified.
     */
    private val mNotifierList = ArrayList<Notifier>()

    private var mSoundRecordUrl: String? = null
    /**
     * Set only after start succeeds and cleared in stopPlayRecord; onClick and onDestroy branch on
     * it.
     */
    private var mIsPlaying = false
    /**
     * Both ids default to empty strings, and those are sent in the request when the extras lack
     * them.
     */
    private var mSSPId = ""
    private var mProjectId = ""
    /**
     * Non-null only while a recording plays; handler message 3 checks it before reading the
     * position.
     */
    private var mPlayer: MediaPlayer? = null

    private var mPhotoAdapter: SSPPhotoAdapter? = null

    private var mPhotoPager: ViewPager? = null
    private var mIndicator: CirclePageIndicator? = null

    private var mParent: View? = null
    private var mBg: View? = null

    private val inAni = AlphaAnimation(0F, 1F)
    private var outAni = AlphaAnimation(1F, 0F)

    /**
     * The Info passed to browsePhotos, kept as the target the photo animates back to when the
     * overlay closes.
     */
    private var infoTo: Info? = null
    /**
     * Holds exactly one PhotoView per browsePhotos call, matching the pager count of 1.
     */
    private var viewContainer = ArrayList<PhotoView>()

    override fun getLayoutResID(): Int = R.layout.activity_ssp_detail

    /**
     * Extras must be read before loadData because initParams sends mSSPId and mProjectId, and
     * views must be bound before setListener uses them.
     */
    override fun init() {
        loadExtraData()
        initView()
        setListener()
        loadData(API.SSP_DETAIL, false)
    }

    private fun loadExtraData() {
        val extras = intent.getExtras()
        if (extras != null) {
            mSSPId = extras.getString("ssp_id")
            // An exception while reading project_id is swallowed, leaving mProjectId empty; ssp_id
            // has no such guard.
            try {
                mProjectId = extras.getString("project_id")
            } catch (e: Exception) {
            }

        }
    }

    private fun initView() {

        mTvDesc = findViewById(R.id.ssp_detail_tv_desc) as TextView?
        mGvPhoto = findViewById(R.id.ssp_detail_gv_photo) as NoScrollGridView
        mLlSoundRecord = findViewById(R.id.ssp_detail_ll_sound_record)
        mBtnSoundPlay = findViewById(R.id.add_ssp_btn_listen) as TextView
        mTvRecordTime = findViewById(R.id.ssp_detail_tv_record_time) as TextView
        mTvSender = findViewById(R.id.ssp_detail_tv_sender) as TextView
        mTvLocation = findViewById(R.id.ssp_detail_tv_location) as TextView
        mLvNotifier = findViewById(R.id.ssp_detail_lv_notifier) as NoScrollListView

        mNotifierAdapter = NotifierAdapter(this, mNotifierList)
        mLvNotifier!!.adapter = mNotifierAdapter
        mLvNotifier!!.isFocusable = false

        mPhotoPager = findViewById(R.id.pager) as ViewPager
        // Converts 15 dp to pixels, e.g. density 2.0 gives a 30 px gap between pages.
        mPhotoPager!!.pageMargin = (15 * resources.displayMetrics.density).toInt()
        mIndicator = findViewById(R.id.indicator) as CirclePageIndicator

        inAni.duration = 500
        outAni.duration = 500

        mParent = findViewById(R.id.parent)
        mBg = findViewById(R.id.bg)

    }

    private fun setListener() {
        val ids = intArrayOf(R.id.ab_btn_back, R.id.add_ssp_btn_listen)
        for (id in ids)
            findViewById(id).setOnClickListener(this)
        mGvPhoto!!.setOnItemClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ab_btn_back -> finish()
            // The listen button toggles playback depending on mIsPlaying.
            R.id.add_ssp_btn_listen -> if (mIsPlaying) stopPlayRecord() else playRecord()
            else -> {
            }
        }
    }

    /**
     * Creates a new player each time; prepare() blocks until the source is ready. On IOException
     * the player is released and nulled and mIsPlaying stays false, so the next tap tries again.
     */
    private fun playRecord() {
        mPlayer = MediaPlayer()
        mPlayer!!.setOnCompletionListener {
            stopPlayRecord()
        }
        try {
            mPlayer!!.setDataSource(mSoundRecordUrl)
            mPlayer!!.prepare()
            mPlayer!!.start()
            mBtnSoundPlay!!.text = "停止播放"
            mIsPlaying = true
            mTvRecordTime!!.text = TimeUtil.long2String(mPlayer!!.getDuration().toLong())
            // Message 1 starts the Timer, whose first tick has zero delay and immediately replaces
            // the full duration with the remaining time.
            mHandler.sendEmptyMessage(1)
        } catch (e: IOException) {
            mPlayer!!.release()
            mPlayer = null
            showToast("播放失败")
        }

    }

    override fun onDestroy() {
        // Stopping here releases the player and cancels the Timer so no ticks outlive the
        // activity.
        if (mIsPlaying) {
            stopPlayRecord()
        }
        super.onDestroy()
    }

    private fun stopPlayRecord() {
        // Message 2 is handled later on the main looper; tick messages already queued find mPlayer
        // null and do nothing.
        mHandler.sendEmptyMessage(2)
        mTvRecordTime!!.text = TimeUtil.long2String(mPlayer!!.getDuration().toLong())
        mPlayer!!.release()
        mPlayer = null
        mBtnSoundPlay!!.text = "播放录音"
        mIsPlaying = false
    }

    // 1: start the countdown timer, 2: stop it, 3: show the remaining play time
    private val mHandler = object : Handler() {

        private var timer: Timer? = null

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                1 -> startTimerTask()
                2 -> cancelTimerTask()
                // Remaining time is duration minus position in milliseconds, e.g. 30000 - 12000 =
                // 18000 passed to long2String.
                3 -> if (mPlayer != null) mTvRecordTime!!.text = TimeUtil.long2String((mPlayer!!.getDuration() - mPlayer!!.getCurrentPosition()).toLong())
            }
        }

        private fun startTimerTask() {
            timer = Timer()
            // The TimerTask runs on the Timer's own thread, so it only posts message 3 and the
            // view update happens in handleMessage.
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    sendEmptyMessage(3)
                }
            }, 0, 1000)
        }

        private fun cancelTimerTask() {
            // cancel does not null the field, so a later start simply replaces it with a new
            // Timer.
            if (timer != null)
                timer!!.cancel()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int,
                             id: Long) {
        // Serialises every URL into a JSON array string and passes the tapped position, so the
        // browser can open the list at that item.
        val array = JSONArray()
        for (url in mPhotoList)
            array.add(url)
        val b = Bundle()
        b.putString("data", array.toJSONString())
        b.putInt("position", position)
        switchActivity(AttaBrowserActivity::class.java, b)
    }

    override fun initParams(param: MParam?) {
        val api = param!!.api ?: return
        when (api) {
            API.SSP_DETAIL -> {
                param.addParam("user_id", F.mUser!!.id)
                param.addParam("auth_token", F.mUser!!.authToken)
                if (Config.selectedProject != null)
                    // A project selected in Config takes precedence over the project_id extra.
                    param.addParam("project_id", Config.selectedProject.id)
                else
                    param.addParam("project_id", mProjectId)
                param.addParam("id", mSSPId)
            }
            else -> {}
        }
    }

    override fun disposeResult(api: API?, response: String?) {
        var sspDetail: SSPDetail?
        if (response == null || api == null)
            return
        when (api) {
            API.SSP_DETAIL -> {
                val result = fromJson(response, ResultSSPDetail::class.java)
                // The views are filled only when the result succeeds and carries a detail; any
                // other reply leaves the screen empty.
                if (result.isSuccess && result.body != null && result.body!!.detail != null) {
                    sspDetail = result.body!!.detail
                    setDetailInfo(sspDetail)
                }
            }
            else -> {}
        }
    }

    private fun setDetailInfo(detail: SSPDetail?) {
        if (detail != null) {
            mTvDesc!!.text = detail.textDescription
            // Images are appended before videos, so the grid shows all images first; the lists are
            // appended to, not replaced.
            mPhotoList.addAll(detail.image)
            mPhotoList.addAll(detail.video)
            mPhotoAdapter = SSPPhotoAdapter(this, mPhotoList)
            mGvPhoto!!.adapter = mPhotoAdapter
            mGvPhoto!!.isFocusable = false

            mSoundRecordUrl = detail.voice
            if (!TextUtils.isEmpty(mSoundRecordUrl)) {
                // Prepare a player once so the record duration can be shown
                val player = MediaPlayer()
                // Writes the duration into mTvRecordTime and releases the prepared player; mPlayer
                // stays null until playRecord creates a fresh one.
                player.setOnPreparedListener {
                    mTvRecordTime!!.text = TimeUtil.long2String(it.getDuration().toLong())
                    it.release()
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call an
                // OnCompletionListener.
                player.setOnErrorListener { mp, _, _ ->
                    mp.release()
                    true
                }
                try {
                    player.setDataSource(mSoundRecordUrl)
                    // prepareAsync returns at once; the duration is written later by the prepared
                    // listener.
                    player.prepareAsync()
                } catch (e: IOException) {
                    player.release()
                }
            }
            // The recording row is hidden when the record has no voice URL.
            mLlSoundRecord!!.visibility = if (TextUtils.isEmpty(mSoundRecordUrl)) View.GONE else View.VISIBLE
            mTvSender!!.text = detail.sender + " " + detail.sendTime
            mTvLocation!!.text = "${detail.location}"

            mNotifierList.addAll(detail.notifier)
            mNotifierAdapter!!.notifyDataSetInvalidated()
            // The notifier section is hidden when the record lists no notifiers.
            findViewById(R.id.ssp_detail_ll_notifier).visibility = if (mNotifierList.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Builds a single PhotoView showing pic, animates it from the given Info, and makes the
     * overlay visible. Tapping the photo fades the background out and animates back to infoTo
     * before hiding the overlay.
     */
    private fun browsePhotos(info: Info?, pic: String) {
        infoTo = info
        viewContainer.clear();
        val photoView = PhotoView(this)
        photoView.enable();
        ImageLoaderUtil.display(pic, photoView);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER)
        photoView.setOnClickListener(View.OnClickListener {
            mBg!!.startAnimation(outAni)
            photoView.animaTo(infoTo, Runnable { mParent!!.visibility = View.GONE })
        })
        viewContainer.add(photoView);
        viewContainer[0].animaFrom(infoTo)

        // With a count of 1, only position 0 of viewContainer is ever instantiated.
        mPhotoPager!!.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun getCount(): Int {
                return 1
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(viewContainer[position]);
                return viewContainer[position];
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View);
            }
        };
        mPhotoPager!!.setCurrentItem(0);
        mIndicator!!.setViewPager(mPhotoPager);
        mParent!!.visibility = View.VISIBLE;
    }

    override fun onBackPressed() {
        // While the photo overlay is visible, back closes it with the same animation as tapping
        // the photo; otherwise the activity finishes.
        if (mParent!!.isShown) {
            mBg!!.startAnimation(outAni)
            viewContainer[0].animaTo(infoTo, Runnable { mParent!!.visibility = View.GONE });
        } else finish()
    }

}
