/*
 * Collects question-list filter criteria and hands them back to the caller as extras of a
 * RESULT_OK Intent. init requests the condition list and the type list. Tapping either row opens a
 * SelectTypeDialog. If that list has not arrived yet, mNeedShowDialog is set and disposeResult
 * opens the dialog once the list loads. mSortType records which of the two dialogs is in use, and
 * showSelectTypeDialog, onSelectType and disposeResult all read it. Dates come from
 * DateSelectDialog, and confirm checks them before building the result.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.dialog.DateSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.common.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 问题筛选页面
 */
public class QuestionFilterActivity extends DataLoadActivity implements
		View.OnClickListener, OnSelectTypeListener {

	private TextView mTvCondition;
	private TextView mTvType;
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	private EditText mEtKeywords;

	/**
	 * Each selection starts null and is only added to the result once chosen. Each option list
	 * stays null until its request succeeds.
	 */
	private SelectType mSelectedCondition;
	private List<SelectType> mConditionList;
	private SelectType mSelectedType;
	private List<SelectType> mTypeList;

	/**
	 * Set when a row is tapped before its list has loaded, so the dialog can open later from
	 * disposeResult.
	 */
	private boolean mNeedShowDialog;

	/**
	 * Tells showSelectTypeDialog and onSelectType which list and which selection to use; each row
	 * tap sets it first.
	 */
	private SortType mSortType;

	/**
	 * Both calendars start at the current time and seed the date dialogs. They are replaced by the
	 * picked calendar and compared on confirm.
	 */
	private Calendar mCalStart = Calendar.getInstance();
	private Calendar mCalEnd = Calendar.getInstance();

	/**
	 * A null here, not the calendar, means no date has been picked. Each string is the picked
	 * calendar formatted as a date.
	 */
	private String mStartTime;
	private String mEndTime;
	private String mKeyword;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_question_filter;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		loadData(API.QUESTION_REQUIRE, false);
		loadData(API.QUESTION_TYPE, false);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mTvCondition = (TextView) findViewById(R.id.question_filter_tv_condition);
		mTvType = (TextView) findViewById(R.id.question_filter_tv_type);
		mTvStartTime = (TextView) findViewById(R.id.question_filter_tv_start_time);
		mTvEndTime = (TextView) findViewById(R.id.question_filter_tv_end_time);
		mEtKeywords = (EditText) findViewById(R.id.question_filter_et_keywords);
	}

	/**
	 * 设置点击监听
	 */
	private void setListener() {
		mEtKeywords.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Makes the keyword field focusable on touch. Returning false lets the EditText
				// handle the touch as usual.
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				return false;
			}
		});

		for (int id : new int[] { R.id.ab_btn_back,
				R.id.question_filter_ll_condition, R.id.question_filter_ll_type,
				R.id.question_filter_ll_start_time,
				R.id.question_filter_ll_end_time, R.id.question_filter_btn_confirm }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.question_filter_btn_confirm:
			mKeyword = mEtKeywords.getText().toString();
			// Either both dates or neither are needed. For example, picking only an end date ends
			// here with a toast and nothing is returned.
			if (mStartTime == null && mEndTime != null) {
				showToast("请选择开始时间");
			} else if (mStartTime != null && mEndTime == null) {
				showToast("请选择结束时间");
			} else if (mStartTime != null && mEndTime != null
					&& mCalEnd.before(mCalStart)) {
				// Checked only when both dates exist. An end calendar that is before the start is
				// rejected.
				showToast("开始时间不能晚于结束时间");
			} else {
				// Unset criteria and an empty keyword are left out, so the caller's getXExtra
				// calls return null for them.
				Intent data = new Intent();
				if (mSelectedCondition != null) {
					data.putExtra("filter_condition", mSelectedCondition);
				}
				if (mSelectedType != null) {
					data.putExtra("filter_type", mSelectedType);
				}
				if (mStartTime != null) {
					data.putExtra("filter_start_time", mStartTime);
				}
				if (mEndTime != null) {
					data.putExtra("filter_end_time", mEndTime);
				}
				if (!TextUtils.isEmpty(mKeyword)) {
					data.putExtra("filter_keyword", mKeyword);
				}
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case R.id.question_filter_ll_condition:
			mSortType = SortType.QUESTION_REQUIRE;
			// If the list request from init has failed or not finished, it is requested again and
			// the dialog opens when it arrives.
			if (mConditionList == null) {
				mNeedShowDialog = true;
				loadData(API.QUESTION_REQUIRE, false);
			} else {
				showSelectTypeDialog();
			}
			break;
		case R.id.question_filter_ll_type:
			mSortType = SortType.QUESTION_TYPE;
			if (mTypeList == null) {
				mNeedShowDialog = true;
				loadData(API.QUESTION_TYPE, false);
			} else {
				showSelectTypeDialog();
			}
			break;
		case R.id.question_filter_ll_start_time:
			new DateSelectDialog(this, mCalStart, new OnDateSelectListener() {

				@Override
				public void onDateSelect(Calendar calendar) {
					mCalStart = calendar;
					mStartTime = TimeUtil.getTimeByFormat(calendar.getTime(),TimeUtil.DATE_FORMAT_YMD_);
					mTvStartTime.setText(mStartTime);
				}
			}).show();
			break;
		case R.id.question_filter_ll_end_time:
			new DateSelectDialog(this, mCalEnd, new OnDateSelectListener() {

				@Override
				public void onDateSelect(Calendar calendar) {
					mCalEnd = calendar;
					mEndTime = TimeUtil.getTimeByFormat(calendar.getTime(),TimeUtil.DATE_FORMAT_YMD_);
					mTvEndTime.setText(mEndTime);
				}
			}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示选择框
	 */
	protected void showSelectTypeDialog() {
		SelectTypeDialog dialog = new SelectTypeDialog(this);
		dialog.setOnSelectTypeListener(this);
		// mSortType is always set by the row tap before this runs, so the default branch is never
		// taken from onClick or disposeResult.
		switch (mSortType) {
		case QUESTION_REQUIRE:
			dialog.setTypes(mConditionList);
			dialog.setSelectedType(mSelectedCondition);
			break;
		case QUESTION_TYPE:
			dialog.setTypes(mTypeList);
			dialog.setSelectedType(mSelectedType);
			break;
		default:
			break;
		}
		dialog.show();
	}

	@Override
	public void onSelectType(SelectType type) {
		switch (mSortType) {
		case QUESTION_REQUIRE:
			// Items are compared by id, so picking the item that is already selected leaves the
			// selection and the label as they are.
			if (mSelectedCondition == null || mSelectedCondition.getId()!= type.getId()) {
				mSelectedCondition = type;
				mTvCondition.setText(type.getName());
			}
			break;
		case QUESTION_TYPE:
			if (mSelectedType == null || mSelectedType.getId() != type.getId()) {
				mSelectedType = type;
				mTvType.setText(type.getName());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		// A failed request is ignored. The list stays null, so the next tap on that row asks for
		// it again.
		if (result != null) {
			switch (api) {
			case QUESTION_REQUIRE:
				ResultSelectType resultSelectCondition = fromJson(result,ResultSelectType.class);
				if (resultSelectCondition.isSuccess()) {
					mConditionList = resultSelectCondition.getBody();
					// The mSortType check keeps a late condition list from opening its dialog
					// after the user has gone on to tap the type row. The flag is cleared only
					// when the list that was awaited arrives.
					if (mNeedShowDialog && mSortType == SortType.QUESTION_REQUIRE) {
						showSelectTypeDialog();
						mNeedShowDialog = false;
					}
				}
				break;
			case QUESTION_TYPE:
				ResultSelectType resultSelectType = fromJson(result,ResultSelectType.class);
				if (resultSelectType.isSuccess()) {
					mTypeList = resultSelectType.getBody();
					if (mNeedShowDialog && mSortType == SortType.QUESTION_TYPE) {
						showSelectTypeDialog();
						mNeedShowDialog = false;
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
