/*
 * Shows a paged, pull-to-refresh list of process reports for the selected project, filtered by an
 * optional report level and keyword, and opens a tapped report in a file reader. Fragment
 * arguments set the first filter, and a delayed auto-refresh then starts the first request.
 * Refresh sets the page back to 1 and load-more increments it, and both call loadData with the
 * same API. initParams builds each request from the shared page, level and keyword fields.
 * disposeResult merges the reply into the list the adapter reads from, or rolls the page back on
 * failure.
 */
package com.zentetro.cloud.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.zentetro.cloud.F
import com.zentetro.cloud.R
import com.zentetro.cloud.activity.FileReaderActivity
import com.zentetro.cloud.adapter.ProcessReportAdapter
import com.zentetro.cloud.constants.API
import com.zentetro.cloud.constants.Config
import com.zentetro.cloud.constants.LayoutStatus
import com.zentetro.cloud.model.MParam
import com.zentetro.cloud.model.ReportItem
import com.zentetro.cloud.model.ReportLevel
import com.zentetro.cloud.result.ResultProcessReport
import com.zentetro.cloud.view.StatusLayout
import com.zentetro.common.view.cptr.PtrClassicFrameLayout
import com.zentetro.common.view.cptr.PtrDefaultHandler
import com.zentetro.common.view.cptr.PtrFrameLayout
import com.zentetro.common.view.cptr.loadmore.OnLoadMoreListener
import com.zentetro.common.view.cptr.recyclerview.RecyclerAdapterWithHF

class ProcessReportFragment : DataLoadFragment(), StatusLayout.OnReloadListener, RecyclerAdapterWithHF.OnItemClickListener {

    private var mStatusLayout: StatusLayout? = null
    private var mPtrFrame: PtrClassicFrameLayout? = null
    private var mRvReport: RecyclerView? = null
    private var mEmptyView: View? = null
    /**
     * The adapter gets this same list instance, so it is only ever cleared or appended in place
     * and never reassigned.
     */
    private val mReportItemList = ArrayList<ReportItem>()

    private var mAdapter: ProcessReportAdapter? = null
    private var mHfAdapter: RecyclerAdapterWithHF? = null

    /**
     * The page is 1-based. disposeResult treats page 1 as a refresh that replaces the list and any
     * higher page as load-more that appends to it.
     */
    private var mPage: Int = 1
    private var mKeyword: String = ""
    /**
     * When this is null, no level or name parameters are sent.
     */
    private var mReportLevel: ReportLevel? = null

    override fun getLayoutResID(): Int {
        return R.layout.fragment_process_report
    }

    override fun init() {
        // Arguments are read before the first request is posted, so the initial filter applies to
        // it.
        loadExtraData()
        initView()
        setListener()
    }

    private fun loadExtraData() {
        val args = arguments
        if (args != null) {
            mReportLevel = args.getParcelable("report_level")
            mKeyword = args.getString("report_search", "")
        }
    }

