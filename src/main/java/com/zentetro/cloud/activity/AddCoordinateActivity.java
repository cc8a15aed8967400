/*
 * Lets the user fill in and submit a coordinate check. The form has a header with a rear point and
 * a site point (number, X, Y), a list of pile coordinate rows, a deviation choice and an optional
 * limit value. Each request goes through loadData; initParams builds its parameters from fields
 * set just before the call, and disposeResult handles the reply by API. Startup fetches the check
 * detail and setContent fills the form from it. Saving validates, asks for confirmation and sends
 * state 1; a reply with result code 4 offers a second dialog that resends with state 2.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AddPileCoordinateAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.Deviation;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.PileCoordinate;
import com.zentetro.cloud.model.PileMeas;
import com.zentetro.cloud.model.ProcessCheckDetail;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.XyParams;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultProcessCheckDetail;
import com.zentetro.cloud.result.ResultXyParams;
import com.zentetro.cloud.view.CoordinateDetectHeadView;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建或编辑坐标检测类工序
 */
public class AddCoordinateActivity extends DataLoadActivity implements View.OnClickListener, AddPileCoordinateAdapter.OnPileCoordinateActionListener, StatusLayout.OnReloadListener, OnSelectTypeListener {
    private StatusLayout mStatusLayout;
    private TextView mTvTitle;

    private EditText mEtRearNum, mEtRearX, mEtRearY, mEtSiteNum, mEtSiteX, mEtSiteY;
    private ListView mLvCoordinate;
    private View mHeader;

    private AddPileCoordinateAdapter mPileCoordinateAdapter;

    /**
     * Ids read from the intent extras; they stay 0 when no extras are passed. Note the mapping in
     * initParams: mProcessId is sent as procedure_id and mProcessCheckId is sent as process_id.
     */
    private long mProcessId, mProcessCheckId, mProcessResultId;
    /**
     * String copies of form values. Each is set from its field right before the matching loadData
     * call, so initParams reads current values.
     */
    private String mProcessCheckName, mRearNum, mRearX, mRearY, mSiteNum, mSiteX, mSiteY, mPileNum;

    private ProcessCheckDetail mProcessCheckDetail;
    private List<PileCoordinate> mPileCoordinateList;

