/*
 * Shows a paged, pull-to-refresh list of report levels for the selected project, fetched through
 * PROCESS_REPORT_LIST and narrowed by an upper level and an optional keyword. refreshLevel and
 * doSearch store the filter and call autoRefresh. The refresh handler resets mPage to 1 and calls
 * loadData, which has initParams build the request from that shared state. disposeResult then ends
 * the refresh or load-more and replaces or appends rows. A tapped row is handed to the hosting
 * ProcessReportActivity.
 */
package com.zentetro.cloud.fragment

import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.zentetro.cloud.F
import com.zentetro.cloud.R
import com.zentetro.cloud.activity.ProcessReportActivity
import com.zentetro.cloud.adapter.ReportLevelAdapter
import com.zentetro.cloud.constants.API
import com.zentetro.cloud.constants.Config
import com.zentetro.cloud.constants.LayoutStatus
import com.zentetro.cloud.model.MParam
import com.zentetro.cloud.model.ReportLevel
import com.zentetro.cloud.result.ResultReportLevel
import com.zentetro.cloud.view.StatusLayout
import com.zentetro.common.view.cptr.PtrClassicFrameLayout
import com.zentetro.common.view.cptr.PtrDefaultHandler
import com.zentetro.common.view.cptr.PtrFrameLayout
import com.zentetro.common.view.cptr.PtrHandler
import com.zentetro.common.view.cptr.loadmore.OnLoadMoreListener
import com.zentetro.common.view.cptr.recyclerview.RecyclerAdapterWithHF

class ReportLevelFragment : DataLoadFragment(), StatusLayout.OnReloadListener, RecyclerAdapterWithHF.OnItemClickListener {

    private var mStatusLayout: StatusLayout? = null
    private var mPtrFrame: PtrClassicFrameLayout? = null
    private var mRvLevel: RecyclerView? = null
    private var mEmptyView: View? = null

    private var mAdapter: ReportLevelAdapter? = null
    private var mHfAdapter: RecyclerAdapterWithHF? = null

    /**
     * The adapter is built on this same list, so clearing or adding here and then calling
     * notifyDataSetChanged is what updates the rows.
     */
    private val mReportLevelList = ArrayList<ReportLevel>()

    /**
     * One-based page sent with each request. It goes back to 1 on refresh, rises on load-more and
     * falls back after a failed load-more.
     */
    private var mPage = 1

    /**
     * Empty means no keyword parameter is sent.
     */
    private var mKeyword = ""

    /**
     * Null means top level, which is sent as level 0 with no parent names.
     */
    private var mUpperLevel: ReportLevel? = null

    override fun getLayoutResID() = R.layout.fragment_report_level

    override fun init() {
        initView()
        setListener()
    }