    private fun initView() {
        mStatusLayout = findViewById(R.id.process_report_status_layout) as StatusLayout
        mStatusLayout!!.updateStatus(LayoutStatus.LOADING)

        mPtrFrame = findViewById(R.id.ptr_frame_layout) as PtrClassicFrameLayout
        mRvReport = findViewById(R.id.process_report_lv_report) as RecyclerView
        mRvReport!!.layoutManager = LinearLayoutManager(mContext)
        val dividerItemDecoration = DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(mContext!!, R.drawable.divider_rv_divider)
        dividerItemDecoration.setDrawable(dividerDrawable!!)
        mRvReport!!.addItemDecoration(dividerItemDecoration)
        mAdapter = ProcessReportAdapter(mContext!!, mReportItemList)
        // The header/footer wrapper is the adapter attached to the list, and it is the one that
        // receives click listeners and change notifications.
        mHfAdapter = RecyclerAdapterWithHF(mAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        mRvReport!!.adapter = mHfAdapter

        mEmptyView = findViewById(R.id.process_report_ll_empty)

        // The first load goes through autoRefresh, posted 150 ms later on the frame, rather than a
        // direct loadData call.
        mPtrFrame!!.postDelayed(object : Runnable {
            override fun run() {
                mPtrFrame!!.autoRefresh()
            }
        }, 150)
    }

    private fun setListener() {
        mStatusLayout!!.setOnReloadListener(this)
        mHfAdapter!!.setOnItemClickListener(this)
        mPtrFrame!!.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // Resetting to page 1 makes disposeResult clear the old items before it adds the
                // new ones.
                mPage = 1;
                loadData(API.PROCESS_REPORT_LIST, false)
            }
        })
        mPtrFrame!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                // The page is bumped before the request. If the request fails, disposeResult
                // decrements it again, so a failed page 3 goes back to 2.
                mPage++
                loadData(API.PROCESS_REPORT_LIST, false)
            }
        })
    }

    override fun onItemClick(adapter: RecyclerAdapterWithHF?, vh: RecyclerView.ViewHolder?, position: Int) {
        // The position indexes mReportItemList directly.
        val reportItem = mReportItemList[position]
        readFile(reportItem)
    }

    private fun readFile(reportItem: ReportItem) {
        val bundle = Bundle()
        bundle.putString("doc_file_title", reportItem.name)
        bundle.putString("doc_file_url", reportItem.url)
        switchActivity(FileReaderActivity::class.java, bundle)
    }

    fun refreshReport(reportLevel: ReportLevel) {
        mReportLevel = reportLevel
        // Unlike doSearch, this drops any keyword, so only the new level filters the list.
        mKeyword = ""
        mPtrFrame!!.autoRefresh()
    }

    fun doSearch(reportLevel: ReportLevel?, keyword: String) {
        mReportLevel = reportLevel
        mKeyword = keyword
        mPtrFrame!!.autoRefresh()
    }

    override fun initParams(param: MParam?) {
        when (param!!.api) {
            API.PROCESS_REPORT_LIST -> {
                param.addParam("user_id", F.mUser.id)
                param.addParam("auth_token", F.mUser.authToken)
                param.addParam("project_id", Config.selectedProject.id)
                param.addParam("page", mPage)
                param.addParam("type", 3)
                // Each name is sent only when it is non-empty. The keyword below follows the same
                // rule, so an empty keyword means no keyword filter.
                if (mReportLevel != null) {
                    param.addParam("level", mReportLevel!!.level)
                    if (!TextUtils.isEmpty(mReportLevel!!.fName)) {
                        param.addParam("f_name", mReportLevel!!.fName)
                    }
                    if (!TextUtils.isEmpty(mReportLevel!!.sName)) {
                        param.addParam("s_name", mReportLevel!!.sName)
                    }
                    if (!TextUtils.isEmpty(mReportLevel!!.lName)) {
                        param.addParam("l_name", mReportLevel!!.lName)
                    }
                }
                if (!TextUtils.isEmpty(mKeyword)) {
                    param.addParam("keyword", mKeyword)
                }
            }
            else -> {}
        }
    }

    override fun disposeResult(api: API?, response: String?) {
        // The matching completion call runs before the response is checked, so the refresh or
        // load-more indicator stops on failure too.
        if (mPage == 1) {
            mPtrFrame!!.refreshComplete()
        } else {
            mPtrFrame!!.loadMoreComplete(true)
        }

        if (response == null) {
            // Undoes the increment from loadMore, so a retry asks for the same page again.
            if (mPage > 1) {
                mPage--
            }
            // isLoadContent is true while the full-screen status layout is in charge (first load,
            // reload, network change). A failure then shows the failed page; otherwise a toast
            // appears over the list already shown.
            if (mStatusLayout!!.isLoadContent) {
                mStatusLayout!!.updateStatus(LayoutStatus.LOAD_FAILED)
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error)
            }
        } else {
            when (api) {
                API.PROCESS_REPORT_LIST -> {
                    val result = DataLoadFragment.fromJson(response, ResultProcessReport::class.java)
                    if (result.isSuccess) {
                        if (mPage == 1) {
                            mReportItemList.clear()
                        }
                        // When the body is null, the list, load-more flag, visibility and status
                        // are all left as they were.
                        if (result.body != null) {
                            val reportList = result.body!!.list
                            if (reportList.isNotEmpty()) {
                                mReportItemList.addAll(reportList)
                            }
                            mHfAdapter!!.notifyDataSetChanged()
                            // 返回满一页(15条)时才允许加载更多
                            mPtrFrame!!.setLoadMoreEnable(reportList.size == TAKE_COUNT)
                            // The empty view and the refresh frame are shown one at a time, based
                            // on the merged list rather than on this page alone.
                            mEmptyView!!.visibility = if (mReportItemList.isEmpty()) View.VISIBLE else View.GONE
                            mPtrFrame!!.visibility = if (mReportItemList.isNotEmpty()) View.VISIBLE else View.GONE
                            mStatusLayout!!.updateStatus(LayoutStatus.SUCCESS)
                            // Clearing the flag means later failures show a toast instead of
                            // replacing the visible list.
                            mStatusLayout!!.isLoadContent = false
                        }
                    } else {
                        // A non-success reply is handled as a failure by recursing with a null
                        // response, so the page rollback and error display apply.
                        disposeResult(api, null)
                    }
                }
                else -> {}
            }
        }
    }

    override fun showNetworkConnection(isConnected: Boolean) {
        // On disconnect only the status page is shown and no request is made. On reconnect the
        // loading status is shown before the refresh starts.
        mStatusLayout!!.isLoadContent = true
        mStatusLayout!!.updateStatus(if (isConnected) LayoutStatus.LOADING else LayoutStatus.NETWORK_DISCONNECT)
        if (isConnected) {
            mPtrFrame!!.autoRefresh()
        }
    }

    override fun onReload() {
        // 重新加载报告列表
        mStatusLayout!!.isLoadContent = true
        mStatusLayout!!.updateStatus(LayoutStatus.LOADING)
        mPtrFrame!!.autoRefresh()
    }
}
