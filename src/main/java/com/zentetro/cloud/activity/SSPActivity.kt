package com.zentetro.cloud.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.zentetro.cloud.F
import com.zentetro.cloud.R
import com.zentetro.cloud.adapter.SSPAdapter
import com.zentetro.cloud.constants.API
import com.zentetro.cloud.constants.LayoutStatus
import com.zentetro.cloud.fragment.DataLoadFragment
import com.zentetro.cloud.model.MParam
import com.zentetro.cloud.model.SSP
import com.zentetro.cloud.model.SSPCntRefreshEvent
import com.zentetro.cloud.model.SSPRefreshEvent
import com.zentetro.cloud.result.ResultSSPList
import com.zentetro.cloud.result.ResultUnreadSSPCnt
import com.zentetro.cloud.view.StatusLayout
import com.zentetro.common.view.cptr.PtrClassicFrameLayout
import com.zentetro.common.view.cptr.PtrDefaultHandler
import com.zentetro.common.view.cptr.PtrFrameLayout
import com.zentetro.common.view.cptr.recyclerview.RecyclerAdapterWithHF

import de.greenrobot.event.EventBus

import java.util.ArrayList

class SSPActivity : DataLoadActivity(), View.OnClickListener, StatusLayout.OnReloadListener, RecyclerAdapterWithHF.OnItemClickListener {

    private val mSSPList = ArrayList<SSP>()

    private var mProjectId: Long = 0
    private var mPage = 1

    private var mPtrFrame: PtrClassicFrameLayout? = null
    private var mEmptyView: View? = null
    private var mStatusLayout: StatusLayout? = null

    private var mRvSSP: RecyclerView? = null
    private var mBtnAdd: TextView? = null

    private var mAdapter: SSPAdapter? = null
    private var mHfAdapter: RecyclerAdapterWithHF? = null

    override fun getLayoutResID(): Int =
        R.layout.activity_ssp

    override fun init() {
        loadExtraData()

        initView()
        setListener()
    }

