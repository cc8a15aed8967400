/*
 * Hosts a cascading form for creating a side-station record: the user picks a unit project,
 * divisional project, optional sub-divisional project, sub project, process and side type, each
 * from a SelectTypeDialog whose options depend on the choices above it. Option lists come from the
 * server through loadData, initParams and disposeResult when the device is online, and from the
 * local DAOs held by SCApplication when it is not. mSortType and mLevel name the level being
 * edited and must be set before each request, because initParams reads mLevel and disposeResult
 * uses mSortType to decide which list a response fills. Pressing next either posts the record to
 * the server or, offline, stores it with AddSideDao, then opens a screen chosen by the side type
 * id. Launch extras can reopen a locally saved record and refill every level from it.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.db.dao.AddSideDao;
import com.zentetro.cloud.db.dao.FNameListDao;
import com.zentetro.cloud.db.dao.LNameListDao;
import com.zentetro.cloud.db.dao.ProcessListDao;
import com.zentetro.cloud.db.dao.SNameListDao;
import com.zentetro.cloud.db.dao.SideTypeDao;
import com.zentetro.cloud.db.dao.TNameListDao;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.FNameListModel;
import com.zentetro.cloud.model.LNameListModel;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProcessListModel;
import com.zentetro.cloud.model.SNameListModel;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.SideAddModel;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.model.SideTypeModel;
import com.zentetro.cloud.model.TNameListModel;
import com.zentetro.cloud.result.ResultDirectAddSide;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.NetworkUtil;
import com.zentetro.common.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 直接新增旁站
 */

public class AddSideActivity extends FixPositionActivity implements View.OnClickListener, OnSelectTypeListener {

    /**
     * Text views showing the project name, the name picked at each level and the record time; the
     * sub-divisional row's container is held separately so it can be hidden when a divisional
     * project has no sub-divisional entries.
     */
    private TextView mTvProject;
    private TextView mTvUnitProject;
    private TextView mTvDivisionalProject;
    private View mLlSubDivisionalProjectContent;
    private TextView mTvSubDivisionalProject;
    private TextView mTvSubProject;
    private TextView mTvProcess;
    private TextView mTvType;
    private TextView mTvTime;

    /**
     * Option lists per level. A null list has not been loaded since its parent changed, which
     * makes onClick request it when online; an empty list was loaded and holds nothing, which for
     * the sub-divisional level means that level may be skipped.
     */
    private List<SelectType> mUnitProjectList;
    private List<SelectType> mDivisionalProjectList;
    private List<SelectType> mSubDivisionalProjectList;
    private List<SelectType> mSubProjectList;
    private List<SelectType> mProcessList;
    private List<SelectType> mTypeList;

    /**
     * Chosen side type; its id, 1 to 10, selects the screen opened after saving, and any other id
     * opens nothing.
     */
    private SelectType mSelectedType;

    /**
     * Current choice at each level. A different pick at one level resets every level below it in
     * onSelectType; picks are compared by id, so choosing the same entry again keeps the lower
     * levels.
     */
    private SelectType mSelectedUnitProject;
    private SelectType mSelectedDivisionalProject;
    private SelectType mSelectedSubDivisionalProject;
    private SelectType mSelectedSubProject;
    private SelectType mSelectedProcess;

    /**
     * Level that the next dialog, pick or GET_FOUR_NAME response applies to; onClick and
     * onSelectType change it before loading data or showing a dialog.
     */
    private SortType mSortType = SortType.UNIT_PROJECT;
    /**
     * Sent as the level parameter of GET_FOUR_NAME: 1 unit, 2 divisional, 3 sub-divisional, 4 sub
     * project. It is not changed for the process and type levels, whose requests do not send it.
     */
    private int mLevel = 1;

    /**
     * Set by onClick just before a list request so that the response opens the dialog; requests
     * started from onSelectType leave it false, so their results only fill the next list in
     * advance. disposeResult clears it after showing the dialog.
     */
    private boolean mNeedShowDialog;

    // 数据库操作类
    FNameListDao fNameListDao;
    SNameListDao sNameListDao;
    TNameListDao tNameListDao;
    LNameListDao lNameListDao;
    ProcessListDao processListDao;
    SideTypeDao sideTypeDao;
    AddSideDao addSideDao;
    /**
     * Record restored from the local database by loadExtra; saveLocalData writes into it instead
     * of a new model when it is present.
     */
    private SideAddModel sideAddModel;
    /**
     * Local record id from the launch extras; it stays 0 without extras, and DIRECT_ADD_SIDE
     * passes it on as local_side_id only when it is above 0.
     */
    private long id;