    private fun initView() {
        mStatusLayout = findViewById(R.id.report_level_status_layout) as StatusLayout
        // The status layout starts in LOADING until the first response arrives.
        mStatusLayout!!.updateStatus(LayoutStatus.LOADING)
        mPtrFrame = findViewById(R.id.ptr_frame_layout) as PtrClassicFrameLayout
        mRvLevel = findViewById(R.id.report_level_lv_level) as RecyclerView
        mRvLevel!!.layoutManager = LinearLayoutManager(mContext)
        val itemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.divider_rv_divider)!!)
        mRvLevel!!.addItemDecoration(itemDecoration)
        mAdapter = ReportLevelAdapter(mContext, mReportLevelList)
        // The RecyclerView gets the header/footer wrapper, not the inner adapter, and item clicks
        // are registered on the wrapper.
        mHfAdapter = RecyclerAdapterWithHF(mAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        mRvLevel!!.adapter = mHfAdapter
        mEmptyView = findViewById(R.id.report_level_ll_empty)

        // Starts the first load 150 ms after setup. autoRefresh runs onRefreshBegin, which
        // requests page 1.
        mPtrFrame!!.postDelayed({
            mPtrFrame!!.autoRefresh()
        }, 150)
    }

    private fun setListener() {
        mStatusLayout!!.setOnReloadListener(this)
        mHfAdapter!!.setOnItemClickListener(this)
        mPtrFrame!!.setPtrHandler(object : PtrDefaultHandler(), PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                mPage = 1
                loadData(API.PROCESS_REPORT_LIST, false)
            }
        })

        mPtrFrame!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                // The page is advanced before the request so that initParams sends the next page
                // number.
                mPage++
                loadData(API.PROCESS_REPORT_LIST, false)
            }
        })
    }

    /**
     * Clears any search keyword. Reload and network reconnection also come through here with the
     * current upper level.
     */
    fun refreshLevel(upperLevel: ReportLevel?) {
        mUpperLevel = upperLevel
        mKeyword = ""
        mPtrFrame!!.autoRefresh()
    }

    fun doSearch(upperLevel: ReportLevel?, keyword: String) {
        mUpperLevel = upperLevel
        mKeyword = keyword
        mPtrFrame!!.autoRefresh()
    }

    override fun onItemClick(adapter: RecyclerAdapterWithHF?, vh: RecyclerView.ViewHolder?, position: Int) {
        // The click position is used directly as an index into mReportLevelList.
        val level = mReportLevelList[position]
        val activity = (activity)
        // This cast throws if the fragment is hosted by any other activity.
        activity as ProcessReportActivity
        activity.selectLevel(level)
    }

    override fun initParams(param: MParam?) {
        // Only PROCESS_REPORT_LIST gets parameters; other APIs are left untouched.
        when (param!!.api) {
            API.PROCESS_REPORT_LIST -> {
                param.addParam("user_id", F.mUser.id)
                param.addParam("auth_token", F.mUser.authToken)
                param.addParam("project_id", Config.selectedProject.id)
                param.addParam("page", mPage)
                param.addParam("type", 3)
                // For example, an upper level of 2 sends level=2 with f_name and s_name, and level
                // 4 adds l_name as well. Levels 0 and 3 send no names, and level 1 sends only
                // f_name.
                val level: Int = if (mUpperLevel == null)
                    0
                else
                    mUpperLevel!!.level
                param.addParam("level", level)

                // The upper level decides which parent names narrow the query
                if (level == 1 || level == 2 || level == 4) {
                    // The level is nonzero only when mUpperLevel is set, so this non-null
                    // assertion holds.
                    param.addParam("f_name", mUpperLevel!!.fName)
                }
                if (level == 2 || level == 4) {
                    param.addParam("s_name", mUpperLevel!!.sName)
                }
                if (level == 4) {
                    param.addParam("l_name", mUpperLevel!!.lName)
                }
                if (!TextUtils.isEmpty(mKeyword)) {
                    param.addParam("keyword", mKeyword)
                }
            }
            else -> {
            }
        }
    }

    override fun disposeResult(api: API?, response: String?) {
        // mPage at response time decides which completion to call: page 1 ends the
        // pull-to-refresh, and later pages end the load-more.
        if (mPage == 1) {
            mPtrFrame!!.refreshComplete()
        } else {
            mPtrFrame!!.loadMoreComplete(true)
        }
        if (response == null) {
            // isLoadContent true means the full-page status view owns the screen, so a failure
            // shows LOAD_FAILED. Otherwise the existing list stays and only a toast appears.
            if (mStatusLayout!!.isLoadContent) {
                mStatusLayout!!.updateStatus(LayoutStatus.LOAD_FAILED)
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error)
            }
            // A failed load-more gives its page back, so the next attempt asks for it again.
            if (mPage > 1) {
                mPage--
            }
        } else {
            when (api) {
                API.PROCESS_REPORT_LIST -> {
                    val result = fromJson(response, ResultReportLevel::class.java)
                    if (result.isSuccess) {
                        // Page 1 replaces the rows, and later pages append to them.
                        if (mPage == 1) {
                            mReportLevelList.clear()
                        }
                        val body = result.body
                        if (body != null) {
                            val list = body.list
                            if (!list.isEmpty()) {
                                mReportLevelList.addAll(list)
                            }
                            mHfAdapter!!.notifyDataSetChanged()
                            // A full page of 15 means more pages may follow
                            mPtrFrame!!.setLoadMoreEnable(list.size == TAKE_COUNT)
                            // Exactly one of the empty view and the list frame is visible, chosen
                            // by whether any rows are held.
                            mEmptyView!!.visibility = if (mReportLevelList.isEmpty()) View.VISIBLE else View.GONE
                            mPtrFrame!!.visibility = if (!mReportLevelList.isEmpty()) View.VISIBLE else View.GONE
                            mStatusLayout!!.updateStatus(LayoutStatus.SUCCESS)
                            // After a success, later failures fall to the toast branch instead of
                            // the failure page.
                            mStatusLayout!!.isLoadContent = false
                        }
                    }
                    // This also runs after a success, but the flag was just cleared. It stays true
                    // only for an unsuccessful result or a null body.
                    if (mStatusLayout!!.isLoadContent) {
                        mStatusLayout!!.updateStatus(LayoutStatus.LOAD_FAILED)
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun showNetworkConnection(isConnected: Boolean) {
        // Hands the screen to the status view, so a failure of the coming load shows as a full
        // page.
        mStatusLayout!!.isLoadContent = true
        mStatusLayout!!.updateStatus(
                if (isConnected)
                    LayoutStatus.LOADING
                else
                    LayoutStatus.NETWORK_DISCONNECT)
        // Only a restored connection starts a new load; a lost one just shows NETWORK_DISCONNECT.
        if (isConnected)
            refreshLevel(mUpperLevel)
    }

    override fun onReload() {
        mStatusLayout!!.isLoadContent = true
        mStatusLayout!!.updateStatus(LayoutStatus.LOADING)
        refreshLevel(mUpperLevel)
    }
}