    private fun loadExtraData() {
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            mProjectId = bundle.getLong("project_id", 0)
        }
    }

    private fun initView() {
        mBtnAdd = findViewById(R.id.ssp_btn_add) as TextView
        mBtnAdd!!.visibility = computeAddVisibility()

        mStatusLayout = findViewById(R.id.ssp_status_layout) as StatusLayout
        mStatusLayout!!.updateStatus(LayoutStatus.LOADING)

        mPtrFrame = findViewById(R.id.ptr_frame_layout) as PtrClassicFrameLayout

        mRvSSP = findViewById(R.id.ssp_lv_ssp) as RecyclerView
        mRvSSP!!.layoutManager = LinearLayoutManager(this)

        mAdapter = SSPAdapter(this, mSSPList)
        mHfAdapter = RecyclerAdapterWithHF(mAdapter!!)

        mRvSSP!!.adapter = mHfAdapter

        mEmptyView = findViewById(R.id.ssp_ll_empty)

        // autoRefresh runs the PtrHandler's onRefreshBegin, which resets mPage to 1 and loads the
        // first page. It is posted 150 ms after the views are set up.
        mPtrFrame!!.postDelayed({ mPtrFrame!!.autoRefresh() }, 150)
    }

    // Role types 7 (builder) and 9 (proprietor) get no add button
    private fun computeAddVisibility(): Int {
        return if (F.mUser.type == 7 || F.mUser.type == 9) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    private fun setListener() {
        val ids = intArrayOf(R.id.ab_btn_back, R.id.ssp_btn_add)
        for (id in ids) {
            (findViewById(id) as View).setOnClickListener(this)
        }

        mStatusLayout!!.setOnReloadListener(this)
        mHfAdapter!!.setOnItemClickListener(this)
        mPtrFrame!!.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                mPage = 1
                loadData(API.SSP_LIST, false)
            }
        })
        mPtrFrame!!.setOnLoadMoreListener {
            // The page is raised before the request so that initParams sends the next page number.
            mPage++
            loadData(API.SSP_LIST, false)
        }
    }

    override fun onClick(v: View?) {
        val id = v!!.id
        when (id) {
            R.id.ab_btn_back -> finish()
            R.id.ssp_btn_add -> switchActivity(AddSSPActivity::class.java, null)
        }
    }

    override fun onItemClick(parent: RecyclerAdapterWithHF?, vh: RecyclerView.ViewHolder?, position: Int) {
        val ssp = mSSPList[position]
        val bundle = Bundle()
        bundle.putString("ssp_id", ssp.id)
        switchActivity(SSPDetailActivity::class.java, bundle)
    }

    override fun initParams(param: MParam?) {
        when (param!!.api) {
            API.SSP_LIST -> {
                param.addParam("user_id", F.mUser.id)
                param.addParam("auth_token", F.mUser.authToken)
                param.addParam("project_id", mProjectId)
                // page size
                param.addParam("num", TAKE_COUNT)
                param.addParam("page", mPage)
            }
            API.SSP_UNREAD_NUM -> {
                param.addParam("user_id", F.mUser.id)
                param.addParam("auth_token", F.mUser.authToken)
                param.addParam("project_id", mProjectId)
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // The unread count is requested on every resume. Its result goes out as an
        // SSPCntRefreshEvent rather than changing this screen.
        loadData(API.SSP_UNREAD_NUM, false)
    }

    override fun disposeResult(api: API?, result: String?) {
        // This runs for every result, including the unread-count call and failed requests. mPage
        // decides whether the pull-to-refresh or the load-more indicator is closed.
        if (mPage == 1) {
            mPtrFrame!!.refreshComplete()
        } else {
            mPtrFrame!!.loadMoreComplete(true)
        }

        // A null result means the request failed. The full failed state is shown only while
        // isLoadContent is set, so a list already on screen stays and only a toast appears.
        if (result == null) {
            if (api == API.SSP_LIST && mPage > 1) {
                mPage--
            }
            if (mStatusLayout!!.isLoadContent) {
                mStatusLayout!!.updateStatus(LayoutStatus.LOAD_FAILED)
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error)
            }
            return
        }

        when (api) {
            API.SSP_LIST -> {
                val resultSSPList = fromJson(result, ResultSSPList::class.java)
                if (resultSSPList.isSuccess) {
                    // Page 1 replaces the list and later pages append to it.
                    if (mPage == 1) {
                        mSSPList.clear()
                    }
                    val bodySSPList = resultSSPList.body
                    if (bodySSPList != null) {
                        val sList = bodySSPList.list
                        if (!sList.isEmpty()) {
                            mSSPList.addAll(sList)
                        }
                        mHfAdapter!!.notifyDataSetChanged()
                        // a full page means more may follow
                        mPtrFrame!!.setLoadMoreEnable(sList!!.size == TAKE_COUNT)
                        // An empty list hides the whole refresh frame and shows the empty view in
                        // its place.
                        mEmptyView!!.visibility = if (mSSPList.size == 0)
                            View.VISIBLE
                        else
                            View.GONE
                        mPtrFrame!!.visibility = if (mSSPList.size == 0)
                            View.GONE
                        else
                            View.VISIBLE
                        mStatusLayout!!.updateStatus(LayoutStatus.SUCCESS)
                        // After the first successful load, later failures show a toast instead of
                        // the failed layout.
                        mStatusLayout!!.isLoadContent = false
                    }
                } else if (mStatusLayout!!.isLoadContent) {
                    mStatusLayout!!.updateStatus(LayoutStatus.LOAD_FAILED)
                } else if (mPage > 1) {
                    mPage--
                }
            }
            API.SSP_UNREAD_NUM -> {
                val resultUnreadSSPCnt = DataLoadFragment.fromJson<ResultUnreadSSPCnt>(result, ResultUnreadSSPCnt::class.java)
                if (resultUnreadSSPCnt.isSuccess) {
                    EventBus.getDefault().post(SSPCntRefreshEvent(resultUnreadSSPCnt.body.number))
                }
            }
            else -> {}
        }
    }

    private fun onRefresh() {
        mPtrFrame!!.autoRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered from onCreate to onDestroy, so an SSPRefreshEvent also refreshes this list
        // while the screen is in the background. EventBus calls onEventMainThread on the main
        // thread.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun onEventMainThread(event: SSPRefreshEvent) {
        onRefresh()
    }

    override fun showNetworkConnection(isConnected: Boolean) {
        // isLoadContent is set again so a failure shows in the status layout. A restored
        // connection reloads from page 1.
        mStatusLayout!!.isLoadContent = true
        mStatusLayout!!.updateStatus(if (isConnected) LayoutStatus.LOADING else LayoutStatus.NETWORK_DISCONNECT)
        if (isConnected) {
            onRefresh()
        }
    }

    override fun onReload() {
        mStatusLayout!!.isLoadContent = true
        mStatusLayout!!.updateStatus(LayoutStatus.LOADING)
        onRefresh()
    }

}
