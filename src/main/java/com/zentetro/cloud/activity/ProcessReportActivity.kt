/*
 * Runs a drill-down report screen: a horizontal breadcrumb list of ReportLevel entries sits above
 * a content area, which shows either a level-browsing fragment or a process-report fragment. The
 * list starts with one level-0 entry named after the selected project. selectLevel appends deeper
 * levels, and tapping a breadcrumb cuts the list back to that entry. Level 4 is the leaf and
 * routes to ProcessReportFragment, while every other level goes to ReportLevelFragment. Keyboard
 * searches go to whichever fragment matches the current level, and initView must run before
 * setListener because the listeners dereference the views it assigns.
 */
package com.zentetro.cloud.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.zentetro.cloud.R
import com.zentetro.cloud.adapter.ReportSelectLevelAdapter
import com.zentetro.cloud.constants.Config
import com.zentetro.cloud.fragment.ProcessReportFragment
import com.zentetro.cloud.fragment.ReportLevelFragment
import com.zentetro.cloud.model.ReportLevel
import com.zentetro.common.view.horizontallistview.HorizontalListView

class ProcessReportActivity: DataLoadActivity(), View.OnClickListener, AdapterView.OnItemClickListener {

    //搜索框
    private var mEtSearch: EditText? = null

    //菜单水平列表
    private var mHlvReportLevel: HorizontalListView? = null

    //菜单显示适配器
    private var mReportLevelAdapter: ReportSelectLevelAdapter? = null

    //菜单层级列表
    private val mLevelList = ArrayList<ReportLevel>()
    //当前选中的层级
    private var mCurrentReportLevel: ReportLevel? = null