    /**
     * 是否为从无网络状态下跳转到此界面的。
     */
    private Boolean is_unconnect;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_side;
    }

    /**
     * Order matters here: the DAOs must be assigned before loadExtra queries addSideDao, and
     * initView must run before loadExtra because setContent writes into the text views, replacing
     * today's date with the saved time.
     */
    @Override
    protected void init() {
        // 初始化数据库操作类
        fNameListDao = SCApplication.fNameListDao;
        sNameListDao = SCApplication.sNameListDao;
        tNameListDao = SCApplication.tNameListDao;
        lNameListDao = SCApplication.lNameListDao;
        processListDao = SCApplication.processListDao;
        sideTypeDao = SCApplication.sideTypeDao;
        addSideDao = SCApplication.addSideDao;

        initView();
        setListener();

        loadExtra();

        // 有网时从服务器加载单位工程，无网时查询本地数据库
        if (NetworkUtil.isNetworkConnected(this)) {
            // mLevel is 1 and mSortType is UNIT_PROJECT from their initial values, since
            // setContent changes neither, so the response fills mUnitProjectList; mNeedShowDialog
            // is false, so no dialog opens.
            loadData(API.GET_FOUR_NAME, false);
        } else {
            try {
                // 使用本地的数据库来进行操作。
                // 获取单位工程名称和id的集合
                List<FNameListModel> unitProjectList = fNameListDao.queryData();
                // Only the unit level copies a type value (f_type) into its SelectType entries;
                // the other levels set just id and name.
                mUnitProjectList = new ArrayList<>();
                for (FNameListModel model : unitProjectList) {
                    SelectType type = new SelectType();
                    type.setId(model.getId());
                    type.setName(model.getF_name());
                    type.setType(model.getF_type());
                    mUnitProjectList.add(type);
                }

            } catch (SQLException e) {
                // The exception can only come from queryData, before the new list is assigned, so
                // mUnitProjectList keeps its previous value (null on a fresh screen) and the
                // failure is only logged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores a record only when the activity was started with extras. A missing id key reads as
     * 0 and a missing is_unconnect as false; the id is also kept for DIRECT_ADD_SIDE, whose result
     * passes it on as local_side_id.
     */
    private void loadExtra() {

        // 对离线和在线数据传递的判断，如果有是离线保存的数据，那么，需要将界面中的相对应的数据给填充上了。
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 通过传过来的值获取id，用于查询是那个离线数据，并进行字段的回显。
            id = bundle.getLong("id");
            is_unconnect = bundle.getBoolean("is_unconnect", false);

            try {
                // If the lookup throws, setContent is skipped and the form keeps what initView
                // set.
                sideAddModel = addSideDao.queryDataById(id);
                setContent(sideAddModel);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Refills every level from a saved record: each label and choice is set from the stored name
     * and id, and the option list under each level is rebuilt from the local DAOs using the parent
     * choices, so any dialog can be reopened without a request. The unit list itself is not
     * rebuilt here; init loads it afterwards.
     */
    private void setContent(SideAddModel model) {
        mTvUnitProject.setText(model.getSelectedUnitProjectName());
        mSelectedUnitProject = new SelectType();
        mSelectedUnitProject.setName(model.getSelectedUnitProjectName());
        mSelectedUnitProject.setId(model.getSelectedUnitProjectId());

        mTvDivisionalProject.setText(model.getSelectedDivisionalProjectName());
        mSelectedDivisionalProject = new SelectType();
        mSelectedDivisionalProject.setName(model.getSelectedDivisionalProjectName());
        mSelectedDivisionalProject.setId(model.getSelectedDivisionalProjectId());

        // 分部工程的集合，有单位工程决定
        try {
            // Divisional entries are looked up by the unit project's name, not its id, matching
            // the offline query in onSelectType.
            List<SNameListModel> sNameLists = sNameListDao.queryDataByFName(mSelectedUnitProject.getName());

            if (mDivisionalProjectList == null) {
                mDivisionalProjectList = new ArrayList<>();
            }
            // Cleared before filling so the list holds only this unit's entries.
            mDivisionalProjectList.clear();

            for (int i = 0; i < sNameLists.size(); i++) {
                SNameListModel sNameListModel = sNameLists.get(i);
                SelectType type = new SelectType();

                type.setId(sNameListModel.getId());
                type.setName(sNameListModel.getS_name());
                mDivisionalProjectList.add(type);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 检测是否传递了子分部工程（可能为空）
        if (!TextUtils.isEmpty(model.getSelectedSubDivisionalProjectName())) {
            mTvSubDivisionalProject.setText(model.getSelectedSubDivisionalProjectName());
            mSelectedSubDivisionalProject = new SelectType();
            mSelectedSubDivisionalProject.setName(model.getSelectedSubDivisionalProjectName());
            mSelectedSubDivisionalProject.setId(model.getSelectedSubDivisionalProjectId());

            if (mSubDivisionalProjectList == null) {
                mSubDivisionalProjectList = new ArrayList<>();
            }

            try {
                mSubDivisionalProjectList.clear();
                // Sub-divisional entries are keyed by the divisional and unit names; the row is
                // hidden when there are none, as in the offline branch of onSelectType.
                List<TNameListModel> subDivisionalNameList = tNameListDao.queryDataByKey(mSelectedDivisionalProject.getName(), mSelectedUnitProject.getName());
                mLlSubDivisionalProjectContent.setVisibility(subDivisionalNameList.size() == 0 ? View.GONE : View.VISIBLE);
                if (subDivisionalNameList.size() > 0) {
                    for (int i = 0; i < subDivisionalNameList.size(); i++) {
                        SelectType type = new SelectType();
                        TNameListModel tNameListModel = subDivisionalNameList.get(i);
                        type.setName(tNameListModel.getT_name());
                        type.setId(tNameListModel.getId());
                        mSubDivisionalProjectList.add(type);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        } else {
            // Without a stored sub-divisional name the row is hidden and mSubDivisionalProjectList
            // keeps its value (null on a fresh screen), so the sub-project row and checkBeforeNext
            // do not demand a sub-divisional choice.
            mLlSubDivisionalProjectContent.setVisibility(View.GONE);
        }


        mTvSubProject.setText(model.getSelectedSubProjectName());
        mSelectedSubProject = new SelectType();
        mSelectedSubProject.setId(model.getSelectedSubProjectId());
        mSelectedSubProject.setName(model.getSelectedSubProjectName());

        // 分项工程
        if (mSubProjectList == null) {
            mSubProjectList = new ArrayList<>();
        }
        try {
            // An empty string stands for no sub-divisional level, the same value onSelectType
            // passes when the divisional project has no sub-divisional entries.
            List<LNameListModel> subProjectList = lNameListDao.queryData(mSelectedUnitProject.getName(),
                    mSelectedDivisionalProject.getName(),
                    mSelectedSubDivisionalProject == null ? "" : mSelectedSubDivisionalProject.getName());

            mSubProjectList.clear();
            for (int i = 0; i < subProjectList.size(); i++) {
                LNameListModel lNameListModel = subProjectList.get(i);
                SelectType type = new SelectType();
                type.setName(lNameListModel.getL_name());
                type.setId(lNameListModel.getL_name_id());
                // Sub-project option ids come from l_name_id, not the row id; the process list
                // below is queried with this id.
                mSubProjectList.add(type);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


        mTvProcess.setText(model.getSelectedProcessName());
        mSelectedProcess = new SelectType();
        mSelectedProcess.setId(model.getSelectedProcessId());
        mSelectedProcess.setName(model.getSelectedProcessName());

        // 设置工序
        try {
            if (mProcessList == null) {
                mProcessList = new ArrayList<>();
            }
            // Processes are looked up by the sub project's id, and side types further down by the
            // process id.
            List<ProcessListModel> processLists = processListDao.queryData(mSelectedSubProject.getId());

            mProcessList.clear();
            for (int i = 0; i < processLists.size(); i++) {
                ProcessListModel processListModel = processLists.get(i);
                SelectType type = new SelectType();
                type.setName(processListModel.getProcess_name());
                type.setId(processListModel.getProcess_id());
                mProcessList.add(type);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        mTvType.setText(model.getSelectedTypeName());
        mSelectedType = new SelectType();
        mSelectedType.setName(model.getSelectedTypeName());
        mSelectedType.setId(model.getSelectedTypeId());


        if (mTypeList == null) {
            mTypeList = new ArrayList<>();
        }
        mTypeList.clear();
        // 查询数据显示类型
        try {
            // Each row's side_type_id becomes the option id, which later picks the screen opened
            // after saving.
            List<SideTypeModel> sideTypeModelList = sideTypeDao.queryDataById(mSelectedProcess.getId());

            for (int i = 0; i < sideTypeModelList.size(); i++) {
                SideTypeModel sideTypeModel = sideTypeModelList.get(i);
                SelectType type = new SelectType();
                type.setName(sideTypeModel.getSide_type_name());
                type.setId(sideTypeModel.getSide_type_id());
                mTypeList.add(type);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 设置时间
        mTvTime.setText(model.getCreatTime());


        // 对该部分提交过的数据做禁用处理
        if (model.getHas_child()) {
            // The six selector rows are disabled while the back and next buttons stay enabled, so
            // a record that already has child data can still be saved but its hierarchy cannot be
            // changed.
            int[] ids = {R.id.add_side_ll_unit_project,
                    R.id.add_side_ll_divisional_project,
                    R.id.add_side_ll_sub_divisional_project,
                    R.id.add_side_ll_sub_project,
                    R.id.add_side_ll_process,
                    R.id.add_side_ll_type,
            };
            for (int id : ids) {
                findViewById(id).setEnabled(false);
            }
        }
    }

    /**
     * Binds the views and shows the selected project's name from Config; the time label starts as
     * today's date in DATE_FORMAT_YMD_ and is replaced by setContent when a saved record is
     * restored.
     */
    private void initView() {
        mTvProject = (TextView) findViewById(R.id.add_side_tv_project);
        mTvProject.setText(Config.selectedProject.getProjectName());
        mTvUnitProject = (TextView) findViewById(R.id.add_side_tv_unit_project);
        mTvDivisionalProject = (TextView) findViewById(R.id.add_side_tv_divisional_project);
        mLlSubDivisionalProjectContent = findViewById(R.id.add_side_ll_sub_divisional_project_content);
        mTvSubDivisionalProject = (TextView) findViewById(R.id.add_side_tv_sub_divisional_project);
        mTvSubProject = (TextView) findViewById(R.id.add_side_tv_sub_project);
        mTvProcess = (TextView) findViewById(R.id.add_side_tv_process);
        mTvType = (TextView) findViewById(R.id.add_side_tv_type);
        mTvTime = (TextView) findViewById(R.id.add_side_tv_time);
        mTvTime.setText(TimeUtil.getTimeByFormat(Calendar.getInstance().getTime(), TimeUtil.DATE_FORMAT_YMD_));
    }

    /**
     * Every listed view routes its clicks to onClick; each id must exist in activity_add_side, or
     * findViewById returns null and setOnClickListener throws.
     */
    private void setListener() {
        int[] ids = {R.id.ab_btn_back,
                R.id.add_side_ll_unit_project,
                R.id.add_side_ll_divisional_project,
                R.id.add_side_ll_sub_divisional_project,
                R.id.add_side_ll_sub_project,
                R.id.add_side_ll_process,
                R.id.add_side_ll_type,
                R.id.add_side_btn_next
        };
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard only when some view holds focus, before any row is handled.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            // Each selector row follows one pattern: set mLevel and mSortType first, because the
            // request and its response read them; request the list only when it is null and the
            // device is online, with mNeedShowDialog set so the response opens the dialog;
            // otherwise open the dialog at once with the list already held.
            case R.id.add_side_ll_unit_project:
                mLevel = 1;
                mSortType = SortType.UNIT_PROJECT;
                if (mUnitProjectList == null) {
                    if (NetworkUtil.isNetworkConnected(this)) {
                        mNeedShowDialog = true;
                        loadData(API.GET_FOUR_NAME, false);
                    } else {
                        showSelectTypeDialog();
                    }
                } else {
                    showSelectTypeDialog();
                }
                break;
            // Levels below the unit project require their parent choice first and show a toast
            // otherwise.
            case R.id.add_side_ll_divisional_project:
                if (mSelectedUnitProject == null) {
                    showToast("请先选择单位工程");
                } else {
                    mLevel = 2;
                    mSortType = SortType.DIVISIONAL_PROJECT;
                    if (mDivisionalProjectList == null) {
                        if (NetworkUtil.isNetworkConnected(this)) {
                            mNeedShowDialog = true;
                            loadData(API.GET_FOUR_NAME, false);
                        } else {
                            showSelectTypeDialog();
                        }
                    } else {
                        showSelectTypeDialog();
                    }
                }
                break;
            case R.id.add_side_ll_sub_divisional_project:
                if (mSelectedDivisionalProject == null) {
                    showToast("请先选择分部工程");
                } else {
                    mLevel = 3;
                    mSortType = SortType.SUB_DIVISIONAL_PROJECT;
                    if (mSubDivisionalProjectList == null) {
                        if (NetworkUtil.isNetworkConnected(this)) {
                            mNeedShowDialog = true;
                            loadData(API.GET_FOUR_NAME, false);
                        } else {
                            showSelectTypeDialog();
                        }
                    } else {
                        showSelectTypeDialog();
                    }

                }
                break;
            // The sub-divisional choice is required only when that list is loaded and non-empty:
            // with three entries and none chosen a toast appears, while with an empty or null list
            // the sub project may be chosen right after the divisional project.
            case R.id.add_side_ll_sub_project:
                if (mSelectedUnitProject == null) {
                    showToast("请先选择单位工程");
                } else if (mSelectedDivisionalProject == null) {
                    showToast("请先选择分部工程");
                } else if (mSubDivisionalProjectList != null && mSubDivisionalProjectList.size() > 0 && mSelectedSubDivisionalProject == null) {
                    showToast("请先选择子分部工程");
                } else {
                    mLevel = 4;
                    mSortType = SortType.SUB_PROJECT;
                    if (mSubProjectList == null) {
                        if (NetworkUtil.isNetworkConnected(this)) {
                            mNeedShowDialog = true;
                            loadData(API.GET_FOUR_NAME, false);
                        } else {
                            showSelectTypeDialog();
                        }
                    } else {
                        showSelectTypeDialog();
                    }

                }
                break;
            // Unlike the other rows, the process list is requested whenever it is null without
            // checking the network, and mLevel is left as it was because GET_PROCESS_NAME does not
            // send it.
            case R.id.add_side_ll_process:
                if (mSelectedSubProject == null) {
                    showToast("请先选择分项工程");
                } else {
                    mSortType = SortType.PROCESS;
                    if (mProcessList == null) {
                        mNeedShowDialog = true;
                        loadData(API.GET_PROCESS_NAME, false);
                    } else {
                        showSelectTypeDialog();
                    }
                }
                break;
            // After a process is chosen online, mTypeList is null, so the first click here fetches
            // the side types through SIDE_TYPE.
            case R.id.add_side_ll_type:
                if (mSelectedProcess == null) {
                    showToast("请先选择工序");
                } else {
                    mSortType = SortType.SIDE_TYPE;
                    if (mTypeList == null) {
                        if (NetworkUtil.isNetworkConnected(this)) {
                            mNeedShowDialog = true;
                            loadData(API.SIDE_TYPE, false);
                        } else {
                            showSelectTypeDialog();
                        }
                    } else {
                        showSelectTypeDialog();
                    }
                }
                break;
            case R.id.add_side_btn_next:
                checkBeforeNext();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the choices top-down in the same order as the rows and toasts the first missing one;
     * only when all are present does it ask for confirmation, with a message chosen by the network
     * state at the moment the dialog opens.
     */
    private void checkBeforeNext() {
        if (mSelectedUnitProject == null) {
            showToast("请选择单位工程");
        } else if (mSelectedDivisionalProject == null) {
            showToast("请选择分部工程");
        } else if (mSubDivisionalProjectList != null && mSubDivisionalProjectList.size() > 0 && mSelectedSubDivisionalProject == null) {
            showToast("请选择子分部工程");
        } else if (mSelectedSubProject == null) {
            showToast("请选择分项工程");
        } else if (mSelectedProcess == null) {
            showToast("请选择工序");
        } else if (mSelectedType == null) {
            showToast("请选择旁站类型");
        } else {
            showNewAlertDialog(NetworkUtil.isNetworkConnected(this) ? "确认保存并进入下一步？" : "当前无网络，是否保存到本地？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {
                    // 取消什么都不做
                }

                @Override
                public void onRightClick() {
                    // 判断网络状况，再进行下一步操作。
                    if (NetworkUtil.isNetworkConnected(AddSideActivity.this)) {
                        // The network is checked again on confirm, so the path follows the state
                        // at that moment rather than the dialog's message; online, disposeResult
                        // handles the DIRECT_ADD_SIDE response and opens the next screen.
                        loadData(API.DIRECT_ADD_SIDE, true);
                    } else {
                        // 保存到本地
                        saveLocalData();
                    }
                }
            });
        }
    }


    /**
     * 存入本地数据库
     */
    private void saveLocalData() {
        // Reuses the record restored by loadExtra so its other fields carry over, and a new
        // SideAddModel otherwise. Every choice except the sub-divisional one is read without a
        // null check, which depends on checkBeforeNext having confirmed them.
        if (sideAddModel == null) {
            sideAddModel = new SideAddModel();
        }

        // The creation time is read from the label, so it is today's date or the restored record's
        // time.
        sideAddModel.setCreatTime(mTvTime.getText().toString());
        sideAddModel.setUserId(F.mUser.getId());
        // 单位工程
        sideAddModel.setSelectedUnitProjectId(mSelectedUnitProject.getId());
        sideAddModel.setSelectedUnitProjectName(mSelectedUnitProject.getName());
        // 分部工程
        sideAddModel.setSelectedDivisionalProjectId(mSelectedDivisionalProject.getId());
        sideAddModel.setSelectedDivisionalProjectName(mSelectedDivisionalProject.getName());
        // 子分部工程
        if (mSelectedSubDivisionalProject != null) {
            sideAddModel.setSelectedSubDivisionalProjectId(mSelectedSubDivisionalProject.getId());
            sideAddModel.setSelectedSubDivisionalProjectName(mSelectedSubDivisionalProject.getName());
        } else {
            // Without a sub-divisional choice the id is the default of a fresh SelectType and the
            // name is null, which setContent later reads as no sub-divisional level.
            sideAddModel.setSelectedSubDivisionalProjectId(new SelectType().getId());
            sideAddModel.setSelectedSubDivisionalProjectName(null);
        }
        // 分项工程
        sideAddModel.setSelectedSubProjectId(mSelectedSubProject.getId());
        sideAddModel.setSelectedSubProjectName(mSelectedSubProject.getName());
        // 工序
        sideAddModel.setSelectedProcessId(mSelectedProcess.getId());
        sideAddModel.setSelectedProcessName(mSelectedProcess.getName());
        // 旁站类型
        sideAddModel.setSelectedTypeId(mSelectedType.getId());
        sideAddModel.setSelectedTypeName(mSelectedType.getName());

        try {
            // The id returned by insertModel is handed to the next screen as local_side_id with
            // is_unconnect true; SideRefreshEvent is posted to the default EventBus after the
            // insert and before navigating.
            long id = addSideDao.insertModel(sideAddModel);

            EventBus.getDefault().post(new SideRefreshEvent());

            Bundle bundle = new Bundle();
            bundle.putLong("local_side_id", id);
            bundle.putBoolean("is_unconnect", true);

            // The side type id picks the next screen, e.g. id 9 opens
            // SideTunnelInitialSupportActivity just as 8 and 10 do; an id outside 1 to 10 leaves
            // cls null, so the record is stored and the event posted but this screen stays open.
            Class<?> cls = null;
            if (mSelectedType.getId() == 1) {
                // 桩基础
                cls = SidePileFoundationActivity.class;

            } else if (mSelectedType.getId() == 2) {
                // 湿喷桩
                cls = SideWetJetPileActivity.class;

            } else if (mSelectedType.getId() == 3) {
                // 混凝土浇筑
                cls = SideConcretePouringActivity.class;
            } else if (mSelectedType.getId() == 4) {
                // 水稳基层
                cls = SideWaterStabilizedBaseActivity.class;

            } else if (mSelectedType.getId() == 5) {
                // 沥青面层
                cls = SideAsphaltSurfaceCourseActivity.class;

            } else if (mSelectedType.getId() == 6) {
                // 张拉
                cls = SideStretchDrawActivity.class;

            } else if (mSelectedType.getId() == 7) {
                // 压浆
                cls = SideMudjackActivity.class;

            } else if (mSelectedType.getId() == 8 || mSelectedType.getId() == 9 || mSelectedType.getId() == 10) {
                // 初期支护
                cls = SideTunnelInitialSupportActivity.class;
            }
            if (cls != null) {
                switchActivityAndFinish(cls, bundle);
            }
        } catch (SQLException e) {
            // A database failure is only logged: no event is posted and no screen opens.
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on every call with this activity as listener, so the pick comes back
     * through onSelectType, and fills it with the list and current choice for mSortType.
     */
    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);

        switch (mSortType) {
            case UNIT_PROJECT:
                dialog.setTypes(mUnitProjectList);
                dialog.setSelectedType(mSelectedUnitProject);
                break;
            case DIVISIONAL_PROJECT:
                dialog.setTypes(mDivisionalProjectList);
                dialog.setSelectedType(mSelectedDivisionalProject);
                break;
            case SUB_DIVISIONAL_PROJECT:
                // A null sub-divisional list returns silently and an empty one tells the user the
                // level can be skipped; no dialog opens in either case.
                if (mSubDivisionalProjectList != null) {
                    if (mSubDivisionalProjectList.size() == 0) {
                        showToast("暂无子分部工程，可不选");
                        return;
                    }
                    dialog.setTypes(mSubDivisionalProjectList);
                    dialog.setSelectedType(mSelectedSubDivisionalProject);
                } else {
                    return;
                }
                break;
            case SUB_PROJECT:
                dialog.setTypes(mSubProjectList);
                dialog.setSelectedType(mSelectedSubProject);
                break;
            case PROCESS:
                // An empty process list shows a toast instead of an empty dialog.
                if (mProcessList.size() == 0) {
                    showToast("没有旁站的工序，请联系总监！");
                    return;
                }
                dialog.setTypes(mProcessList);
                dialog.setSelectedType(mSelectedProcess);
                break;
            case SIDE_TYPE:
                dialog.setTypes(mTypeList);
                dialog.setSelectedType(mSelectedType);
                break;
            default:
                break;
        }
        dialog.show();
    }

    /**
     * Applies a pick for the level in mSortType. A pick with the same id as the current choice is
     * ignored, so lower levels keep their values. A new pick clears every lower list, choice and
     * label, moves mSortType (and mLevel for the first four levels) on to the next level, and
     * preloads that level's options: by request without opening a dialog when online, or from the
     * local DAOs when offline.
     */
    @Override
    public void onSelectType(SelectType type) {
        switch (mSortType) {
            case UNIT_PROJECT:
                // 选择了新的单位工程时，需要清空其下级关联的数据值。
                // 防止重复点击导致重复加载数据。
                if (mSelectedUnitProject == null || mSelectedUnitProject.getId() != type.getId()) {
                    mSelectedUnitProject = type;
                    mTvUnitProject.setText(type.getName());

                    mDivisionalProjectList = null;
                    mSelectedDivisionalProject = null;
                    mTvDivisionalProject.setText("");

                    mSubDivisionalProjectList = null;
                    mSelectedSubDivisionalProject = null;
                    mTvSubDivisionalProject.setText("");
                    // The sub-divisional row is shown again because an earlier divisional choice
                    // may have hidden it; its visibility is decided anew when the sub-divisional
                    // list arrives.
                    mLlSubDivisionalProjectContent.setVisibility(View.VISIBLE);

                    mSubProjectList = null;
                    mSelectedSubProject = null;
                    mTvSubProject.setText("");

                    mProcessList = null;
                    mSelectedProcess = null;
                    mTvProcess.setText("");

                    mTypeList = null;
                    mSelectedType = null;
                    mTvType.setText("");

                    // mLevel and mSortType move before loadData, so initParams sends level 2 with
                    // this unit's name and disposeResult stores the response in
                    // mDivisionalProjectList.
                    mLevel = 2;
                    mSortType = SortType.DIVISIONAL_PROJECT;
                    if (NetworkUtil.isNetworkConnected(this)) {
                        loadData(API.GET_FOUR_NAME, false);
                    } else {
                        try {
                            // 获取分部工程的名称和ID的集合
                            List<SNameListModel> sNameLists = sNameListDao.queryDataByFName(mSelectedUnitProject.getName());
                            // mDivisionalProjectList was just set to null above, so a new list is
                            // always created here.
                            if (mDivisionalProjectList == null) {
                                mDivisionalProjectList = new ArrayList<>();
                            }
                            mDivisionalProjectList.clear();
                            for (int i = 0; i < sNameLists.size(); i++) {
                                SNameListModel sNameListModel = sNameLists.get(i);
                                SelectType type2 = new SelectType();
                                type2.setId(sNameListModel.getId());
                                type2.setName(sNameListModel.getS_name());
                                mDivisionalProjectList.add(type2);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case DIVISIONAL_PROJECT:
                // 防止重复点击导致重复加载数据。
                if (mSelectedDivisionalProject == null || mSelectedDivisionalProject.getId() != type.getId()) {
                    mSelectedDivisionalProject = type;
                    mTvDivisionalProject.setText(type.getName());

                    mSubDivisionalProjectList = null;
                    mSelectedSubDivisionalProject = null;
                    mTvSubDivisionalProject.setText("");

                    mSubProjectList = null;
                    mSelectedSubProject = null;
                    mTvSubProject.setText("");

                    mProcessList = null;
                    mSelectedProcess = null;
                    mTvProcess.setText("");

                    mTypeList = null;
                    mSelectedType = null;
                    mTvType.setText("");

                    // Online, level 3 is requested and disposeResult hides the row when the list
                    // is empty; the sub-project list is then fetched only when its row is clicked,
                    // sending t_name -2.
                    mLevel = 3;
                    mSortType = SortType.SUB_DIVISIONAL_PROJECT;
                    if (NetworkUtil.isNetworkConnected(this)) {
                        loadData(API.GET_FOUR_NAME, false);
                    } else {
                        // 本地查询方法的实现
                        if (mSubDivisionalProjectList == null) {
                            mSubDivisionalProjectList = new ArrayList<>();
                        }
                        try {
                            mSubDivisionalProjectList.clear();
                            List<TNameListModel> subDivisionalNameList = tNameListDao.queryDataByKey(mSelectedDivisionalProject.getName(), mSelectedUnitProject.getName());
                            // Offline, the row is hidden when no sub-divisional entries exist for
                            // this divisional and unit pair.
                            mLlSubDivisionalProjectContent.setVisibility(subDivisionalNameList.size() == 0 ? View.GONE : View.VISIBLE);
                            if (subDivisionalNameList.size() > 0) {
                                for (int i = 0; i < subDivisionalNameList.size(); i++) {
                                    SelectType type2 = new SelectType();
                                    TNameListModel tNameListModel = subDivisionalNameList.get(i);
                                    type2.setName(tNameListModel.getT_name());
                                    type2.setId(tNameListModel.getId());
                                    mSubDivisionalProjectList.add(type2);
                                }
                            } else {
                                // 如果子分部工程的集合暂无内容，则子分部工程的集合也为空，所以需要进行，本地数据库查询分项工程。
                                if (mSubProjectList == null) {
                                    mSubProjectList = new ArrayList<>();
                                }

                                // mSortType stays SUB_DIVISIONAL_PROJECT here even though the
                                // sub-project list is already filled; clicking the sub-project row
                                // later sets it to SUB_PROJECT and finds the list ready.
                                List<LNameListModel> subProjectList = lNameListDao.queryData(mSelectedUnitProject.getName(),
                                        mSelectedDivisionalProject.getName(),
                                        "");

                                mSubProjectList.clear();
                                for (int i = 0; i < subProjectList.size(); i++) {
                                    LNameListModel lNameListModel = subProjectList.get(i);
                                    SelectType type2 = new SelectType();
                                    type2.setName(lNameListModel.getL_name());
                                    type2.setId(lNameListModel.getL_name_id());
                                    mSubProjectList.add(type2);
                                }
                            }

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case SUB_DIVISIONAL_PROJECT:
                // 防止重复点击导致重复加载数据。
                if (mSelectedSubDivisionalProject == null || mSelectedSubDivisionalProject.getId() != type.getId()) {
                    mSelectedSubDivisionalProject = type;
                    mTvSubDivisionalProject.setText(type.getName());

                    mSubProjectList = null;
                    mSelectedSubProject = null;
                    mTvSubProject.setText("");

                    mProcessList = null;
                    mSelectedProcess = null;
                    mTvProcess.setText("");

                    mTypeList = null;
                    mSelectedType = null;
                    mTvType.setText("");

                    // Online, level 4 sends f_name, s_name and this sub-divisional name as t_name.
                    mLevel = 4;
                    mSortType = SortType.SUB_PROJECT;
                    if (NetworkUtil.isNetworkConnected(this)) {
                        loadData(API.GET_FOUR_NAME, false);
                    } else {
                        // 本地查询方法
                        if (mSubProjectList == null) {
                            mSubProjectList = new ArrayList<>();
                        }
                        try {
                            // Offline, sub projects are matched on all three parent names.
                            List<LNameListModel> subProjectList = lNameListDao.queryData(mSelectedUnitProject.getName(),
                                    mSelectedDivisionalProject.getName(),
                                    mSelectedSubDivisionalProject.getName());
                            mSubProjectList.clear();
                            for (int i = 0; i < subProjectList.size(); i++) {
                                LNameListModel lNameListModel = subProjectList.get(i);
                                SelectType type2 = new SelectType();
                                type2.setName(lNameListModel.getL_name());
                                type2.setId(lNameListModel.getL_name_id());
                                mSubProjectList.add(type2);
                            }


                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            case SUB_PROJECT:
                // 防止重复点击导致重复加载数据。
                if (mSelectedSubProject == null || mSelectedSubProject.getId() != type.getId()) {
                    mSelectedSubProject = type;
                    mTvSubProject.setText(type.getName());

                    mProcessList = null;
                    mSelectedProcess = null;
                    mTvProcess.setText("");

                    mTypeList = null;
                    mSelectedType = null;
                    mTvType.setText("");

                    // Only mSortType moves to PROCESS; mLevel stays 4 because the process request
                    // does not send it.
                    mSortType = SortType.PROCESS;
                    if (NetworkUtil.isNetworkConnected(this)) {
                        // GET_PROCESS_NAME sends the unit project id as company_id and this sub
                        // project's id as evaluate_id.
                        loadData(API.GET_PROCESS_NAME, false);
                    } else {
                        // 本地数据库查询
                        try {
                            // 初始化工序的集合
                            if (mProcessList == null) {
                                mProcessList = new ArrayList<>();
                            }
                            List<ProcessListModel> processLists = processListDao.queryData(mSelectedSubProject.getId());
                            mProcessList.clear();
                            for (int i = 0; i < processLists.size(); i++) {
                                ProcessListModel processListModel = processLists.get(i);
                                SelectType type2 = new SelectType();
                                type2.setName(processListModel.getProcess_name());
                                type2.setId(processListModel.getProcess_id());
                                mProcessList.add(type2);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            case PROCESS:
                // Choosing a process clears the side type but leaves mSortType at PROCESS; online
                // no type request is made here, so mTypeList stays null until the type row is
                // clicked.
                if (mSelectedProcess == null || mSelectedProcess.getId() != type.getId()) {
                    mSelectedProcess = type;
                    mTvProcess.setText(type.getName());

                    mTypeList = null;
                    mSelectedType = null;
                    mTvType.setText("");

                    // Offline, side types are read from the local table by process id, giving the
                    // type row a ready list.
                    if (!NetworkUtil.isNetworkConnected(this)) {
                        // 需要进行数据库的数据查询
                        if (mTypeList == null) {
                            mTypeList = new ArrayList<>();
                        }
                        mTypeList.clear();

                        // 使用本地数据库进行数据查询的操作
                        try {
                            List<SideTypeModel> sideTypeModelList = sideTypeDao.queryDataById(mSelectedProcess.getId());

                            for (int i = 0; i < sideTypeModelList.size(); i++) {
                                SideTypeModel sideTypeModel = sideTypeModelList.get(i);
                                SelectType type2 = new SelectType();
                                type2.setName(sideTypeModel.getSide_type_name());
                                type2.setId(sideTypeModel.getSide_type_id());
                                mTypeList.add(type2);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }


                }
                break;
            case SIDE_TYPE:
                // The side type is the last level, so a new pick only updates the choice and its
                // label.
                if (mSelectedType == null || mSelectedType.getId() != type.getId()) {
                    mSelectedType = type;
                    mTvType.setText(type.getName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds the user id, auth token and selected project id to every request, then the fields for
     * the API being called, read from the current choices at the moment the request is built.
     */
    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("project_id", Config.selectedProject.getId());

        switch (param.getApi()) {
            case GET_FOUR_NAME:
                // f_name and s_name are sent whenever those choices exist, even at level 1 or 2;
                // t_name is sent only at level 4, as -2 when no sub-divisional project is chosen,
                // e.g. when the divisional project had none.
                param.addParam("level", mLevel);
                if (mSelectedUnitProject != null) {
                    param.addParam("f_name", mSelectedUnitProject.getName());
                }
                if (mSelectedDivisionalProject != null) {
                    param.addParam("s_name", mSelectedDivisionalProject.getName());
                }
                if (mLevel == 4) {
                    param.addParam("t_name", mSelectedSubDivisionalProject == null ? "-2" : mSelectedSubDivisionalProject.getName());
                }
                break;
            case GET_PROCESS_NAME:
                // Reads mSelectedUnitProject and mSelectedSubProject without null checks; onClick
                // and onSelectType issue this request only after a sub project is chosen.
                param.addParam("company_id", mSelectedUnitProject.getId());
                param.addParam("evaluate_id", mSelectedSubProject.getId());
                break;
            case SIDE_TYPE:
                param.addParam("process_name_id", mSelectedProcess.getId());
                break;
            case DIRECT_ADD_SIDE:
                // mLongitude and mLatitude are sent with the sub project id as evaluate_id, the
                // process id under the key process_name and the side type id as type.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("evaluate_id", mSelectedSubProject.getId());
                param.addParam("process_name", mSelectedProcess.getId());
                param.addParam("type", mSelectedType.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Handles each response by API. A null result does nothing; an unsuccessful list response is
     * dropped without a message, while a failed DIRECT_ADD_SIDE shows the server's msg.
     */
    @Override
    protected void disposeResult(API api, String result) {
        if (result != null) {
            switch (api) {
                case GET_FOUR_NAME:
                    ResultSelectType fourNameResult = fromJson(result, ResultSelectType.class);
                    if (fourNameResult.isSuccess()) {
                        // The list that receives the GET_FOUR_NAME body is chosen by mSortType
                        // when the response arrives, which onClick and onSelectType set before
                        // requesting.
                        switch (mSortType) {
                            case UNIT_PROJECT:
                                mUnitProjectList = fourNameResult.getBody();
                                break;
                            case DIVISIONAL_PROJECT:
                                mDivisionalProjectList = fourNameResult.getBody();
                                break;
                            case SUB_DIVISIONAL_PROJECT:
                                mSubDivisionalProjectList = fourNameResult.getBody();
                                // Hides the sub-divisional row when the server returns no entries,
                                // so the sub-project row and checkBeforeNext then skip that level.
                                mLlSubDivisionalProjectContent.setVisibility(mSubDivisionalProjectList.size() == 0 ? View.GONE : View.VISIBLE);
                                break;
                            case SUB_PROJECT:
                                mSubProjectList = fourNameResult.getBody();
                                break;
                            default:
                                break;
                        }

                        // The dialog opens only for requests started from onClick; clearing the
                        // flag afterwards keeps later preloads silent.
                        if (mNeedShowDialog) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case GET_PROCESS_NAME:
                    ResultSelectType processNameResult = fromJson(result, ResultSelectType.class);
                    if (processNameResult.isSuccess()) {
                        mProcessList = processNameResult.getBody();
                        if (mNeedShowDialog) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case SIDE_TYPE:
                    ResultSelectType sideTypeResult = fromJson(result, ResultSelectType.class);
                    if (sideTypeResult.isSuccess()) {
                        mTypeList = sideTypeResult.getBody();
                        if (mNeedShowDialog) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case DIRECT_ADD_SIDE:
                    ResultDirectAddSide directAddSideResult = fromJson(result, ResultDirectAddSide.class);
                    if (directAddSideResult.isSuccess()) {

                        // Posted before navigating, as in saveLocalData.
                        EventBus.getDefault().post(new SideRefreshEvent());

                        // The next screen gets the server side id, side_can_submit 1 and the type
                        // id as an int; is_unconnect is sent as false when the activity started
                        // without extras, because the field is then null.
                        long sideId = directAddSideResult.getBody().getSideId();
                        Bundle bundle = new Bundle();
                        bundle.putLong("side_id", sideId);
                        bundle.putInt("side_can_submit", 1);
                        bundle.putInt("side_type", (int) mSelectedType.getId());
                        bundle.putBoolean("is_unconnect", is_unconnect == null ? false : is_unconnect);

                        // 判断是否存在本地离线数据。
                        if (id > 0) {
                            // id stays 0 unless the launch extras carried one, so a record created
                            // fresh online sends no local_side_id.
                            bundle.putLong("local_side_id", id);
                        }

                        // Same type-to-screen mapping as saveLocalData; an unmapped type id keeps
                        // this screen open after a successful save.
                        Class<?> cls = null;
                        if (mSelectedType.getId() == 1) {
                            // 桩基础
                            cls = SidePileFoundationActivity.class;
                        } else if (mSelectedType.getId() == 2) {
                            // 湿喷桩
                            cls = SideWetJetPileActivity.class;
                        } else if (mSelectedType.getId() == 3) {
                            // 混凝土浇筑
                            cls = SideConcretePouringActivity.class;
                        } else if (mSelectedType.getId() == 4) {
                            // 水稳基层
                            cls = SideWaterStabilizedBaseActivity.class;
                        } else if (mSelectedType.getId() == 5) {
                            // 沥青面层
                            cls = SideAsphaltSurfaceCourseActivity.class;
                        } else if (mSelectedType.getId() == 6) {
                            // 张拉
                            cls = SideStretchDrawActivity.class;
                        } else if (mSelectedType.getId() == 7) {
                            // 压浆
                            cls = SideMudjackActivity.class;
                        } else if (mSelectedType.getId() == 8 || mSelectedType.getId() == 9 || mSelectedType.getId() == 10) {
                            // 初期支护
                            cls = SideTunnelInitialSupportActivity.class;
                        }
                        if (cls != null) {
                            switchActivityAndFinish(cls, bundle);
                        }
                    } else {
                        // On failure the server message is shown and the form keeps its choices,
                        // so the user can confirm again.
                        showToast(directAddSideResult.getMsg());
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
