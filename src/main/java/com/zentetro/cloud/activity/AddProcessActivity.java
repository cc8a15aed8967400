/*
 * Screen for choosing one process record by walking a five-level hierarchy (unit project,
 * divisional project, sub-divisional project, sub-project, process), plus optional category,
 * arrangement zone and position, pile numbers, width side and same-type sub-projects. Each row tap
 * either opens a SelectTypeDialog on the cached list for that level or, if the list is null,
 * fetches it through loadData, with initParams building the request and disposeResult storing the
 * reply and opening the dialog. Without a network connection the lists come from the local DAOs
 * instead. The shared mSortType field decides both which list a picker shows and which field a
 * GET_FOUR_NAME reply fills, so it must name the pending level when the reply arrives. Picking an
 * item clears every level below it. Apply validates the choices and hands them to
 * AddProcessConfirmActivity in a Bundle.
 */
package com.zentetro.cloud.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.db.dao.AddProcessDao;
import com.zentetro.cloud.db.dao.FNameListDao;
import com.zentetro.cloud.db.dao.LNameListDao;
import com.zentetro.cloud.db.dao.ProcessListDao;
import com.zentetro.cloud.db.dao.SNameListDao;
import com.zentetro.cloud.db.dao.SelectTypeDao;
import com.zentetro.cloud.db.dao.TNameListDao;
import com.zentetro.cloud.dialog.SelectMultiTypeDialog;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.FNameListModel;
import com.zentetro.cloud.model.LNameListModel;
import com.zentetro.cloud.model.LocalProcessModel;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProcessListModel;
import com.zentetro.cloud.model.ProcessRefreshEvent;
import com.zentetro.cloud.model.SNameListModel;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.TNameListModel;
import com.zentetro.cloud.result.ResultPileUnit;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultSelectType2;
import com.zentetro.cloud.view.OnSelectMultiTypeListener;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.common.util.NetworkUtil;
import com.zentetro.common.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, single-pick and multi-pick listener, so every row, picker and popup
 * reports back to onClick, onSelectType or onSelectMultiType.
 */