    //报告层级选择Fragment
    private var mReportLevelFragment: ReportLevelFragment? = null
    //过程Fragment
    private var mProcessReportFragment: ProcessReportFragment? = null
    //当前显示Fragment
    private var mCurrentFragment: Fragment? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_process_report;
    }

    override fun init() {

        initView()

        setListener()
    }

    private fun initView() {
        /**
         * 搜索相关控件
         */
        mEtSearch = findViewById(R.id.process_report_et_search) as EditText;

        /**
         * 菜单列表控件
         */
        mHlvReportLevel = findViewById(R.id.process_report_hlv_report_level) as HorizontalListView
        val project = Config.selectedProject.projectName
        mLevelList.add(ReportLevel(0, project));
        // mCurrentReportLevel must be set before any search runs, because doSearch dereferences it
        // with !!.
        mCurrentReportLevel = mLevelList[0];//当前显示为第0层
        mReportLevelAdapter = ReportSelectLevelAdapter(this, mLevelList)
        mHlvReportLevel!!.adapter = mReportLevelAdapter

        /**
         * Fragment
         */
        mReportLevelFragment = ReportLevelFragment()
        // Created here but only added to the container the first time switchContent shows it.
        mProcessReportFragment = ProcessReportFragment()
        supportFragmentManager
                .beginTransaction()
                .add(R.id.process_report_fl_content, mReportLevelFragment!!)
                .commit()
        // switchContent compares against this to pick what to hide, and at this point only the
        // level fragment has been added.
        mCurrentFragment = mReportLevelFragment
    }

    private fun setListener() {
        //搜索控件监听
        mEtSearch!!.setOnTouchListener { view, _ ->
            view.isFocusable = true
            view.isFocusableInTouchMode = true
            // Returning false lets the EditText still handle the touch itself, such as placing the
            // cursor, once it is focusable.
            false
        }
        mEtSearch!!.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                var result = false
                // Both IME_ACTION_NONE and IME_ACTION_SEARCH start a search, and returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_NONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchContent = mEtSearch!!.text.toString();
                    doSearch(searchContent);
                    hideSoftInput();
                    result = true;
                }
                return result;
            }
        })
        //返回按钮及层级名称监听
        for (id in intArrayOf(R.id.ab_btn_back)) {
            findViewById(id).setOnClickListener(this);
        }
        mHlvReportLevel!!.setOnItemClickListener(this);
    }

    override fun onClick(v: View?) {
        when(v!!.id) {
            R.id.ab_btn_back -> finish()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val reportLevel = mLevelList[position]
        // Tapping a level-4 entry leaves the fragment and the list untouched, so only
        // mCurrentReportLevel changes below.
        if (reportLevel.level != 4) {
            switchContent(mReportLevelFragment!!)
            mReportLevelFragment!!.refreshLevel(reportLevel);
            val removeList = ArrayList<ReportLevel>()
            // Every entry after the tapped one is dropped: with levels 0, 1, 2, 3 and position 1,
            // entries 2 and 3 are removed, leaving 0 and 1.
            for ((index, report) in mLevelList.withIndex()) {
                if (index > position) {
                    removeList.add(report)
                }
            }
            mLevelList.removeAll(removeList)
            mReportLevelAdapter!!.notifyDataSetInvalidated()
            // A large x offset scrolls the breadcrumb toward its end, where the newest entry sits.
            mHlvReportLevel!!.scrollTo(10000)
        }
        mCurrentReportLevel = reportLevel
    }

    /**
     * 选中层级
     * @param reportLevel
     */
    fun selectLevel(reportLevel: ReportLevel) {
        val level = reportLevel.level
        mLevelList.add(reportLevel)
        mReportLevelAdapter!!.notifyDataSetInvalidated()
        mHlvReportLevel!!.scrollTo(10000)
        if (level == 4) {
            // A fragment's arguments can only be set before it is added, so an added fragment is
            // refreshed directly, and a new one reads "report_level" when it starts.
            if (mProcessReportFragment!!.isAdded) {
                mProcessReportFragment!!.refreshReport(reportLevel)
            } else {
                val args = Bundle()
                args.putParcelable("report_level", reportLevel)
                mProcessReportFragment!!.arguments = args
            }
            switchContent(mProcessReportFragment!!)
        } else {
            mReportLevelFragment!!.refreshLevel(reportLevel);
        }
        mCurrentReportLevel = reportLevel
    }

    // 切换Fragment
    private fun switchContent(fragment: Fragment?) {
        // Does nothing when either fragment is null or the target is already showing, so repeated
        // calls do not stack transactions.
        if (mCurrentFragment != null && fragment != null && mCurrentFragment != fragment) {
            // The transaction is committed with commitAllowingStateLoss, so a switch after the
            // activity has saved its state does not throw, but the switch can be lost if the
            // activity is restored.
            val transaction = supportFragmentManager
                    .beginTransaction()
            // The first display adds the fragment and later ones only show it, so each fragment is
            // added once and keeps its state while hidden.
            if (!fragment.isAdded) {
                transaction.hide(mCurrentFragment)
                        .add(R.id.process_report_fl_content, fragment)
                        .commitAllowingStateLoss()
            } else {
                transaction
                        .hide(mCurrentFragment)
                        .show(fragment)
                        .commitAllowingStateLoss()
            }
            mCurrentFragment = fragment
        }
    }

    /**
     * 搜索
     */
    private fun doSearch(search: String) {
        // Mirrors selectLevel: at the leaf level, a process fragment that has not been added yet
        // gets both the level and the search text as arguments.
        if (mCurrentReportLevel!!.level == 4) {
            if (mProcessReportFragment!!.isAdded) {
                mProcessReportFragment!!.doSearch(mCurrentReportLevel, search)
            } else {
                val args = Bundle()
                args.putParcelable("report_level", mCurrentReportLevel)
                args.putString("report_search", search)
                mProcessReportFragment!!.arguments = args
            }
            switchContent(mProcessReportFragment!!)
        } else {
            // Non-leaf levels pass the search to the level fragment, which is always added by
            // initView.
            mReportLevelFragment!!.doSearch(mCurrentReportLevel, search)
        }
    }

}