    /**
     * Row index of the most recent pile number lookup. Only one index is kept, and the reply is
     * applied to whichever row it names when the reply arrives.
     */
    private int mDealPileCoordinatePos;
    /**
     * Options for the deviation dialog, built in setContent from the detail's deviation list. It
     * stays null until a detail with such a list has arrived.
     */
    private List<SelectType> minSelectList;
    /**
     * Currently chosen deviation option. Its unit becomes strMin at save time, and setContent
     * preselects the option whose name equals the detail's min value.
     */
    private SelectType selectType;
    private TextView minValue;
    private EditText maxValue;
    private TextView pc, rule;
    private CheckBox rule_select;
    private TextView mTvCheckFrequency, mTvAllowDeviation;
    /**
     * Values read from the deviation choice and the limit field in checkBeforeSave and sent by
     * initParams.
     */
    private String strMin, strMax;
    private int state = 1; // 默认为保存，提交为2，否则不提交工序

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_coordinate;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.PROCESS_CHECK_DETAIL, false);
    }

    /**
     * 加载传递过来的参数
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mProcessId = bundle.getLong("process_id");
            mProcessCheckId = bundle.getLong("process_check_id");
            mProcessResultId = bundle.getLong("process_result_id");
            mProcessCheckName = bundle.getString("process_check_name");
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.add_coordinate_tv_title);
        mTvTitle.setText(mProcessCheckName);
        mStatusLayout = (StatusLayout) findViewById(R.id.add_coordinate_status_layout);
        // The status layout shows loading until the PROCESS_CHECK_DETAIL reply arrives in
        // disposeResult.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mPileCoordinateList = new ArrayList<>();
        mLvCoordinate = (ListView) findViewById(R.id.add_coordinate_lv_pile_coordinate);
        // The six header inputs live inside this header view, so they are looked up on mHeader
        // rather than on the activity.
        mHeader = new CoordinateDetectHeadView(this);
        mEtRearNum = (EditText) mHeader.findViewById(R.id.add_coordinate_et_rear_num);
        mEtRearX = (EditText) mHeader.findViewById(R.id.add_coordinate_et_rear_x);
        mEtRearY = (EditText) mHeader.findViewById(R.id.add_coordinate_et_rear_y);
        mEtSiteNum = (EditText) mHeader.findViewById(R.id.add_coordinate_et_site_num);
        mEtSiteX = (EditText) mHeader.findViewById(R.id.add_coordinate_et_site_x);
        mEtSiteY = (EditText) mHeader.findViewById(R.id.add_coordinate_et_site_y);

        // The header is added before setAdapter, because older Android versions reject a header
        // added after the adapter is set.
        mLvCoordinate.addHeaderView(mHeader);
        mPileCoordinateAdapter = new AddPileCoordinateAdapter(this, mPileCoordinateList);
        mLvCoordinate.setAdapter(mPileCoordinateAdapter);
        mLvCoordinate.setFocusable(false);
        minValue = (TextView) findViewById(R.id.min_value);
        maxValue = (EditText) findViewById(R.id.max_value);
        pc = (TextView) findViewById(R.id.pc);
        rule = (TextView) findViewById(R.id.rule);
        rule_select = (CheckBox) findViewById(R.id.rule_select);
        mTvCheckFrequency = (TextView) findViewById(R.id.fill_process_check_tv_check_frequency);
        mTvAllowDeviation = (TextView) findViewById(R.id.fill_process_check_tv_allow_deviation);
    }

    /**
     * 给点控与条目控件设置监听
     */
    private void setListener() {
        int[] etResIds = new int[]{R.id.add_coordinate_et_rear_num, R.id.add_coordinate_et_site_num};
        // Touching either number field makes it focusable again. Returning false lets the normal
        // touch handling, such as placing the cursor, still run.
        for (int etId : etResIds) {
            mHeader.findViewById(etId).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }
        mEtRearNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled here; other actions return false so default
                // handling applies. An empty number starts no lookup, but the keyboard is still
                // hidden.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mRearNum = mEtRearNum.getText().toString();
                    if (!TextUtils.isEmpty(mRearNum)) {
                        loadData(API.GET_COORDINATE_PARAMS_BY_REAR_NUM, false);
                    }
                    hideSoftInput();
                    return true;
                }
                return false;
            }
        });

        mEtSiteNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same flow as the rear number: a non-empty site number triggers the design X/Y
                // lookup, and its reply fills or unlocks the site fields.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mSiteNum = mEtSiteNum.getText().toString();
                    if (!TextUtils.isEmpty(mSiteNum)) {
                        loadData(API.GET_COORDINATE_PARAMS_BY_SITE_NUM, false);
                    }
                    hideSoftInput();
                    return true;
                }
                return false;
            }
        });

        int[] resIds = new int[]{R.id.ab_btn_back, R.id.add_coordinate_btn_save, R.id.min_value, R.id.help};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mPileCoordinateAdapter.setOnPileCoordinateActionListener(this);

        // The limit field is editable only while the rule box is checked. Unchecking it keeps the
        // text, but initParams then sends 0 for max_value.
        rule_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                maxValue.setEnabled(isChecked);
                maxValue.setHint(isChecked ? "请输入规定值或偏差值" : "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.add_coordinate_btn_save:
                checkBeforeSave();
                break;
            case R.id.min_value:
                showSelectTypeDialog();
                break;
        }
    }

    /**
     * 检验更新的数据
     */
    private void checkBeforeSave() {
        // strMin changes only when a deviation option is selected. With no selection it keeps its
        // last value, which is null at first, and then min_value is left out of the request.
        if (selectType != null)
            strMin = selectType.getUnit();
        // 选填的字段，当长度为0时，必须给默认值
        strMax = maxValue.getText().toString().trim();
        mRearNum = mEtRearNum.getText().toString();
        mRearX = mEtRearX.getText().toString();
        mRearY = mEtRearY.getText().toString();
        mSiteNum = mEtSiteNum.getText().toString();
        mSiteX = mEtSiteX.getText().toString();
        mSiteY = mEtSiteY.getText().toString();
        // The checks run in a fixed order: number, then Y, then X, rear point first. Only the
        // first empty field is reported; for example, with the rear number filled and rear Y
        // empty, the user sees the Y message and nothing is sent.
        if (TextUtils.isEmpty(mRearNum)) {
            showToast("请输入后视点编号");
        } else if (TextUtils.isEmpty(mRearY)) {
            showToast("请输入后视点Y轴坐标");
        } else if (TextUtils.isEmpty(mRearX)) {
            showToast("请输入后视点X轴坐标");
        } else if (TextUtils.isEmpty(mSiteNum)) {
            showToast("请输入测试点编号");
        } else if (TextUtils.isEmpty(mSiteY)) {
            showToast("请输入测试点Y轴坐标");
        } else if (TextUtils.isEmpty(mSiteX)) {
            showToast("请输入测试点X轴坐标");
        } else {
            // Every pile row must report itself complete. An empty list, which is possible after
            // deleting all rows, passes this loop.
            for (PileCoordinate pileCoordinate : mPileCoordinateList) {
                if (!pileCoordinate.isComplete()) {
                    showToast("坐标信息不完整");
                    return;
                }
            }
            // The save request is sent only on confirmation. It uses the current state, which is 1
            // unless an earlier code 4 dialog was confirmed.
            showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    loadData(API.SAVE_PROCESS_CHECK, true);
                }
            });
        }
    }


    @Override
    public void onPileNumInput(final int position, String num) {
        // Remembers the row and number for initParams and for the reply handler. An empty number
        // is ignored, and in that case the keyboard stays open.
        if (!TextUtils.isEmpty(num)) {
            mDealPileCoordinatePos = position;
            mPileNum = num;
            loadData(API.GET_ALTITUDE_PARAMS_BY_PILE_NUMBER, false);
            hideSoftInput();
        }
    }

    @Override
    public void onAddItem(int position) {
        // Inserts a blank row right after the given one, so position 0 gives index 1. The scroll
        // then goes to the ListView's last item, counting the header, not to the new row.
        mPileCoordinateList.add(position + 1, new PileCoordinate());
        mPileCoordinateAdapter.notifyDataSetChanged();
        mLvCoordinate.smoothScrollToPosition(mLvCoordinate.getCount() - 1);
    }

    @Override
    public void onDeleteItem(int position) {
        // Can leave the list empty; the save loop accepts an empty list.
        mPileCoordinateList.remove(position);
        mPileCoordinateAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            // The detail request sends the check id as process_id, the result id and type 2.
            case PROCESS_CHECK_DETAIL:
                param.addParam("process_id", mProcessCheckId);
                param.addParam("result_id", mProcessResultId);
                param.addParam("type", 2);
                break;
            case SAVE_PROCESS_CHECK:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("procedure_id", mProcessId);
                param.addParam("process_id", mProcessCheckId);
                param.addParam("result_id", mProcessResultId);
                param.addParam("type", 2);
                param.addParam("process_type", 1);
                param.addParam("rear_num", mRearNum);
                param.addParam("rear_x", mRearX);
                param.addParam("rear_y", mRearY);
                param.addParam("site_num", mSiteNum);
                param.addParam("site_x", mSiteX);
                param.addParam("site_y", mSiteY);
                param.addParam("children", mPileCoordinateList);
                // min_value is sent only when a deviation unit has been picked or kept from an
                // earlier pick.
                if (!TextUtils.isEmpty(strMin))
                    param.addParam("min_value", strMin);
                // max_value is the trimmed text only when the box is checked and the text is
                // non-empty; every other case sends 0. For example, checked with "5" sends "5",
                // and unchecked with "5" sends 0.
                if (rule_select.isChecked()) {
                    if (!TextUtils.isEmpty(strMax)) {
                        param.addParam("max_value", strMax);
                    } else {
                        param.addParam("max_value", 0);
                    }
                } else {
                    param.addParam("max_value", 0);
                }
                // Sends 1 on a normal save, or 2 after the user confirms the code 4 dialog.
                param.addParam("commit_status", state);
                break;
            // The three lookups send the same ids and differ only in number. Each one reads
            // Config.selectedProject, so a project must already be selected.
            case GET_COORDINATE_PARAMS_BY_REAR_NUM:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("procedure_id", mProcessId);
                param.addParam("process_id", mProcessCheckId);
                param.addParam("result_id", mProcessResultId);
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("number", mRearNum);
                break;
            case GET_COORDINATE_PARAMS_BY_SITE_NUM:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("procedure_id", mProcessId);
                param.addParam("process_id", mProcessCheckId);
                param.addParam("result_id", mProcessResultId);
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("number", mSiteNum);
                break;
            case GET_ALTITUDE_PARAMS_BY_PILE_NUMBER:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("procedure_id", mProcessId);
                param.addParam("process_id", mProcessCheckId);
                param.addParam("result_id", mProcessResultId);
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("number", mPileNum);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response means the request failed. While the layout is in content-loading mode
        // (first load, reload or reconnect), the whole screen switches to the failed state;
        // otherwise only an error toast is shown over the form.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case PROCESS_CHECK_DETAIL:
                    ResultProcessCheckDetail resultProcessCheckDetail = fromJson(response, ResultProcessCheckDetail.class);
                    if (resultProcessCheckDetail.isSuccess()) {
                        mProcessCheckDetail = resultProcessCheckDetail.getBody();
                        // A success with a null body still shows the screen, with the form left
                        // empty.
                        if (mProcessCheckDetail != null) {
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Leaving content-loading mode means later request failures show a toast
                        // instead of replacing the filled form.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case SAVE_PROCESS_CHECK:
                    Result result = fromJson(response, Result.class);
                    // When a state 1 save returns code 4, the server message is shown as a
                    // confirmation dialog instead of a toast, and the activity stays open. Once
                    // state is 2 this branch is skipped and every reply takes the toast path.
                    if (state == 1 && result.getResultCode() == 4) {
                        showCommitDialog(result.getMsg());
                        break;
                    }
                    showToast(result.getMsg());
                    // On success the caller receives RESULT_OK with an empty intent, and this
                    // screen closes.
                    if (result.isSuccess()) {
                        // 通知上一页面更新完成
                        Intent data = new Intent();
                        setResult(RESULT_OK, data);
                        finish();
                    }
                    break;
                case GET_COORDINATE_PARAMS_BY_REAR_NUM:
                    ResultXyParams resultRearXyParams = fromJson(response, ResultXyParams.class);
                    // A failed lookup clears the rear X/Y and unlocks them for manual entry. A
                    // success with a body fills the design values and locks the fields; a success
                    // with a null body changes nothing.
                    if (!resultRearXyParams.isSuccess()) {
                        mEtRearX.setText("");
                        mEtRearY.setText("");
                        mEtRearX.setEnabled(true);
                        mEtRearY.setEnabled(true);
                        break;
                    }
                    XyParams rearXyParams = resultRearXyParams.getBody();
                    if (rearXyParams != null) {
                        mEtRearX.setText(rearXyParams.getDesignX());
                        mEtRearY.setText(rearXyParams.getDesignY());
                        mEtRearX.setEnabled(false);
                        mEtRearY.setEnabled(false);
                    }
                    break;
                case GET_COORDINATE_PARAMS_BY_SITE_NUM:
                    ResultXyParams resultSiteXyParams = fromJson(response, ResultXyParams.class);
                    // Same rule as the rear point, applied to the site X/Y fields.
                    if (!resultSiteXyParams.isSuccess()) {
                        mEtSiteX.setText("");
                        mEtSiteY.setText("");
                        mEtSiteX.setEnabled(true);
                        mEtSiteY.setEnabled(true);
                        break;
                    }
                    XyParams siteXyParams = resultSiteXyParams.getBody();
                    if (siteXyParams != null) {
                        mEtSiteX.setText(siteXyParams.getDesignX());
                        mEtSiteY.setText(siteXyParams.getDesignY());
                        mEtSiteX.setEnabled(false);
                        mEtSiteY.setEnabled(false);
                    }
                    break;
                case GET_ALTITUDE_PARAMS_BY_PILE_NUMBER:
                    ResultXyParams resultPileXyParams = fromJson(response, ResultXyParams.class);
                    // A failed lookup clears the stored row's coordinates and marks the row
                    // editable. The adapter is refreshed so the list shows the change.
                    if (!resultPileXyParams.isSuccess()) {
                        mPileCoordinateList.get(mDealPileCoordinatePos).setPileX("");
                        mPileCoordinateList.get(mDealPileCoordinatePos).setPileY("");
                        mPileCoordinateList.get(mDealPileCoordinatePos).setCanEdit(true);
                        mPileCoordinateAdapter.notifyDataSetChanged();
                        break;
                    }
                    XyParams pileXyParams = resultPileXyParams.getBody();
                    // A success with a body fills the design X/Y and marks the row not editable.
                    // The refresh below still runs when the body is null.
                    if (pileXyParams != null) {
                        mPileCoordinateList.get(mDealPileCoordinatePos).setPileX(pileXyParams.getDesignX());
                        mPileCoordinateList.get(mDealPileCoordinatePos).setPileY(pileXyParams.getDesignY());
                        mPileCoordinateList.get(mDealPileCoordinatePos).setCanEdit(false);
                    }
                    mPileCoordinateAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private void showCommitDialog(String msg) {
        // Confirming sets state to 2 before resending, and it stays 2 for the rest of this
        // activity. Cancelling leaves state at 1 and sends nothing.
        showNewAlertDialog(msg, "取消", "确认", new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                state = 2;
                loadData(API.SAVE_PROCESS_CHECK, true);
            }
        });
    }

    private void setContent() {
        // Both labels append the detail's unit in parentheses.
        pc.setText("偏差值(" + mProcessCheckDetail.getUnit() + ")");
        rule.setText("规定值或设定值(" + mProcessCheckDetail.getUnit() + ")");
        // The cached strings are refreshed along with the fields, so they match the loaded detail
        // even before any edit.
        mRearNum = mProcessCheckDetail.getRearNum();
        mRearX = mProcessCheckDetail.getRearX();
        mRearY = mProcessCheckDetail.getRearY();
        mSiteNum = mProcessCheckDetail.getSiteNum();
        mSiteX = mProcessCheckDetail.getSiteX();
        mSiteY = mProcessCheckDetail.getSiteY();
        mEtRearNum.setText(mRearNum);
        mEtRearY.setText(mRearY);
        mEtRearX.setText(mRearX);
        mEtSiteNum.setText(mSiteNum);
        mEtSiteY.setText(mSiteY);
        mEtSiteX.setText(mSiteX);
        List<PileMeas> pileMeasList = mProcessCheckDetail.getChildren();
        // The rows are rebuilt from the detail's children on each load, so a reload discards
        // unsaved row edits.
        mPileCoordinateList.clear();
        if (pileMeasList != null)
            for (PileMeas pileMeas : pileMeasList) {
                mPileCoordinateList.add(new PileCoordinate(pileMeas));
            }
        // Guarantees at least one blank row to type into when the detail has no children.
        if (mPileCoordinateList.size() == 0) {
            mPileCoordinateList.add(new PileCoordinate());
        }
        mPileCoordinateAdapter.notifyDataSetChanged();
        minValue.setText(mProcessCheckDetail.getMin_value());
        // An empty stored max value is shown as "0" rather than as blank.
        if (TextUtils.isEmpty(mProcessCheckDetail.getMax_value())) {
            maxValue.setText("0");
        } else {
            maxValue.setText(mProcessCheckDetail.getMax_value());
        }
        mTvCheckFrequency.setText(mProcessCheckDetail.getCheckFrequency());
        mTvAllowDeviation.setText(mProcessCheckDetail.getAllowDeviation());
        List<Deviation> mList = mProcessCheckDetail.getDeviation();
        // The options are rebuilt only when the detail carries a deviation list; otherwise any
        // earlier list and selection are kept.
        if (mList != null) {
            if (minSelectList == null)
                minSelectList = new ArrayList<SelectType>();
            minSelectList.clear();
            for (Deviation diviation : mList) {
                SelectType selectType = new SelectType();
                selectType.setName(diviation.getKey());
                selectType.setUnit(diviation.getVal());
                minSelectList.add(selectType);
                // Preselects the option whose key equals the stored min value. If none matches,
                // selectType keeps its previous value.
                if (selectType.getName().equals(mProcessCheckDetail.getMin_value())) {
                    this.selectType = selectType;
                }
            }
        }
    }

    private void showSelectTypeDialog() {
        // minSelectList is passed as is and may still be null if no deviation list has been
        // loaded.
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        dialog.setTypes(minSelectList);
        dialog.show();
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Switches the layout to content-loading mode so that a failed reply replaces the screen.
        // With no connection it shows the disconnect status and sends no request.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.PROCESS_CHECK_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        // Same reload path as a restored connection: content-loading mode, loading status, then a
        // new detail request.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.PROCESS_CHECK_DETAIL, false);
    }

    @Override
    public void onSelectType(SelectType type) {
        // Only the label and selectType change here; strMin is read from the selection when
        // saving.
        selectType = type;
        minValue.setText(type.getName());
    }
}