public class AddProcessActivity extends DataLoadActivity implements
		View.OnClickListener, OnSelectTypeListener, OnSelectMultiTypeListener {

	/**
	 * Set only when a row tap had to start a fetch, so that the reply opens the picker; it is
	 * cleared once the picker is shown, and replies from background fetches leave it false.
	 */
	private boolean mNeedShowDialog;
	private TextView mTvCompany;
	private TextView mTvProject;
	private TextView mTvUnitProject;
	private TextView mTvDivisionalProject;
	private TextView mTvSubDivisionalProject;
	private TextView mTvSubProject;
	private TextView mTvProcess;
	private View mLlSubDivisionalProjectContent;
	private View mLlCategory;
	private View mLlArrangementOther;
	private View mLlPileNo;
	private View mDividerCategory;
	private View mDividerArrangementOther;
	private TextView mTvCategory;
	private EditText mEtLevelZone;
	private EditText mEtLevelPosition;
	private EditText mEtStartPileKilometre;
	private EditText mEtStartPileMeter;
	private EditText mEtEndPileKilometre;
	private EditText mEtEndPileMeter;
	private TextView mTvPrefixStart;
	private TextView mTvPrefixEnd;

	/**
	 * Active picker; showSelectTypeDialog and onSelectType switch on it, and disposeResult uses it
	 * to choose which list a GET_FOUR_NAME reply replaces.
	 */
	private SortType mSortType = SortType.UNIT_PROJECT;
	/**
	 * Hierarchy depth sent as "level" with GET_FOUR_NAME: 1 unit, 2 divisional, 3 sub-divisional,
	 * 4 sub-project; the process step leaves it unchanged because its request does not send it.
	 */
	private int mLevel = 1;
	/**
	 * One option list per picker; null means not loaded yet, so a row tap fetches it, while an
	 * empty list means loaded with no entries.
	 */
	private List<SelectType> mUnitProjectList;
	private List<SelectType> mDivisionalProjectList;
	private List<SelectType> mSubDivisionalProjectList;
	private List<SelectType> mSubProjectList;
	private List<SelectType> mProcessList;
	private List<SelectType> mCategoryList;
	private List<SelectType> mLevelZoneList;
	private List<SelectType> mLevelPositionList;

	/**
	 * Current choice per picker; equality with a new pick is tested by id in onSelectType, so
	 * re-picking the same id keeps the levels below.
	 */
	private SelectType mSelectedUnitProject;
	private SelectType mSelectedDivisionalProject;
	private SelectType mSelectedSubDivisionalProject;
	private SelectType mSelectedSubProject;
	private SelectType mSelectedProcess;
	private SelectType mSelectedCategory;
	private SelectType mSelectedLevelZone;
	private SelectType mSelectedLevelPosition;

	/**
	 * Snapshots of the text fields, taken in checkBeforeSwitch just before validation.
	 */
	private String mLevelZone;
	private String mLevelPosition;
	private String mStartPileKilometre;
	private String mStartPileMeter;
	private String mEndPileKilometre;
	private String mEndPileMeter;
	/**
	 * Prefix sent as "pile_prefix"; starts as "K" and is replaced by each successful GET_PILE_UNIT
	 * reply, even when that reply holds null.
	 */
	private String mPilePrefix = "K";
	/**
	 * Type of the chosen unit project; it decides which optional rows updateUi shows and which
	 * inputs checkBeforeSwitch requires.
	 */
	private int mUnitProjectType;
    /**
     * DAO references copied from SCApplication in init and used for every offline lookup and for
     * restoring a saved record.
     */
    FNameListDao fNameListDao;
	SNameListDao sNameListDao;
	TNameListDao tNameListDao;
	LNameListDao lNameListDao;
    ProcessListDao processListDao;
    SelectTypeDao selectTypeDao;
	private AddProcessDao addProcessDao;
	/**
	 * Id of the restored local record; stays 0 for a new entry, and only a positive value is
	 * passed on as "process_id".
	 */
	private long process_id;

	/**
	 * Boxed flag, set true only by the same-type row tap just before SAME_EVALUATE_PROVESS is
	 * fetched, so that the reply opens the multi-pick popup.
	 */
	private Boolean isNeedShowSame;
	private LinearLayout add_process_ll_same;
	private TextView add_process_tv_same;
	/**
	 * Checked state parallel to mSameList by index; null until the popup first returns, and passed
	 * back in to keep earlier ticks.
	 */
	private boolean[] mSameChecked;
	private List<SelectType> mSameList;
	/**
	 * Subset of mSameList the user ticked; it is sent on only while isBrige is true.
	 */
	private List<SelectType> mSameTypeList;
	/**
	 * True when the same-type row applies: set by a restored record with a same-type list or by a
	 * process reply with isBatch 1, and reset whenever a hierarchy level changes.
	 */
	private Boolean isBrige = false;

	private LinearLayout ll_fu;
	private TextView all_fu;
	private TextView left_fu;
	private TextView right_fu;
	/**
	 * Width side: 1 for all_fu, 2 for left_fu, 3 for right_fu; passed on unchanged as
	 * "left_right".
	 */
	private int left_right = 1;
	private View add_fu_divider;
	
	/**
	 * When checked, these boxes make their input required in checkBeforeSwitch; when unchecked,
	 * empty input is accepted.
	 */
	private CheckBox check_add_process_category;
	private CheckBox check_add_process_arrangement_other;
	private CheckBox check_add_process_pile_no;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_add_process;
	}

	@Override
	protected void init() {
		fNameListDao = SCApplication.fNameListDao;
		sNameListDao = SCApplication.sNameListDao;
		tNameListDao = SCApplication.tNameListDao;
		lNameListDao = SCApplication.lNameListDao;
        processListDao = SCApplication.processListDao;
        selectTypeDao = SCApplication.selectTypeDao;
		addProcessDao = SCApplication.addProcessDao;
		// loadExtra runs before the unit-project fetch, so a restored unit name is already in
		// mSelectedUnitProject and goes out as "f_name" in that first request.
		initView();
		setListener();
		loadExtra();
		// With mLevel 1 and mSortType UNIT_PROJECT still at their defaults, the reply fills
		// mUnitProjectList; mNeedShowDialog is false, so no picker opens.
		if (NetworkUtil.isNetworkConnected(AddProcessActivity.this)) {
			loadData(API.GET_FOUR_NAME, false);
		} else {
			// Offline, the unit list is built from the local table, carrying each entry's type and
			// pile unit so later offline steps can call updateUi without a server round trip.
			try {
				List<FNameListModel> fnameList = fNameListDao.queryData();
				if (fnameList != null) {
					mUnitProjectList = new ArrayList<SelectType>();
					for (int i = 0; i < fnameList.size(); i++) {
						FNameListModel fNameListModel = fnameList.get(i);
						SelectType model = new SelectType();
						model.setName(fNameListModel.getF_name());
						model.setType(fNameListModel.getF_type());
						model.setImages(fNameListModel.getPile_unit());
						model.setId(fNameListModel.getId());
						mUnitProjectList.add(model);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Restores a saved record only when the starting Intent carries an "id" extra; a database
	 * error is printed and the screen stays empty.
	 */
	private void loadExtra() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("id")) {
			long id = bundle.getLong("id");
			try {
				LocalProcessModel localProcessModel = addProcessDao
						.queryData(id);
				setContent(localProcessModel);
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds every level from the local tables and re-selects entries by matching names against
	 * the saved record, descending one level only when the level above matched. The text fields
	 * are filled only once the divisional project matched.
	 */
	private void setContent(LocalProcessModel localProcessModel) {
		mTvUnitProject.setText(localProcessModel.getUnit_name());
		// The unit type comes from the saved record here, while the row layout below follows the
		// matched unit's own type through updateUi.
		mUnitProjectType = localProcessModel.getUnit_project_type();
		process_id = localProcessModel.getId();
		// The width and the same-type items chosen before the draft was saved come back as chosen.
		if (localProcessModel.getLeft_right() == 2) {
			// Calling onClick directly reuses the toggle logic, so the saved side is highlighted
			// and left_right set to 2 or 3; any other value keeps the default 1.
			onClick(left_fu);
		} else if (localProcessModel.getLeft_right() == 3) {
			onClick(right_fu);
		}
		// A non-empty saved same-type list is parsed from JSON, shown as text and marks the row
		// active; mSameList stays null, so a later tap still fetches the full options.
		if (!TextUtils.isEmpty(localProcessModel.getSame_type_list())) {
			mSameTypeList = JSON.parseArray(localProcessModel.getSame_type_list(), SelectType.class);
			StringBuilder sb = new StringBuilder();
			for (SelectType same : mSameTypeList) {
				// The separator goes before every name but the first, so the names A and B give
				// "A、B".
				sb.append(sb.length() > 0 ? "、" : "").append(same.getName());
			}
			add_process_tv_same.setText(sb.toString());
			isBrige = true;
			add_process_ll_same.setVisibility(View.VISIBLE);
		}
		try{
			// The unit list is rebuilt here whether or not the device is online, so that
			// mSelectedUnitProject points at an object in mUnitProjectList.
			List<FNameListModel> fnameList = fNameListDao.queryData();
			if (fnameList != null) {
				mUnitProjectList = new ArrayList<SelectType>();
				for (int i = 0; i < fnameList.size(); i++) {
					FNameListModel fNameListModel = fnameList.get(i);
					SelectType model = new SelectType();
					model.setName(fNameListModel.getF_name());
					// Matching is by name, so a renamed unit leaves mSelectedUnitProject null and
					// nothing below it is restored.
					if (fNameListModel.getF_name().equals(localProcessModel.getUnit_name())) {
						mSelectedUnitProject = model;
					}
					model.setType(fNameListModel.getF_type());
					model.setImages(fNameListModel.getPile_unit());
					model.setId(fNameListModel.getId());
					mUnitProjectList.add(model);
				}
				if(mSelectedUnitProject != null){
					updateUi(mSelectedUnitProject.getType());
					// Divisional options for the matched unit are looked up by the unit's name.
					List<SNameListModel> list = sNameListDao.queryDataByFName(mSelectedUnitProject.getName());
					if (mDivisionalProjectList == null) {
						mDivisionalProjectList = new ArrayList<SelectType>();
					}
					mDivisionalProjectList.clear();
					for (int i = 0; i < list.size(); i++) {
						SNameListModel model = list.get(i);
						SelectType selectType = new SelectType();
						selectType.setId(model.getId());
						selectType.setName(model.getS_name());
						mDivisionalProjectList.add(selectType);
						if (selectType.getName().equals(localProcessModel.getDivisional_project_name())) {
							mSelectedDivisionalProject = selectType;
							mTvDivisionalProject.setText(localProcessModel.getDivisional_project_name());
						}
					}
					
					if (mSelectedDivisionalProject != null) {
						// The sub-divisional lookup takes the divisional name first and the unit
						// name second; an empty result hides the sub-divisional row.
						List<TNameListModel> tList = tNameListDao.queryDataByKey(mSelectedDivisionalProject.getName(), mSelectedUnitProject.getName());
						mLlSubDivisionalProjectContent.setVisibility(tList.size() == 0 ? View.GONE: View.VISIBLE);
						if(tList.size() > 0){
							if (mSubDivisionalProjectList == null) {
								mSubDivisionalProjectList = new ArrayList<SelectType>();
							}
							for (int i = 0; i < tList.size(); i++) {
								SelectType selectType = new SelectType();
								TNameListModel model = tList.get(i);
								selectType.setName(model.getT_name());
								selectType.setId(model.getId());
								mSubDivisionalProjectList.add(selectType);
								if (model.getT_name().equals(localProcessModel.getSub_divisional_project_name())) {
									mSelectedSubDivisionalProject = selectType;
									mTvSubDivisionalProject.setText(selectType.getName()); 
								}
							}

							if (mSubProjectList == null) {
								mSubProjectList = new ArrayList<SelectType>();
							}
							// With sub-divisions present but none matched, the sub-project list is
							// left empty rather than queried.
							List<LNameListModel> list1 = mSelectedSubDivisionalProject == null ? new ArrayList<LNameListModel>() : lNameListDao.queryData(mSelectedUnitProject.getName(), mSelectedDivisionalProject.getName(), mSelectedSubDivisionalProject.getName());
							mSubProjectList.clear();
							for (int i = 0; i < list1.size(); i++) {
								LNameListModel model = list1.get(i);
								SelectType selectType = new SelectType();
								selectType.setName(model.getL_name());
								selectType.setId(model.getL_name_id());
								mSubProjectList.add(selectType);
								if (model.getL_name().equals(localProcessModel.getSub_project_name())) {
									mSelectedSubProject = selectType;
									mTvSubProject.setText(selectType.getName());
								}
							}
						} else{
							if (mSubProjectList == null) {
								mSubProjectList = new ArrayList<SelectType>();
							}
							// Without sub-divisions, sub-projects are queried with an empty
							// sub-divisional name.
							List<LNameListModel> list1 = lNameListDao.queryData(mSelectedUnitProject.getName(), mSelectedDivisionalProject.getName(), "");
							mSubProjectList.clear();
							for (int i = 0; i < list1.size(); i++) {
								LNameListModel model = list1.get(i);
								SelectType selectType = new SelectType();
								selectType.setName(model.getL_name());
								selectType.setId(model.getL_name_id());
								mSubProjectList.add(selectType);
								if (model.getL_name().equals(localProcessModel.getSub_project_name())) {
									mSelectedSubProject = selectType;
									mTvSubProject.setText(selectType.getName());
								}
							}
						}
						if (mProcessList == null) {
							mProcessList = new ArrayList<SelectType>();
						}
						// Processes are looked up by the matched sub-project's id, which is the
						// l_name_id set above; with no match the list is empty.
						List<ProcessListModel> pList = mSelectedSubProject == null ? new ArrayList<ProcessListModel>() : processListDao.queryData(mSelectedSubProject.getId());
						mProcessList.clear();
						for(int i = 0; i < pList.size(); i++){
							ProcessListModel model = pList.get(i);
							SelectType selectType = new SelectType();
							selectType.setName(model.getProcess_name());
							selectType.setId(model.getProcess_id());
							mProcessList.add(selectType);
							if(selectType.getName().equals(localProcessModel.getProcess_name())){
								mSelectedProcess = selectType;
								mTvProcess.setText(selectType.getName());
							}
						}
						if(!TextUtils.isEmpty(localProcessModel.getCategory_name())){
							// The category list is loaded from the local table only when the
							// record has a category name, and the match is again by name.
							mCategoryList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10);
							if(mCategoryList != null && mCategoryList.size()>0){
								for(int i = 0; i < mCategoryList.size(); i++){
									SelectType selectType = mCategoryList.get(i);
									if(selectType.getName().equals(localProcessModel.getCategory_name())){
										mSelectedCategory = selectType;
										mTvCategory.setText(selectType.getName());
									}
								}
							} 
						}
						// These six fields are written as saved, including empty strings.
						mEtLevelZone.setText(localProcessModel.getLevel_zone());
						mEtLevelPosition.setText(localProcessModel.getLevel_position());
						mEtStartPileKilometre.setText(localProcessModel.getStart_pile_kilometre());
						mEtStartPileMeter.setText(localProcessModel.getStart_pile_meter());
						mEtEndPileKilometre.setText(localProcessModel.getEnd_pile_kilometre());
						mEtEndPileMeter.setText(localProcessModel.getEnd_pile_meter());
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the views, shows the project name, and builds the two fixed option lists for
	 * arrangement zone and position.
	 */
	private void initView() {
		mTvProject = (TextView) findViewById(R.id.add_process_tv_project);
		mTvProject.setText(Config.selectedProject.getProjectName());
		mTvUnitProject = (TextView) findViewById(R.id.add_process_tv_unit_project);
		mTvDivisionalProject = (TextView) findViewById(R.id.add_process_tv_divisional_project);
		mTvSubDivisionalProject = (TextView) findViewById(R.id.add_process_tv_sub_divisional_project);
		mTvSubProject = (TextView) findViewById(R.id.add_process_tv_sub_project);
		mTvProcess = (TextView) findViewById(R.id.add_process_tv_process);
		mLlSubDivisionalProjectContent = findViewById(R.id.add_process_ll_sub_divisional_project_content);
		mLlCategory = findViewById(R.id.add_process_ll_category);
		mLlArrangementOther = findViewById(R.id.add_process_ll_arrangement_other);
		mLlPileNo = findViewById(R.id.add_process_ll_pile_no);
		mDividerCategory = findViewById(R.id.add_process_divider_category);
		mDividerArrangementOther = findViewById(R.id.add_process_divider_arrangement_other);
		mTvCategory = (TextView) findViewById(R.id.add_process_tv_category);
		mEtLevelZone = (EditText) findViewById(R.id.add_process_et_arrangement_zone);
		mEtLevelPosition = (EditText) findViewById(R.id.add_process_et_arrangement_position);
		mEtStartPileKilometre = (EditText) findViewById(R.id.add_process_et_start_pile_kilometre);
		mEtStartPileMeter = (EditText) findViewById(R.id.add_process_et_start_pile_meter);
		mEtEndPileKilometre = (EditText) findViewById(R.id.add_process_et_end_pile_kilometre);
		mEtEndPileMeter = (EditText) findViewById(R.id.add_process_et_end_pile_meter);
		mTvPrefixStart = (TextView) findViewById(R.id.add_process_tv_prefix_start);
		mTvPrefixEnd = (TextView) findViewById(R.id.add_process_tv_prefix_end);

		add_process_ll_same = (LinearLayout) findViewById(R.id.add_process_ll_same);
		add_process_tv_same = (TextView) findViewById(R.id.add_process_tv_same);

		mTvCompany = (TextView) findViewById(R.id.add_process_tv_company);
		// The company line also shows the current time, formatted by TimeUtil, on a second line.
		mTvCompany.setText(Config.companyName
				+ "\n"
				+ TimeUtil.convertLong2String(System.currentTimeMillis()));

		// Each zone entry uses the number as its id and the number plus 区 as its label; picking
		// one writes the id into the zone field.
		int[] arrZone = { 85, 90, 93, 94, 95, 96 };
		mLevelZoneList = new ArrayList<SelectType>();
		for (int cZone : arrZone) {
			mLevelZoneList.add(new SelectType(cZone, cZone + "区"));
		}

		// Position entries have ids 1 to 6, labelled 第n层; for example id 3 shows as 第3层.
		int[] arrLevelPosition = { 1, 2, 3, 4, 5, 6 };
		mLevelPositionList = new ArrayList<SelectType>();
		for (int cLevelPosition : arrLevelPosition) {
			mLevelPositionList.add(new SelectType(cLevelPosition, "第"
					+ cLevelPosition + "层"));
		}

		ll_fu = (LinearLayout) findViewById(R.id.ll_fu);
		all_fu = (TextView) findViewById(R.id.all_fu);
		left_fu = (TextView) findViewById(R.id.left_fu);
		right_fu = (TextView) findViewById(R.id.right_fu);
		add_fu_divider = findViewById(R.id.add_fu_divider);
		
		check_add_process_category = (CheckBox) findViewById(R.id.check_add_process_category);
		check_add_process_arrangement_other = (CheckBox) findViewById(R.id.check_add_process_arrangement_other);
		check_add_process_pile_no = (CheckBox) findViewById(R.id.check_add_process_pile_no);
	}

	/**
	 * Wires the six text fields and every tappable row and button; each id looked up here must
	 * exist in the layout or findViewById returns null.
	 */
	private void setListener() {
		int[] ids = new int[] { R.id.add_process_et_arrangement_zone,
				R.id.add_process_et_arrangement_position,
				R.id.add_process_et_start_pile_kilometre,
				R.id.add_process_et_start_pile_meter,
				R.id.add_process_et_end_pile_kilometre,
				R.id.add_process_et_end_pile_meter };
		for (int id : ids) {
			// Turns focus on when a field is touched; returning false leaves the event unconsumed,
			// so the EditText still handles the touch itself.
			findViewById(id).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.setFocusable(true);
					v.setFocusableInTouchMode(true);
					return false;
				}
			});
		}
		// All of these ids go to onClick below; the apply button and the row taps share that one
		// switch.
		int[] resIds = new int[] { R.id.ab_btn_back,
				R.id.add_process_ll_unit_project,
				R.id.add_process_ll_divisional_project,
				R.id.add_process_ll_sub_divisional_project,
				R.id.add_process_ll_sub_project, R.id.add_process_ll_process,
				R.id.add_process_ll_category,
				R.id.add_process_img_arrangement_position,
				R.id.add_process_img_arrangement_zone,
				R.id.add_process_btn_apply, R.id.add_process_ll_same,
				R.id.all_fu, R.id.left_fu, R.id.right_fu };
		for (int resId : resIds) {
			findViewById(resId).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.add_process_btn_apply:
			checkBeforeSwitch();
			break;
		case R.id.add_process_ll_unit_project:
			mLevel = 1;
			mSortType = SortType.UNIT_PROJECT;
			// Online with no list yet, the tap fetches and lets the reply open the picker; offline
			// the picker opens on whatever list init built from the local table.
			if (NetworkUtil.isNetworkConnected(AddProcessActivity.this)) {
				if (mUnitProjectList == null) {
					mNeedShowDialog = true;
					loadData(API.GET_FOUR_NAME, false);
				} else {
					showSelectTypeDialog();
				}
			} else {
				showSelectTypeDialog();
			}
			// The width selector is revealed only once the unit-project row has been tapped.
			ll_fu.setVisibility(View.VISIBLE);
			add_fu_divider.setVisibility(View.VISIBLE);
			break;
		case R.id.add_process_ll_divisional_project:
			if (mSelectedUnitProject == null) {
				showToast("请先选择单位工程");
				return;
			}
			mLevel = 2;
			mSortType = SortType.DIVISIONAL_PROJECT;
			// This branch fetches whenever the list is null, without checking the network; offline
			// the list is normally built by onSelectType before this point.
			if (mDivisionalProjectList == null) {
				mNeedShowDialog = true;
				loadData(API.GET_FOUR_NAME, false);
			} else {
				showSelectTypeDialog();
			}
			break;
		case R.id.add_process_ll_sub_divisional_project:
			if (mSelectedDivisionalProject == null) {
				showToast("请先选择分部工程");
				return;
			}
			mLevel = 3;
			mSortType = SortType.SUB_DIVISIONAL_PROJECT;
			if (mSubDivisionalProjectList == null) {
				mNeedShowDialog = true;
				loadData(API.GET_FOUR_NAME, false);
			} else {
				showSelectTypeDialog();
			}
			break;
		case R.id.add_process_ll_sub_project:
			if (mSelectedUnitProject == null) {
				showToast("请先选择单位工程");
				return;
			}
			if (mSelectedDivisionalProject == null) {
				showToast("请先选择分部工程");
				return;
			}
			// A sub-division is required only when the list is loaded and non-empty; with no
			// sub-divisions the sub-project step may go ahead.
			if (mSubDivisionalProjectList != null
					&& mSubDivisionalProjectList.size() > 0
					&& mSelectedSubDivisionalProject == null) {
				showToast("请先选择子分部工程");
				return;
			}
			mLevel = 4;
			mSortType = SortType.SUB_PROJECT;
			if (mSubProjectList == null) {
				mNeedShowDialog = true;
				loadData(API.GET_FOUR_NAME, false);
			} else {
				showSelectTypeDialog();
			}
			break;
		case R.id.add_process_ll_process:
			if (mSelectedSubProject == null) {
				showToast("请先选择分项工程");
				return;
			}
			// mLevel is not changed here because the process request sends no level.
			mSortType = SortType.PROCESS;
			if (mProcessList == null) {
				mNeedShowDialog = true;
				loadData(API.GET_PROCESS_NAME2, false);
			} else {
				showSelectTypeDialog();
			}
			break;
		case R.id.all_fu:
			// The guard skips repainting when the side is already chosen; the chosen label gets
			// the highlight colour and the other two the neutral one.
			if (left_right != 1) {
				left_right = 1;
				all_fu.setTextColor(Color.parseColor("#40a0fc"));
				left_fu.setTextColor(Color.parseColor("#333333"));
				right_fu.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.left_fu:
			if (left_right != 2) {
				left_right = 2;
				left_fu.setTextColor(Color.parseColor("#40a0fc"));
				all_fu.setTextColor(Color.parseColor("#333333"));
				right_fu.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.right_fu:
			if (left_right != 3) {
				left_right = 3;
				right_fu.setTextColor(Color.parseColor("#40a0fc"));
				left_fu.setTextColor(Color.parseColor("#333333"));
				all_fu.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.add_process_ll_same:
			// The same-type list depends on both the sub-project and the process ids, so both must
			// be chosen before it can be fetched.
			if (mSelectedSubProject == null) {
				showToast("请选择分项工程");
				return;
			}
			if (mSelectedProcess == null) {
				showToast("请选择工序工程");
				return;
			}
			if (mSameList == null) {
				isNeedShowSame = true;
				loadData(API.SAME_EVALUATE_PROVESS, false);
			} else {
				showSelectMultiTypePopup();
			}
			break;
		case R.id.add_process_ll_category:
			mSortType = SortType.CATEGORY;
			// Online the category list is fetched once and then cached; offline it is read from
			// the local table with the same project id and type code used in setContent.
			if (NetworkUtil.isNetworkConnected(AddProcessActivity.this)) {
				if (mCategoryList == null) {
					mNeedShowDialog = true;
					loadData(API.CLASS_DISCRIMINATION, false);
				} else {
					showSelectTypeDialog();
				}
			} else{
				try {
					if(mCategoryList == null){
						mCategoryList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10);
					}
					showSelectTypeDialog();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			break;
		// Zone and position pickers use the fixed lists from initView and need no fetch.
		case R.id.add_process_img_arrangement_zone:
			mSortType = SortType.LEVEL_ZONE;
			showSelectTypeDialog();
			break;
		case R.id.add_process_img_arrangement_position:
			mSortType = SortType.LEVEL_POSITION;
			showSelectTypeDialog();
			break;
		}
	}

	/**
	 * Builds a new popup each time; on the first opening mSameChecked is null.
	 */
	private void showSelectMultiTypePopup() {
		SelectMultiTypeDialog selectMultiTypeDialog = new SelectMultiTypeDialog(
				this);
		selectMultiTypeDialog.setOnSelectMultiTypeListener(this);
		selectMultiTypeDialog.setTitle("请选择同类分项工程");
		selectMultiTypeDialog.setTypes(mSameList);
		selectMultiTypeDialog.setCheckedStatus(mSameChecked);
		selectMultiTypeDialog.show();
	}

	@Override
	public void onSelectMultiType(boolean[] checkedStatus) {
		StringBuilder sb = new StringBuilder();
		mSameChecked = checkedStatus;
		mSameTypeList = new ArrayList<SelectType>();
		for (int i = 0; i < checkedStatus.length; i++) {
			if (checkedStatus[i]) {
				mSameTypeList.add(mSameList.get(i));
				sb.append(mSameList.get(i).getName() + "、");
			}
		}
		// Every name gets a trailing 、, so the last one is removed; ticks on A and C of A, B, C
		// give "A、C", and no ticks give an empty label.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		add_process_tv_same.setText(sb.toString());
	}

	/**
	 * Checks run in hierarchy order and only the first failure is shown; everything passes only
	 * when each required level is chosen and the checked optional inputs are filled.
	 */
	private void checkBeforeSwitch() {
		mLevelZone = mEtLevelZone.getText().toString();
		mLevelPosition = mEtLevelPosition.getText().toString();
		mStartPileKilometre = mEtStartPileKilometre.getText().toString();
		mStartPileMeter = mEtStartPileMeter.getText().toString();
		mEndPileKilometre = mEtEndPileKilometre.getText().toString();
		mEndPileMeter = mEtEndPileMeter.getText().toString();
		if (mSelectedUnitProject == null) {
			showToast("请选择单位工程");
		} else if (mSelectedDivisionalProject == null) {
			showToast("请选择分部工程");
		} else if (mSubDivisionalProjectList != null
				&& mSubDivisionalProjectList.size() > 0
				&& mSelectedSubDivisionalProject == null) {
			showToast("请选择子分部工程");
		} else if (mSelectedSubProject == null) {
			showToast("请选择分项工程");
		} else if (mSelectedProcess == null) {
			showToast("请选择工序");
		} else if ((mUnitProjectType == 1 || mUnitProjectType == 2)
				&& (TextUtils.isEmpty(mLevelZone) || TextUtils
						.isEmpty(mLevelPosition)) && check_add_process_arrangement_other.isChecked()) {
			// Zone and position are required only for unit types 1 and 2 and only while the
			// arrangement box is checked; type 3 with that box checked and empty fields passes.
			showToast("请输入层位、层区");
		} else if ((mUnitProjectType == 1 || mUnitProjectType == 2
				|| mUnitProjectType == 3 || mUnitProjectType == 5)
				&& (TextUtils.isEmpty(mStartPileKilometre)
						|| TextUtils.isEmpty(mStartPileMeter)
						|| TextUtils.isEmpty(mEndPileKilometre) || TextUtils
							.isEmpty(mEndPileMeter)) && check_add_process_pile_no.isChecked()) {
			// Pile numbers are required for types 1, 2, 3 and 5 while the pile box is checked, and
			// all four parts must be present; for example type 3 with only a start kilometre gives
			// this toast.
			showToast("请输入桩号");
		} else {
			// The sub-divisional entry is put even when it is null, because that level is optional
			// when no sub-divisions exist.
			Bundle bundle = new Bundle();
			bundle.putParcelable("unit_project", mSelectedUnitProject);
			bundle.putParcelable("divisional_project",
					mSelectedDivisionalProject);
			bundle.putParcelable("sub_divisional_project",
					mSelectedSubDivisionalProject);
			bundle.putParcelable("sub_project", mSelectedSubProject);
			bundle.putParcelable("process", mSelectedProcess);
			if (mSelectedCategory != null) {
				bundle.putParcelable("category", mSelectedCategory);
			}
			// Zone and position travel only as a pair; if either is empty, neither key is added.
			if (!TextUtils.isEmpty(mLevelZone)
					&& !TextUtils.isEmpty(mLevelPosition)) {
				bundle.putString("level_zone", mLevelZone);
				bundle.putString("level_position", mLevelPosition);
			}
			if (!TextUtils.isEmpty(mStartPileKilometre)) {
				bundle.putString("start_pile_kilometre", mStartPileKilometre);
			}
			if (!TextUtils.isEmpty(mStartPileMeter)) {
				bundle.putString("start_pile_meter", mStartPileMeter);
			}
			if (!TextUtils.isEmpty(mEndPileKilometre)) {
				bundle.putString("end_pile_kilometre", mEndPileKilometre);
			}
			if (!TextUtils.isEmpty(mEndPileMeter)) {
				bundle.putString("end_pile_meter", mEndPileMeter);
			}
			// The prefix is skipped when a pile-unit reply set it to null or empty.
			if (!TextUtils.isEmpty(mPilePrefix)) {
				bundle.putString("pile_prefix", mPilePrefix);
			}
			bundle.putInt("UnitProjectType", mUnitProjectType);
			bundle.putInt("left_right", left_right);
			// The same-type list is sent as JSON only while the same-type row is active and the
			// list is non-empty.
			if(isBrige && mSameTypeList != null && mSameTypeList.size()>0){
				bundle.putString("mSameTypeList", JSON.toJSONString(mSameTypeList));
			}
			// A positive process_id tells the confirm screen which saved record this entry came
			// from.
			if(process_id >0){
				bundle.putLong("process_id", process_id);
			}
			switchActivity(AddProcessConfirmActivity.class, bundle);
		}
	}

	/**
	 * Creates a fresh dialog for the list and current choice that mSortType names.
	 */
	private void showSelectTypeDialog() {
		SelectTypeDialog selectTypeDialog = new SelectTypeDialog(this);
		selectTypeDialog.setOnSelectTypeListener(this);
		switch (mSortType) {
		case UNIT_PROJECT:
			selectTypeDialog.setTypes(mUnitProjectList);
			selectTypeDialog.setSelectedType(mSelectedUnitProject);
			break;
		case DIVISIONAL_PROJECT:
			selectTypeDialog.setTypes(mDivisionalProjectList);
			selectTypeDialog.setSelectedType(mSelectedDivisionalProject);
			break;
		case SUB_DIVISIONAL_PROJECT:
			// A null sub-divisional list returns without any feedback; an empty one shows a toast
			// saying the level may be skipped.
			if (mSubDivisionalProjectList == null) {
				return;
			}
			if (mSubDivisionalProjectList.size() == 0) {
				showToast("暂无子分部工程，可不选");
				return;
			}
			selectTypeDialog.setTypes(mSubDivisionalProjectList);
			selectTypeDialog.setSelectedType(mSelectedSubDivisionalProject);
			break;
		case SUB_PROJECT:
			selectTypeDialog.setTypes(mSubProjectList);
			selectTypeDialog.setSelectedType(mSelectedSubProject);
			break;
		case PROCESS:
			// An empty process list shows a toast instead of an empty picker.
			if(mProcessList.size() == 0){
				showToast("没有旁站的工序，请联系总监！");
				return;
			}
			selectTypeDialog.setTypes(mProcessList);
			selectTypeDialog.setSelectedType(mSelectedProcess);
			break;
		case CATEGORY:
			selectTypeDialog.setTypes(mCategoryList);
			selectTypeDialog.setSelectedType(mSelectedCategory);
			break;
		case LEVEL_ZONE:
			selectTypeDialog.setTypes(mLevelZoneList);
			selectTypeDialog.setSelectedType(mSelectedLevelZone);
			break;
		case LEVEL_POSITION:
			selectTypeDialog.setTypes(mLevelPositionList);
			selectTypeDialog.setSelectedType(mSelectedLevelPosition);
			break;
		default:
			break;
		}
		// For an unhandled sort type the dialog still opens, with no types set.
		selectTypeDialog.show();
	}

	@Override
	public void onSelectType(SelectType selectType) {
		switch (mSortType) {
		case UNIT_PROJECT:
			// Re-picking the same id returns at once, so the choices below stay as they are.
			if (mSelectedUnitProject != null
					&& mSelectedUnitProject.getId() == selectType.getId()) {
				return;
			}
			mSelectedUnitProject = selectType;
			mTvUnitProject.setText(selectType.getName());
			// Clearing lists to null, not to empty, makes the later row taps fetch again.
			mDivisionalProjectList = null;
			mSelectedDivisionalProject = null;
			mTvDivisionalProject.setText("");
			mSubDivisionalProjectList = null;
			mSelectedSubDivisionalProject = null;
			mTvSubDivisionalProject.setText("");
			
			// The sub-divisional row is shown again for the new unit; it is hidden only when the
			// new divisional lookup comes back empty.
			mLlSubDivisionalProjectContent.setVisibility(View.VISIBLE);
			mSubProjectList = null;
			mSelectedSubProject = null;
			mTvSubProject.setText("");
			mProcessList = null;
			mSelectedProcess = null;
			mTvProcess.setText("");

			mSameTypeList = null;
			mSameList = null;
			mSameChecked = null;
			add_process_tv_same.setText("");
			isBrige = false;
			add_process_ll_same.setVisibility(View.GONE);
			
			// mSortType moves to the divisional level before the fetch, so disposeResult stores
			// the reply as the divisional list and lays out the rows from its type;
			// mNeedShowDialog stays false, so no picker pops up.
			mLevel = 2;
			mSortType = SortType.DIVISIONAL_PROJECT;
			if (NetworkUtil.isNetworkConnected(AddProcessActivity.this)) {
				// The pile-unit request goes out with only f_name, because the sub-project was
				// just cleared.
				loadData(API.GET_PILE_UNIT, false);
				loadData(API.GET_FOUR_NAME, false);
			} else{
				// Offline, the row layout and mUnitProjectType come from the unit entry's own type
				// rather than from a server reply.
				updateUi(mSelectedUnitProject.getType());
				mUnitProjectType = mSelectedUnitProject.getType();
				try {
					List<SNameListModel> list = sNameListDao.queryDataByFName(mSelectedUnitProject.getName());
					if (mDivisionalProjectList == null) {
						mDivisionalProjectList = new ArrayList<SelectType>();
					}
					mDivisionalProjectList.clear();
					for (int i = 0; i < list.size(); i++) {
						SNameListModel model = list.get(i);
						SelectType selectType1 = new SelectType();
						selectType1.setId(model.getId());
						selectType1.setName(model.getS_name());
						mDivisionalProjectList.add(selectType1);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
			}
			break;
		case DIVISIONAL_PROJECT:
			// Same reset pattern one level down; the unit choice and the width side are kept.
			if (mSelectedDivisionalProject != null
					&& mSelectedDivisionalProject.getId() == selectType.getId()) {
				return;
			}
			mSelectedDivisionalProject = selectType;
			mTvDivisionalProject.setText(selectType.getName());
			mSubDivisionalProjectList = null;
			mSelectedSubDivisionalProject = null;
			mTvSubDivisionalProject.setText("");
			mSubProjectList = null;
			mSelectedSubProject = null;
			mTvSubProject.setText("");
			mProcessList = null;
			mSelectedProcess = null;
			mTvProcess.setText("");
			
			mSameTypeList = null;
			mSameList = null;
			mSameChecked = null;
			add_process_tv_same.setText("");
			isBrige = false;
			add_process_ll_same.setVisibility(View.GONE);

			// At level 3 the GET_FOUR_NAME request carries both f_name and s_name.
			mLevel = 3;
			mSortType = SortType.SUB_DIVISIONAL_PROJECT;
			if (NetworkUtil.isNetworkConnected(AddProcessActivity.this)) {
				loadData(API.GET_FOUR_NAME, false);
			} else{
				if (mSubDivisionalProjectList == null) {
					mSubDivisionalProjectList = new ArrayList<SelectType>();
				}
				try {
					mSubDivisionalProjectList.clear();
					List<TNameListModel> list = tNameListDao.queryDataByKey(mSelectedDivisionalProject.getName(), mSelectedUnitProject.getName());
					// Offline, an empty sub-divisional lookup hides that row and loads the
					// sub-projects at once with an empty sub-divisional name.
					mLlSubDivisionalProjectContent.setVisibility(list.size() == 0 ? View.GONE: View.VISIBLE);
					if(list.size() > 0){
						for (int i = 0; i < list.size(); i++) {
							SelectType selectType1 = new SelectType();
							TNameListModel model = list.get(i);
							selectType1.setName(model.getT_name());
							selectType1.setId(model.getId());
							mSubDivisionalProjectList.add(selectType1);
						}
					} else{
						if (mSubProjectList == null) {
							mSubProjectList = new ArrayList<SelectType>();
						}
						// Online, that shortcut does not happen: mSubProjectList stays null until
						// the sub-project row is tapped, and that fetch sends "-2" as t_name.
						List<LNameListModel> list1 = lNameListDao.queryData(mSelectedUnitProject.getName(), mSelectedDivisionalProject.getName(), "");
						mSubProjectList.clear();
						for (int i = 0; i < list1.size(); i++) {
							LNameListModel model = list1.get(i);
							SelectType selectType1 = new SelectType();
							selectType1.setName(model.getL_name());
							selectType1.setId(model.getL_name_id());
							mSubProjectList.add(selectType1);
						}
						
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			break;
		case SUB_DIVISIONAL_PROJECT:
			if (mSelectedSubDivisionalProject != null
					&& mSelectedSubDivisionalProject.getId() == selectType
							.getId()) {
				return;
			}
			mSelectedSubDivisionalProject = selectType;
			mTvSubDivisionalProject.setText(selectType.getName());
			mSubProjectList = null;
			mSelectedSubProject = null;
			mTvSubProject.setText("");
			mProcessList = null;
			mSelectedProcess = null;
			mTvProcess.setText("");
			mSameTypeList = null;
			mSameList = null;
			mSameChecked = null;
			add_process_tv_same.setText("");
			isBrige = false;
			add_process_ll_same.setVisibility(View.GONE);
			
			// At level 4 the request also carries t_name from the just-picked sub-division.
			mLevel = 4;
			mSortType = SortType.SUB_PROJECT;
			if (NetworkUtil.isNetworkConnected(AddProcessActivity.this)) {
				loadData(API.GET_FOUR_NAME, false);
			} else {
				if (mSubProjectList == null) {
					mSubProjectList = new ArrayList<SelectType>();
				}
				try {
					// All three names, unit, divisional and sub-divisional, key the local
					// sub-project query.
					List<LNameListModel> list = lNameListDao.queryData(mSelectedUnitProject.getName(), mSelectedDivisionalProject.getName(), mSelectedSubDivisionalProject.getName());
					mSubProjectList.clear();
					for (int i = 0; i < list.size(); i++) {
						LNameListModel model = list.get(i);
						SelectType selectType1 = new SelectType();
						selectType1.setName(model.getL_name());
						selectType1.setId(model.getL_name_id());
						mSubProjectList.add(selectType1);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			break;
		case SUB_PROJECT:
			if (mSelectedSubProject != null
					&& mSelectedSubProject.getId() == selectType.getId()) {
				return;
			}
			mSelectedSubProject = selectType;
			mTvSubProject.setText(selectType.getName());
			mProcessList = null;
			mSelectedProcess = null;
			mTvProcess.setText("");
			

			mSameTypeList = null;
			mSameList = null;
			mSameChecked = null;
			add_process_tv_same.setText("");
			isBrige = false;
			add_process_ll_same.setVisibility(View.GONE);
			
			
			// mSortType becomes PROCESS so that the picker opened by the process row shows the
			// process list.
			mSortType = SortType.PROCESS;
			if (NetworkUtil.isNetworkConnected(AddProcessActivity.this)) {
				// Both requests go out with the new sub-project; the pile-unit one now also sends
				// l_name, and the process reply may auto-select a single process.
				loadData(API.GET_PILE_UNIT, false);
				loadData(API.GET_PROCESS_NAME2, false);
			} else{
				// Offline, isBrige stays false, so the same-type row remains hidden.
				try {
					if (mProcessList == null) {
						mProcessList = new ArrayList<SelectType>();
					}
					List<ProcessListModel> list = processListDao.queryData(mSelectedSubProject.getId());
					mProcessList.clear();
					for (int i = 0; i < list.size(); i++) {
						ProcessListModel model = list.get(i);
						SelectType selectType1 = new SelectType();
						selectType1.setName(model.getProcess_name());
						selectType1.setId(model.getProcess_id());
						mProcessList.add(selectType1);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			break;
		case PROCESS:
			// The process pick has no dependent lists; the same-type state set earlier is left as
			// it is.
			if (mSelectedProcess != null
					&& mSelectedProcess.getId() == selectType.getId()) {
				return;
			}
			mSelectedProcess = selectType;
			mTvProcess.setText(selectType.getName());
			break;
		case CATEGORY:
			if (mSelectedCategory != null
					&& mSelectedCategory.getId() == selectType.getId()) {
				return;
			}
			mSelectedCategory = selectType;
			mTvCategory.setText(selectType.getName());
			break;
		case LEVEL_ZONE:
			mSelectedLevelZone = selectType;
			// The field receives the entry's id, not its label; picking the 90 zone entry writes
			// "90".
			mEtLevelZone.setText("" + mSelectedLevelZone.getId());
			break;
		case LEVEL_POSITION:
			mSelectedLevelPosition = selectType;
			mEtLevelPosition.setText("" + mSelectedLevelPosition.getId());
			break;
		default:
			break;
		}
	}

	@Override
	protected void initParams(MParam param) {
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());
		param.addParam("project_id", Config.selectedProject.getId());
		switch (param.getApi()) {
		case GET_FOUR_NAME:
			param.addParam("company_id", Config.companyId);
			// mLevel tells the server which level to list; f_name and s_name are added whenever
			// those levels are chosen, so at level 2 only f_name goes out because the divisional
			// choice was just cleared.
			param.addParam("level", mLevel);
			if (mSelectedUnitProject != null) {
				param.addParam("f_name", mSelectedUnitProject.getName());
			}
			if (mSelectedDivisionalProject != null) {
				param.addParam("s_name", mSelectedDivisionalProject.getName());
			}
			// t_name is sent only at level 4, as the sub-division's name or "-2" when none is
			// chosen.
			if (mLevel == 4) {
				param.addParam("t_name",
						mSelectedSubDivisionalProject != null ? mSelectedSubDivisionalProject
								.getName() : "-2");
			}
			break;
		case GET_PILE_UNIT:
			// l_name is added only when a sub-project is already chosen, which happens only on the
			// request started from the sub-project pick.
			if (mSelectedUnitProject != null) {
				param.addParam("f_name", mSelectedUnitProject.getName());
				if (mSelectedSubProject != null) {
					param.addParam("l_name", mSelectedSubProject.getName());
				}
			}
			break;
		case GET_PROCESS_NAME2:
			param.addParam("company_id", Config.companyId);
			// GET_PROCESS_NAME2 and SAME_EVALUATE_PROVESS read the chosen sub-project, and the
			// latter also the process; the callers check these are set before requesting.
			param.addParam("evaluate_id", mSelectedSubProject.getId());
			break;
		case SAME_EVALUATE_PROVESS:
			param.addParam("evaluate_id", mSelectedSubProject.getId());
			param.addParam("process_name_id", mSelectedProcess.getId());
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		if (result == null) {
			return;
		}
		switch (api) {
		case GET_FOUR_NAME:
			ResultSelectType body = fromJson(result, ResultSelectType.class);
			if (body.isSuccess()) {
				// The reply list is stored in the field that mSortType names when the reply
				// arrives; replies for other sort types are ignored apart from the dialog check
				// below.
				switch (mSortType) {
				case UNIT_PROJECT:
					mUnitProjectList = body.getBody();
					break;
				case DIVISIONAL_PROJECT:
					mDivisionalProjectList = body.getBody();
					mLlCategory.setVisibility(View.GONE);
					mDividerCategory.setVisibility(View.GONE);
					mLlArrangementOther.setVisibility(View.GONE);
					mDividerArrangementOther.setVisibility(View.GONE);
					mLlPileNo.setVisibility(View.GONE);
					// The divisional reply also carries the unit type, which drives the same row
					// mapping as updateUi: type 1 shows category, arrangement and pile rows, type
					// 2 arrangement and pile, types 3 and 5 pile only, any other type none.
					mUnitProjectType = body.getType();

					switch (mUnitProjectType) {
					case 1:
						mLlCategory.setVisibility(View.VISIBLE);
						mDividerCategory.setVisibility(View.VISIBLE);
						mLlArrangementOther.setVisibility(View.VISIBLE);
						mDividerArrangementOther.setVisibility(View.VISIBLE);
						mLlPileNo.setVisibility(View.VISIBLE);
						break;
					case 2:
						mLlArrangementOther.setVisibility(View.VISIBLE);
						mDividerArrangementOther.setVisibility(View.VISIBLE);
						mLlPileNo.setVisibility(View.VISIBLE);
						break;
					case 3:
						mLlPileNo.setVisibility(View.VISIBLE);
						break;
					case 5:
						mLlPileNo.setVisibility(View.VISIBLE);
						break;
					}
					break;
				case SUB_DIVISIONAL_PROJECT:
					// An empty sub-divisional reply hides that row, which makes the sub-division
					// optional in the checks.
					mSubDivisionalProjectList = body.getBody();
					mLlSubDivisionalProjectContent
							.setVisibility(mSubDivisionalProjectList.size() == 0 ? View.GONE
									: View.VISIBLE);
					break;
				case SUB_PROJECT:
					mSubProjectList = body.getBody();
					break;
				default:
					break;
				}
				// The picker opens only for a fetch started by a row tap; the flag is cleared
				// afterwards so later background replies stay quiet.
				if (mNeedShowDialog) {
					showSelectTypeDialog();
					mNeedShowDialog = false;
				}
			}
			break;
		case GET_PILE_UNIT:
			ResultPileUnit resultPileUnit = fromJson(result, ResultPileUnit.class);
			if (resultPileUnit.isSuccess()) {
				// The prefix is stored even when null, but the labels are updated only when it is
				// not null, so they keep their old text.
				mPilePrefix = resultPileUnit.getBody().getPileUnit();
				if (mPilePrefix != null) {
					mTvPrefixStart.setText(mPilePrefix);
					mTvPrefixEnd.setText(mPilePrefix);
				}
			}
			break;
		case GET_PROCESS_NAME2:
			ResultSelectType2 resultProcess = fromJson(result,
					ResultSelectType2.class);
			if (resultProcess.isSuccess()) {
				mProcessList = resultProcess.getBody().getList();
				// An isBatch value of 1 shows the same-type row and enables sending the chosen
				// list; any other value hides it.
				if(resultProcess.getBody().getIsBatch() == 1){
					isBrige = true;
					add_process_ll_same.setVisibility(View.VISIBLE);
				} else{
					isBrige = false;
					add_process_ll_same.setVisibility(View.GONE);
				}
				// A single process is chosen at once and no picker opens, even for a tap-triggered
				// fetch; with zero or several entries the picker opens only if a tap asked for it,
				// and zero gives the empty-list toast.
				if (mProcessList.size() == 1) {
					mSelectedProcess = mProcessList.get(0);
					mTvProcess.setText(mSelectedProcess.getName());
					mNeedShowDialog = false;
				} else {
					if (mNeedShowDialog) {
						showSelectTypeDialog();
						mNeedShowDialog = false;
					}
				}
			}
			break;
		case SAME_EVALUATE_PROVESS:
			ResultSelectType resultSameType = fromJson(result,
					ResultSelectType.class);
			if (resultSameType.isSuccess()) {
				// The same-type options are cached, so later taps reuse them until a hierarchy
				// change sets them back to null.
				mSameList = resultSameType.getBody();
				if (isNeedShowSame) {
					showSelectMultiTypePopup();
					isNeedShowSame = false;
				}
			}
			break;
		case CLASS_DISCRIMINATION:
			ResultSelectType resultCategory = fromJson(result,
					ResultSelectType.class);
			if (resultCategory.isSuccess()) {
				// The category list is cached for the rest of the screen's life, because no pick
				// clears it.
				mCategoryList = resultCategory.getBody();
				if (mNeedShowDialog) {
					showSelectTypeDialog();
					mNeedShowDialog = false;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets EventBus deliver ProcessRefreshEvent to onEventMainThread; the
		// matching unregister in onDestroy stops delivery once the screen is gone.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread whenever a ProcessRefreshEvent is posted, and the
	 * screen closes in response.
	 */
	public void onEventMainThread(ProcessRefreshEvent event) {
		this.finish();
	}

	/**
	 * Hides the category, arrangement and pile rows with their dividers, then shows the set for
	 * the type; for example type 2 shows the arrangement and pile rows and keeps category hidden.
	 */
	private void updateUi(int type) {
		mLlCategory.setVisibility(View.GONE);
		mDividerCategory.setVisibility(View.GONE);
		mLlArrangementOther.setVisibility(View.GONE);
		mDividerArrangementOther.setVisibility(View.GONE);
		mLlPileNo.setVisibility(View.GONE);
		switch (type) {
		case 1:
			mLlCategory.setVisibility(View.VISIBLE);
			mDividerCategory.setVisibility(View.VISIBLE);
			mLlArrangementOther.setVisibility(View.VISIBLE);
			mDividerArrangementOther.setVisibility(View.VISIBLE);
			mLlPileNo.setVisibility(View.VISIBLE);
			break;
		case 2:
			mLlArrangementOther.setVisibility(View.VISIBLE);
			mDividerArrangementOther.setVisibility(View.VISIBLE);
			mLlPileNo.setVisibility(View.VISIBLE);
			break;
		case 3:
			mLlPileNo.setVisibility(View.VISIBLE);
			break;
		case 5:
			mLlPileNo.setVisibility(View.VISIBLE);
			break;
		}
	}
}
