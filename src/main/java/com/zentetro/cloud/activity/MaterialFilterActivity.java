/*
 * Collects filter criteria for a material list and returns them to the caller as result-intent
 * extras. The criteria are a type chosen from a server-supplied list, a start and end date, and a
 * keyword. The type list is requested on start through KNOWLEDGE_TYPE. If the user taps the type
 * row before it arrives, mNeedShowDialog records the request and disposeResult opens the selection
 * dialog once the list is parsed. Each date dialog writes both a Calendar and a formatted string.
 * Confirm checks the date pair, then sets RESULT_OK with only the criteria that were chosen and
 * finishes.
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
 * 筛选界面
 *
 */
public class MaterialFilterActivity extends DataLoadActivity implements View.OnClickListener,
        OnSelectTypeListener {
    private TextView mTvType;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private EditText mEtKeywords;

    /**
     * Null until KNOWLEDGE_TYPE succeeds. The type-row click uses null to decide between
     * requesting again and showing the dialog.
     */
    private List<SelectType> mTypeList;

    /**
     * Both calendars start at the current moment and seed the date dialogs, and each is replaced
     * by the picked calendar. Confirm compares them only when both date strings are set, so an
     * unpicked default is never compared.
     */
    private Calendar mCalStart = Calendar.getInstance();
    private Calendar mCalEnd = Calendar.getInstance();
    /**
     * Set when the type row is tapped before the list has loaded, and cleared once disposeResult
     * has shown the dialog.
     */
    private boolean mNeedShowDialog;

    private SelectType mSelectedType;
    /**
     * Null means not chosen, and confirm's date checks rely on these staying null until a date is
     * actually picked.
     */
    private String mStartTime;
    private String mEndTime;
    private String mKeyword;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_material_filter;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.KNOWLEDGE_TYPE, false);
    }

    private void initView() {
        mTvType = (TextView) findViewById(R.id.material_filter_tv_type);
        mTvStartTime = (TextView) findViewById(R.id.material_filter_tv_start_time);
        mTvEndTime = (TextView) findViewById(R.id.material_filter_tv_end_time);
        mEtKeywords = (EditText) findViewById(R.id.material_filter_et_keywords);
    }

    private void setListener() {
        // Makes the keyword field focusable on first touch. Returning false lets the EditText
        // still handle the touch itself, placing the cursor and opening the keyboard.
        mEtKeywords.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        int[] resIds = new int[]{R.id.ab_btn_back, R.id.material_filter_ll_type,
                R.id.material_filter_ll_start_time, R.id.material_filter_ll_end_time,
                R.id.material_filter_btn_confirm};
        for (int resId : resIds)
            findViewById(resId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any click is handled whenever some view holds focus.
        if (getCurrentFocus() != null)
            hideSoftInput();

        switch (v.getId()) {
            case R.id.ab_btn_back: // 返回
                finish();
                break;
            case R.id.material_filter_ll_type: // 选择类型
                if (mTypeList == null) { // 类型列表为空
                    mNeedShowDialog = true;
                    // A new request is sent, and the dialog opens later from disposeResult. Each
                    // tap while the list is missing sends another request.
                    loadData(API.KNOWLEDGE_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.material_filter_ll_start_time: // 选择开始时间
                DateSelectDialog startDialog = new DateSelectDialog(this, mCalStart, new
                        OnDateSelectListener() {
                            @Override
                            public void onDateSelect(Calendar calendar) {
                                // The picked calendar replaces the seed, so reopening the dialog
                                // starts from this date.
                                mCalStart = calendar;
                                mStartTime = TimeUtil.getTimeByFormat(calendar
                                        .getTime(), TimeUtil.DATE_FORMAT_YMD_);
                                mTvStartTime.setText(mStartTime);
                            }
                        });
                startDialog.show();
                break;
            case R.id.material_filter_ll_end_time: // 选择结束时间
                DateSelectDialog endDialog = new DateSelectDialog(this, mCalEnd, new
                        OnDateSelectListener() {
                            @Override
                            public void onDateSelect(Calendar calendar) {
                                mCalEnd = calendar;
                                mEndTime = TimeUtil.getTimeByFormat(calendar
                                                .getTime(),
                                        TimeUtil.DATE_FORMAT_YMD_);
                                mTvEndTime.setText(mEndTime);
                            }
                        });
                endDialog.show();
                break;
            case R.id.material_filter_btn_confirm: // 确定
                // The keyword is read only at confirm time.
                mKeyword = mEtKeywords.getText().toString();
                // If neither date is set, this check passes. If only one is set, a toast appears
                // and the screen stays open. If both are set, the end must not be before the
                // start: start on the 5th and end on the 3rd is rejected, while identical instants
                // pass because before() is false for them.
                if (mStartTime != null || mEndTime != null) { // 选择了时间
                    if (mStartTime == null && mEndTime != null) {
                        showToast("请选择开始时间");
                        return;
                    } else if (mStartTime != null && mEndTime == null) {
                        showToast("请选择结束时间");
                        return;
                    } else { // 开始和结束时间都有
                        if (mCalEnd.before(mCalStart)) { // 结束的时间比开始时间早
                            showToast("开始时间不能晚于结束时间");
                            return;
                        }
                    }
                }

                // Extras are added only for criteria that were set, and an empty keyword is
                // omitted. The caller sees an absent key rather than a null or empty value.
                Intent intent = new Intent();
                if (mSelectedType != null)
                    intent.putExtra("filter_type", mSelectedType);
                if (mStartTime != null)
                    intent.putExtra("filter_start_time", mStartTime);
                if (mEndTime != null)
                    intent.putExtra("filter_end_time", mEndTime);
                if (!TextUtils.isEmpty(mKeyword))
                    intent.putExtra("filter_keyword", mKeyword);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 显示选择类型的Dialog
     */
    protected void showSelectTypeDialog() {
        // A fresh dialog is built on each call with the current list and the current selection.
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        dialog.setTypes(mTypeList);
        dialog.setSelectedType(mSelectedType);
        dialog.show();
    }

    /**
     * 选择类型回调
     *
     * @param type
     */
    @Override
    public void onSelectType(SelectType type) {
        // The chosen type is kept for confirm, and its name replaces the row's text.
        mSelectedType = type;
        mTvType.setText(type.getName());
    }

    @Override
    protected void disposeResult(API api, String result) {
        // Failed requests and replies with isSuccess false are ignored here. mTypeList stays null,
        // so the next tap on the type row retries.
        if (result != null) { // 请求成功
            switch (api) {
                case KNOWLEDGE_TYPE:
                    ResultSelectType resultRecordType = fromJson(result, ResultSelectType.class);
                    if (resultRecordType.isSuccess()) {
                        mTypeList = resultRecordType.getBody();
                        if (mNeedShowDialog) {
                            // The dialog opens only when the user asked for it during loading. The
                            // flag is then cleared, so a later successful load does not pop it up
                            // unprompted.
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
            }
        }
    }

}
