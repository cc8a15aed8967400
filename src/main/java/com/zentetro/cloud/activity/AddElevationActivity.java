/*
 * Runs an Android screen for entering a leveling survey: sections, each benchmark-based or a turn
 * point, hold piles that hold measured points. It loads the point types and the saved survey, and
 * builds the list adapter from the survey. It then handles adapter callbacks by editing the model,
 * fetching a benchmark altitude or a pile's design altitude, and recomputing altitudes, deviations
 * and cross slopes. Asynchronous requests carry their target through fields that are set before
 * loadData and read in initParams and disposeResult. Saving validates, confirms, and may resend
 * once with commit_status 2 when the server asks.
 */
package com.zentetro.cloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AddElevationAdapter;
import com.zentetro.cloud.adapter.OnElevationActionListener;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.Deviation;
import com.zentetro.cloud.model.Elevation;
import com.zentetro.cloud.model.ElevationPile;
import com.zentetro.cloud.model.ElevationPoint;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.XyParams;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultGetAltitudeByBenchMark;
import com.zentetro.cloud.result.ResultGetAltitudeInfo;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultXyParams;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.Arith;
import com.zentetro.common.util.NumberParser;

import java.util.ArrayList;
import java.util.List;

public class AddElevationActivity extends KeyboardControlActivity implements View.OnClickListener,
        StatusLayout.OnReloadListener, OnElevationActionListener, OnSelectTypeListener {
    /**
     * Model shown by the adapter; it is cleared and refilled in place rather than replaced, so the
     * adapter built around it keeps seeing changes.
     */
    private List<Elevation> mElevationList;
    private AddElevationAdapter mAddElevationAdapter;
    private long mProcessResultId;
    private long mProcessCheckId;
    /**
     * Related process id from the intent; 0 means none, and that choice decides which process_id
     * is sent when loading and saving.
     */
    private long mProcessRelatianId;
    private String mProcessCheckName;
    /**
     * Process state from the intent; together with mProcessRelatianId it chooses which id loads
     * the saved survey.
     */
    private int mProcessState;
    private EditText maxValue;
    private int mEngineeringType;
    /**
     * Section index and pile index targeted by the last benchmark or pile-number request; they are
     * set before loadData and read when its response arrives, so the response is applied to
     * whichever row was edited last.
     */
    private int mDealAltitudePos;
    private int mDealPilePos;
    /**
     * Numbers typed by the user, sent as "number" in the benchmark and pile-number requests.
     */
    private String mAltitudeNum;
    private String mPileNum;
    /**
     * Point whose type is being chosen in the type dialog.
     */
    private ElevationPoint mDealPoint;
    /**
     * Point types from the server; null until that request succeeds, which makes onSelectSize
     * request them again.
     */
    private List<SelectType> mTypeList;
    /**
     * Which dialog is open: 1 chooses a point's type, 2 chooses the minimum-value entry;
     * onSelectType uses it to route the choice.
     */
    private int clickType;
    /**
     * Chosen minimum-value entry; its unit, not its name, is sent as min_value.
     */
    private SelectType selectType;
    /**
     * Minimum-value entries built from the deviation list of the saved survey.
     */
    private List<SelectType> minSelectList;
    /**
     * Set when the type dialog was asked for before the types were loaded, so the types response
     * opens it.
     */
    private boolean mNeedShowDialog;
    /**
     * First visible row and its pixel offset, saved when scrolling stops and restored after a type
     * is chosen, so the refresh keeps the list in place.
     */
    private int position;
    private int top;

    private TextView mTvCheckFrequency;
    private TextView mTvAllowDeviation;
    private TextView mTvTitle;
    private ListView mLvElevation;
    private StatusLayout mStatusLayout;
    private TextView pc;
    private TextView rule;
    private TextView minValue;
    private CheckBox rule_select;
    /**
     * commit_status sent on save: 1 for a normal submit, 2 after the user confirms the server's
     * prompt; reset to 1 after any other save response.
     */
    private int state = 1;
    /**
     * Min and max values captured when save is pressed and sent by initParams.
     */
    private String strMin;
    private String strMax;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_elevation;
    }

    /**
     * Types are fetched up front so the type dialog can open without waiting; the survey request
     * builds the list and the adapter.
     */
    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.ALTITUDE_TYPE, false);
        loadData(API.GET_ALTITUDE_INFO, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing keys read as 0 or null.
            mProcessCheckId = bundle.getLong("process_check_id");
            mProcessResultId = bundle.getLong("process_result_id");
            mProcessCheckName = bundle.getString("process_check_name");
            mProcessRelatianId = bundle.getLong("process_relation_id");
            mProcessState = bundle.getInt("process_state");
            mEngineeringType = bundle.getInt("process_type");
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.add_elevation_tv_title);
        mTvTitle.setText(mProcessCheckName);
        mStatusLayout = (StatusLayout) findViewById(R.id.add_elevation_status_layout);
        // Stays in the loading state until the saved survey arrives in disposeResult.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        pc = (TextView) findViewById(R.id.pc);
        rule = (TextView) findViewById(R.id.rule);
        rule_select = (CheckBox) findViewById(R.id.rule_select);
        mTvCheckFrequency = (TextView) findViewById(R.id.fill_process_check_tv_check_frequency);
        mTvAllowDeviation = (TextView) findViewById(R.id.fill_process_check_tv_allow_deviation);
        mElevationList = new ArrayList<>();
        mLvElevation = (ListView) findViewById(R.id.add_elevation_lv_elevation);
        mLvElevation.setFocusable(false);
        mLvElevation.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Dragging the list while the keyboard flag is set hides the soft input.
                if (F.isShowKeyboard && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    hideSoftInput();
                }

                // Only the idle state records the position, so the saved value is where the list
                // came to rest.
                if (scrollState == SCROLL_STATE_IDLE) {
                    position = mLvElevation.getFirstVisiblePosition();
                    View v = mLvElevation.getChildAt(0);
                    top = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        minValue = (TextView) findViewById(R.id.min_value);
        maxValue = (EditText) findViewById(R.id.max_value);
    }

    private void setListener() {
        int[] resIds = {R.id.ab_btn_back, R.id.add_elevation_btn_save, R.id.add_elevation_ll_change_bench_mark,
                R.id.add_elevation_ll_turn_point,R.id.min_value,R.id.help};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);

        // The max-value field is editable only while the checkbox is checked; when it is
        // unchecked, initParams sends max_value 0 whatever the field holds.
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
        // Any focused field loses the keyboard before the click is handled.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.add_elevation_btn_save:
                checkBeforeSave();
                break;
            case R.id.min_value:
                clickType = 2;
                showSelectTypeDialog();
                break;
            // Adds a new benchmark section with one blank pile and one left-side point.
            case R.id.add_elevation_ll_change_bench_mark:
                mElevationList.add(initOneElevation());
                mAddElevationAdapter.notifyDataSetChanged();
                break;
            case R.id.add_elevation_ll_turn_point:
                // A turn point continues from the last point of the last pile of the last section,
                // and that point's actual altitude becomes the turn point's altitude; the point
                // must exist and already be calculated. The list and its last section's piles are
                // assumed non-empty.
                Elevation elevation = mElevationList.get(mElevationList.size() - 1);
                ElevationPile pile = elevation.getPileNum().get(elevation.getPileNum().size() - 1);
                if (pile.getPointInfo().size() == 0) {
                    showToast("请添加上一水准点测点");
                } else {
                    ElevationPoint point = pile.getPointInfo().get(pile.getPointInfo().size() - 1);
                    if (TextUtils.isEmpty(point.getActualAltitude())) {
                        showToast("请填写上已水准点测点信息");
                    } else {
                        Elevation turnPoint = initOneElevation();
                        turnPoint.setTurnPoint(true);
                        turnPoint.setAltitude(point.getActualAltitude());
                        mElevationList.add(turnPoint);
                        mAddElevationAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Rules for saving: every section that is not a turn point needs an altitude, and every point
     * in those sections must pass isComplete for the engineering type; points under turn points
     * are not checked. The first failure shows one toast and stops.
     */
    private void checkBeforeSave() {
        // strMin follows the current selection only; with no selection it keeps its earlier value.
        if (selectType!=null){
            strMin=selectType.getUnit();
        }
        strMax=maxValue.getText().toString();
        for (Elevation elevation : mElevationList) {
            if (!elevation.isTurnPoint()) {
                if (TextUtils.isEmpty(elevation.getAltitude())) {
                    showToast("请完善高程信息");
                    return;
                }
            }
            for (ElevationPile pile : elevation.getPileNum()) {
                for (ElevationPoint point : pile.getPointInfo()) {
                    if (!elevation.isTurnPoint()){
                        if (!point.isComplete(mEngineeringType)){
                            showToast("请完善高程信息");
                            return;
                        }
                    }

                }
            }
        }
        // Only the confirm button saves; commit_status is whatever state holds, normally 1.
        showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                loadData(API.SAVE_ALTITUDE_CHECK, true);
            }
        });
    }

    /**
     * Stores the target section and the typed number, then asks the server for that benchmark; the
     * response fills the section's altitude and reruns calculate for it.
     */
    @Override
    public void onAltitudeNumInput(int altitudePos, String num) {
        hideKeyboard();
        mDealAltitudePos = altitudePos;
        mAltitudeNum = num;
        loadData(API.GET_ALTITUDE_BY_BENCH_MARK, false);
    }

    /**
     * Recomputes the actual altitude and deviation of every point in one section, then each pile's
     * left and right cross slope, and refreshes the list. It runs as an adapter callback and after
     * a benchmark lookup.
     */
    @Override
    public void calculate(int altitudePos) {
        hideKeyboard();
        Elevation elevation = mElevationList.get(altitudePos);
        String altitude = elevation.getAltitude();
        String rearPoint = elevation.getRearPoint();
        String forwardLooking = elevation.getForwardLooking();
        // Without an altitude and a back reading, or for a turn point without its forward reading,
        // nothing is recalculated and the list is not refreshed.
        if (TextUtils.isEmpty(altitude) || TextUtils.isEmpty(rearPoint) ||
                (elevation.isTurnPoint() && TextUtils.isEmpty(forwardLooking))) {
            return;
        }

        for (ElevationPile pile : elevation.getPileNum()) {
            ElevationPoint maxLeftDistance = null;
            ElevationPoint middleDistance = null;
            ElevationPoint maxRightDistance = null;
            for (ElevationPoint point : pile.getPointInfo()) {
                // Points without a forward reading get no actual altitude and take no part in the
                // slope.
                if (TextUtils.isEmpty(point.getForwardPoint())) {
                    continue;
                }

                double dActualAltitude;
                // Turn point: previous section's altitude minus (turn forward reading − turn back
                // reading) minus the point's forward reading, e.g. 100.000 − (1.200 − 1.500) −
                // 0.800 = 99.500. It reads the section just before, so a turn point needs one
                // above it.
                if (elevation.isTurnPoint()) {
                    Elevation previousElevation = mElevationList.get(altitudePos - 1);
                    double dPreviousAltitude = NumberParser.parseDouble(previousElevation.getAltitude());
                    double dTurnForwardLooking = NumberParser.parseDouble(forwardLooking);
                    double dTurnRearPoint = NumberParser.parseDouble(rearPoint);
                    double dForwardPoint = NumberParser.parseDouble(point.getForwardPoint());
                    dActualAltitude = Arith.sub(Arith.sub(dPreviousAltitude, Arith.sub(dTurnForwardLooking,
                            dTurnRearPoint)), dForwardPoint);
                } else {
                    // Normal section: altitude − (forward − back), i.e. altitude + back − forward;
                    // e.g. 100.000 − (2.300 − 1.500) = 99.200.
                    double dAltitude = NumberParser.parseDouble(altitude);
                    double dForwardPoint = NumberParser.parseDouble(point.getForwardPoint());
                    double dRearPoint = NumberParser.parseDouble(rearPoint);
                    dActualAltitude = Arith.sub(dAltitude, Arith.sub(dForwardPoint, dRearPoint));
                }

                // Rounded to three decimals and stored as text with exactly three places, e.g.
                // 99.2 becomes "99.200".
                dActualAltitude = Arith.round(3, dActualAltitude);
                point.setActualAltitude(String.format("%.3f", dActualAltitude));

                // The deviation is written only when a design altitude exists; otherwise the old
                // value stays.
                if (!TextUtils.isEmpty(point.getDesignAltitude())) {
                    double dDesignAltitude = NumberParser.parseDouble(point.getDesignAltitude());
                    double dDeviationValue = Arith.sub(dActualAltitude, dDesignAltitude);
                    dDeviationValue = Arith.round(3, dDeviationValue);
                    // The deviation is stored in thousandths as a whole number, rounded to the
                    // nearest one. For example, 10.250 − 10.000 = 0.250 is stored as
                    // "250", and −0.250 as "-250".
                    point.setDeviationValue((int) Math.round(dDeviationValue * 1000) + "");
                }

                // size: 1 = left side, 2 = middle, 3 = right side
                if (point.getSize() == 1) {
                    // For each side, the point farthest out by isDistanceFar is kept; the first
                    // one seen is the starting candidate.
                    if (maxLeftDistance == null) {
                        maxLeftDistance = point;
                    } else {
                        if (point.isDistanceFar(maxLeftDistance)) {
                            maxLeftDistance = point;
                        }
                    }
                } else if (point.getSize() == 2) {
                    if (middleDistance == null) {
                        middleDistance = point;
                    } else {
                        showToast("中幅数据只能有一组");
                        return;
                    }
                } else if (point.getSize() == 3) {
                    if (maxRightDistance == null) {
                        maxRightDistance = point;
                    } else {
                        if (point.isDistanceFar(maxRightDistance)) {
                            maxRightDistance = point;
                        }
                    }
                }
            }

            // Left slope = |(left altitude − middle altitude) / (left distance − middle
            // distance)|, rounded to two decimals and multiplied by 100. E.g. altitudes 99.800 and
            // 100.000 at distances 10 and 0 give |−0.2 / 10| = 0.02, stored as "2.00". With no
            // left or no middle point it is "0.00".
            if (maxLeftDistance == null || middleDistance == null) {
                pile.setCrossSlopeLeft(String.format("%.2f", 0f));
            } else {
                double dMiddleActualAltitude = NumberParser.parseDouble(middleDistance.getActualAltitude());
                double dMaxLeftActualAltitude = NumberParser.parseDouble(maxLeftDistance.getActualAltitude());
                double dDispersion = Arith.sub(dMaxLeftActualAltitude, dMiddleActualAltitude);

                double dMiddleDistance = NumberParser.parseDouble(middleDistance.getDistance());
                double dMaxLeftDistance = NumberParser.parseDouble(maxLeftDistance.getDistance());
                double dDistance = Arith.sub(dMaxLeftDistance, dMiddleDistance);
                // Equal distances would divide by zero, so the calculation stops here with a
                // toast.
                if (dDistance == 0) {
                    showToast("左距离差值不能为0");
                    return;
                }

                double dCrossSlopeLeft = Math.abs(Arith.div(dDispersion, dDistance));
                dCrossSlopeLeft = Arith.round(2, dCrossSlopeLeft) * 100;
                pile.setCrossSlopeLeft(String.format("%.2f", dCrossSlopeLeft));
            }

            // Same rule for the right side, using the farthest right point.
            if (maxRightDistance == null || middleDistance == null) {
                pile.setCrossSlopeRight(String.format("%.2f", 0f));
            } else {
                double dMiddleActualAltitude = NumberParser.parseDouble(middleDistance.getActualAltitude());
                double dMaxRightActualAltitude = NumberParser.parseDouble(maxRightDistance.getActualAltitude());
                double dDispersion = Arith.sub(dMaxRightActualAltitude, dMiddleActualAltitude);

                double dMiddleDistance = NumberParser.parseDouble(middleDistance.getDistance());
                double dMaxRightDistance = NumberParser.parseDouble(maxRightDistance.getDistance());
                double dDistance = Arith.sub(dMaxRightDistance, dMiddleDistance);
                if (dDistance == 0) {
                    showToast("右距离差值不能为0");
                    return;
                }

                double dCrossSlopeRight = Math.abs(Arith.div(dDispersion, dDistance));
                dCrossSlopeRight = Arith.round(2, dCrossSlopeRight) * 100;
                pile.setCrossSlopeRight(String.format("%.2f", dCrossSlopeRight));
            }
        }
        mAddElevationAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a pile whose number continues the series from the existing piles, then scrolls the list
     * to the end.
     */
    @Override
    public void onAddPile(int altitudePos) {
        List<ElevationPile> pileList = mElevationList.get(altitudePos).getPileNum();
        String pNum = generatePileNum(pileList);
        mElevationList.get(altitudePos).getPileNum().add(initOnePile(pNum));
        mAddElevationAdapter.notifyDataSetChanged();
        mAddElevationAdapter.scrollToBottom();
    }

    /**
     * Guesses the next pile number in the form letters, digits, "+", digits, such as "K12+340";
     * returns "" when no guess can be made.
     */
    private String generatePileNum(List<ElevationPile> pileList) {
        String pNum = "";
        int length = 0;
        // With one pile the step is 10^(digit count after "+" − 1): "K12+340" gives "K12+440", and
        // "K12+940" carries into "K13+040".
        if (pileList.size() == 1) {
            ElevationPile pile = pileList.get(0);
            String pileNum = pile.getPileNum();
            if (!TextUtils.isEmpty(pileNum) && pileNum.length() > 2) {
                // getLastLetterIndex gives the first digit's position; 0, meaning no letter prefix
                // or no digit at all, gives no guess.
                int index = getLastLetterIndex(pileNum);
                if (index != 0) {
                    String prefix = pileNum.substring(0, index);
                    pileNum = pileNum.substring(index);
                    String[] array = pileNum.split("\\+");
                    if (array != null && array.length == 2) {
                        int num1 = NumberParser.parseInt(array[0]);
                        int num2 = NumberParser.parseInt(array[1]);
                        length = array[1].length();

                        // num1 and num2 are ints, so these compound additions truncate: 440 / 1000
                        // = 0.44 adds nothing to num1, while 1040 / 1000 = 1.04 adds 1.
                        num2 += Math.pow(10, length - 1);
                        if (num2 / Math.pow(10, length) > 0) {
                            num1 += num2 / Math.pow(10, length);
                        }
                        // An exact carry, such as "K12+900" reaching 1000, is written as "K13+000"
                        // with as many zeros as there were digits after "+".
                        if (num2 % (Math.pow(10, length)) == 0) {
                            pNum = prefix + num1 + "+";
                            for (int i = 0; i < length; i++) {
                                pNum = pNum + "0";
                            }
                        } else {
                            // Other remainders are zero-padded to the original width, so 40 with
                            // width 3 becomes "040".
                            pNum = prefix + num1 + "+" + String.format("%0" + length + "d", num2 % ((int) Math.pow(10, length)));
                        }
                    }
                }
            }
        } else if (pileList.size() >= 2) {
            // With two or more piles the step is the gap between the last two: "K12+340" and
            // "K12+360" read as 12340 and 12360, so the next is 12380, split back as "K12+380"
            // using the last pile's digit count.
            String prefix1 = "";
            String prefix2 = "";
            int num1 = 0;
            int num2 = 0;
            ElevationPile pile1 = pileList.get(pileList.size() - 2);
            String pileNum1 = pile1.getPileNum();
            if (!TextUtils.isEmpty(pileNum1) && pileNum1.length() > 2) {
                int index = getLastLetterIndex(pileNum1);
                if (index != 0) {
                    prefix1 = pileNum1.substring(0, index);
                    pileNum1 = pileNum1.substring(index);
                    String[] array = pileNum1.split("\\+");
                    if (array != null && array.length == 2) {
                        num1 = NumberParser.parseInt(array[0] + array[1]);
                    }
                }
            }
            ElevationPile pile2 = pileList.get(pileList.size() - 1);
            String pileNum2 = pile2.getPileNum();
            if (!TextUtils.isEmpty(pileNum2) && pileNum2.length() > 2) {
                int index = getLastLetterIndex(pileNum2);
                if (index != 0) {
                    prefix2 = pileNum2.substring(0, index);
                    pileNum2 = pileNum2.substring(index);
                    String[] array = pileNum2.split("\\+");
                    if (array != null && array.length == 2) {
                        num2 = NumberParser.parseInt(array[0] + array[1]);
                        length = array[1].length();
                    }
                }
            }

            // Both prefixes must match and the gap must be positive; otherwise "" is returned.
            if (!TextUtils.isEmpty(prefix1) && !TextUtils.isEmpty(prefix2) && prefix1.equals(prefix2)) {
                int diff = num2 - num1;
                if (diff > 0 && length > 0) {
                    num2 += diff;
                    num1 = num2 / ((int) Math.pow(10, length));
                    num2 = num2 % ((int) Math.pow(10, length));
                    if (num2 == 0) {
                        pNum = prefix1 + num1 + "+";
                        for (int i = 0; i < length; i++) {
                            pNum = pNum + "0";
                        }
                    } else {
                        pNum = prefix1 + num1 + "+" + String.format("%0" + length + "d", num2);
                    }
                }
            }
        }
        return pNum;
    }

    /**
     * Returns the index of the first digit, or 0 when there is none.
     */
    private int getLastLetterIndex(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Empty input is ignored; otherwise the pile target is stored and its design altitude
     * requested, and the response fills only points whose design altitude is empty.
     */
    @Override
    public void onPileNumInput(int altitudePos, int pilePos, String num) {
        hideKeyboard();
        if (!TextUtils.isEmpty(num)) {
            mDealAltitudePos = altitudePos;
            mDealPilePos = pilePos;
            mPileNum = num;
            loadData(API.GET_ALTITUDE_PARAMS_BY_PILE_NUMBER, false);
        }
    }

    /**
     * The new point gets no side here, unlike the first point of a pile made by initOnePile.
     */
    @Override
    public void onAddPoint(int altitudePos, int pilePos) {
        mElevationList.get(altitudePos).getPileNum().get(pilePos).getPointInfo().add(new ElevationPoint());
        mAddElevationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeletePoint(int altitudePos, int pilePos, int pointPos) {
        mElevationList.get(altitudePos).getPileNum().get(pilePos).getPointInfo().remove(pointPos);
        mAddElevationAdapter.notifyDataSetChanged();
    }

    /**
     * Remembers the point, then opens the type dialog, or first loads the types and lets their
     * response open it.
     */
    @Override
    public void onSelectSize(int altitudePos, int pilePos, int pointPos) {
        mDealPoint = mElevationList.get(altitudePos).getPileNum().get(pilePos).getPointInfo().get(pointPos);
        if (mTypeList == null) {
            mNeedShowDialog = true;
            loadData(API.ALTITUDE_TYPE, false);
        } else {
            clickType = 1;
            showSelectTypeDialog();
        }
    }

    /**
     * Lets the user type a pile number directly; the trimmed text is stored as is and no
     * design-altitude request is made.
     */
    @Override
    public void onSelectPile(final int altitudePos, final int pilePos) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_input, null, false);
        final Dialog dialog = new AlertDialog.Builder(this).setTitle(null).setView(view).show();
        final EditText pile = (EditText) view.findViewById(R.id.pile);
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);
        LinearLayout sure = (LinearLayout) view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String pileNum = pile.getText().toString().trim();
                mElevationList.get(altitudePos).getPileNum().get(pilePos).setPileNum(pileNum);
                mAddElevationAdapter.notifyDataSetChanged();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * clickType picks the list: 1 shows point types with the point's current type preselected, 2
     * shows the minimum-value entries.
     */
    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        switch (clickType) {
            case 1:
                dialog.setTypes(mTypeList);
                dialog.setSelectedType(mDealPoint.getSelectType());
                break;
            case 2:
                dialog.setTypes(minSelectList);
                break;
            default:

                break;
        }
        dialog.show();
    }

    /**
     * Routes the choice by clickType; for a point it also restores the saved scroll position after
     * the refresh.
     */
    @Override
    public void onSelectType(SelectType type) {
        if (clickType == 1) {
            mDealPoint.setSelectType(type);
            mAddElevationAdapter.notifyDataSetChanged();
            mLvElevation.setSelectionFromTop(position, top);
        } else if (clickType == 2) {
            selectType = type;
            minValue.setText(type.getName());
        }
    }

    /**
     * A new section always starts with one pile numbered "" that holds one left-side point, which
     * the turn-point button relies on.
     */
    private Elevation initOneElevation() {
        List<ElevationPile> pileList = new ArrayList<>();
        pileList.add(initOnePile(""));
        Elevation elevation = new Elevation();
        elevation.setPileNum(pileList);
        return elevation;
    }

    private ElevationPile initOnePile(String pileNum) {
        ElevationPoint point = new ElevationPoint();
        // Side 1 is read as left in calculate.
        point.setSize(1);
        List<ElevationPoint> pointList = new ArrayList<>();
        pointList.add(point);
        ElevationPile pile = new ElevationPile();
        pile.setPileNum(pileNum);
        pile.setPointInfo(pointList);
        return pile;
    }

    /**
     * Every request carries the user id and token; the remaining parameters depend on the API.
     */
    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        switch (param.getApi()) {
            case ALTITUDE_TYPE:
                param.addParam("process_id", mProcessCheckId);
                break;
            case GET_ALTITUDE_INFO:
                // The saved survey is loaded by the check id when the state is 1, or 2 with no
                // related id; otherwise by the related id.
                if (mProcessState == 1 || (mProcessState == 2 && mProcessRelatianId == 0)) {
                    param.addParam("process_id", mProcessCheckId);
                } else {
                    param.addParam("process_id", mProcessRelatianId);
                }
                param.addParam("result_id", mProcessResultId);
                break;
            case GET_ALTITUDE_BY_BENCH_MARK:
                param.addParam("process_id", mProcessCheckId);
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("number", mAltitudeNum);
                break;
            case SAVE_ALTITUDE_CHECK:
                // With a related id, both ids are sent as one comma-separated process_id, e.g.
                // "12,34".
                if (mProcessRelatianId == 0) {
                    param.addParam("process_id", mProcessCheckId);
                } else {
                    param.addParam("process_id", mProcessCheckId + "," + mProcessRelatianId);
                }

                param.addParam("result_id", mProcessResultId);
                param.addParam("pile_list", mElevationList);
                // min_value is omitted while it is empty; max_value is the typed text only when
                // the checkbox is checked and the text is non-empty, otherwise 0.
                if (!TextUtils.isEmpty(strMin)) {
                    param.addParam("min_value", strMin);
                }
                if(rule_select.isChecked()){
                    if (!TextUtils.isEmpty(strMax)) {
                        param.addParam("max_value", strMax);
                    }else {
                        param.addParam("max_value", 0);
                    }
                }else {
                    param.addParam("max_value", 0);
                }

                param.addParam("commit_status", state);
                param.addParam("engineering_type", mEngineeringType);

                // Logs the list as JSON text through fastjson.
                Log.e("pile_list数据结构", JSON.toJSONString(mElevationList));
                break;
            // The check id is sent under both process_id and project_procedure_id.
            case GET_ALTITUDE_PARAMS_BY_PILE_NUMBER:
                param.addParam("process_id", mProcessCheckId);
                param.addParam("project_procedure_id", mProcessCheckId);
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("number", mPileNum);
                break;
        }
    }

    /**
     * Handles every response on this screen; a null response means the request failed.
     */
    @Override
    protected void disposeResult(API api, String response) {
        if (response == null) {
            // A failure during a full-screen load shows the failed state with reload; other
            // failures only show a toast.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case ALTITUDE_TYPE:
                    ResultSelectType resultSelectType = fromJson(response, ResultSelectType.class);
                    // On failure mTypeList stays null, so the next point-type tap requests it
                    // again.
                    if (resultSelectType.isSuccess()) {
                        mTypeList = resultSelectType.getBody();
                        if (mNeedShowDialog) {
                            clickType = 1;
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case GET_ALTITUDE_INFO:
                    ResultGetAltitudeInfo resultGetAltitudeInfo = fromJson(response, ResultGetAltitudeInfo.class);
                    if (resultGetAltitudeInfo.isSuccess()) {
                        mTvCheckFrequency.setText(resultGetAltitudeInfo.getBody().getCheck_frequency());
                        mTvAllowDeviation.setText(resultGetAltitudeInfo.getBody().getAllow_deviation());
                        List<Elevation> newList = resultGetAltitudeInfo.getBody().getPileList();
                        minValue.setText(resultGetAltitudeInfo.getBody().getMin_value());
                        // An empty max value is shown as "0".
                        if (TextUtils.isEmpty(resultGetAltitudeInfo.getBody().getMax_value())){
                            maxValue.setText("0");
                        }else {
                            maxValue.setText(resultGetAltitudeInfo.getBody().getMax_value());
                        }

                        pc.setText("偏差值(" + resultGetAltitudeInfo.getBody().getUnit() + ")");
                        rule.setText("规定值或设定值(" + resultGetAltitudeInfo.getBody().getUnit() + ")");
                        // The adapter is created here, so callbacks and clicks that refresh it
                        // depend on this response having arrived; it wraps the same list that is
                        // then cleared and refilled.
                        mAddElevationAdapter = new AddElevationAdapter(this, mElevationList, mEngineeringType);
                        mLvElevation.setAdapter(mAddElevationAdapter);
                        mAddElevationAdapter.setOnElevationActionListener(this);
                        mElevationList.clear();
                        if (newList != null && newList.size() > 0) {
                            for (Elevation elevation : newList) {
                                // A section without a benchmark number is treated as a turn point.
                                elevation.setTurnPoint(TextUtils.isEmpty(elevation.getNumber()));
                                mElevationList.add(elevation);
                            }
                        } else {
                            // An empty survey starts with one blank section, so the turn-point
                            // button has a last section to read.
                            mElevationList.add(initOneElevation());
                        }
                        mAddElevationAdapter.notifyDataSetChanged();

                        // Each deviation becomes an entry named by its key, with its value kept as
                        // the unit; the entry matching the saved min value is preselected, so
                        // saving without reopening the dialog still sends its value.
                        List<Deviation> mList = resultGetAltitudeInfo.getBody().getDeviation();
                        if (mList != null) {
                            if (minSelectList == null) {
                                minSelectList = new ArrayList<>();
                            }
                            minSelectList.clear();
                            for (Deviation diviation : mList) {
                                SelectType selectType = new SelectType();
                                selectType.setName(diviation.getKey());
                                selectType.setUnit(diviation.getVal());
                                minSelectList.add(selectType);
                                // 最小值
                                if (selectType.getName().equals(resultGetAltitudeInfo.getBody().getMin_value())) {
                                    this.selectType = selectType;
                                }
                            }
                        }

                        // Clearing the load-content flag makes later failures show a toast instead
                        // of replacing the screen.
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                // Fills the section chosen in onAltitudeNumInput with the benchmark's id, number
                // and altitude, then recalculates it.
                case GET_ALTITUDE_BY_BENCH_MARK:
                    ResultGetAltitudeByBenchMark resultGetAltitudeByBenchMark = fromJson(response,
                            ResultGetAltitudeByBenchMark.class);
                    if (resultGetAltitudeByBenchMark.isSuccess()) {
                        ResultGetAltitudeByBenchMark.Data data = resultGetAltitudeByBenchMark.getBody();
                        if (data != null) {
                            Elevation elevation = mElevationList.get(mDealAltitudePos);
                            elevation.setAltitudeId(data.getId());
                            elevation.setNumber(data.getNumber());
                            elevation.setAltitude(data.getAltitude());
                            mAddElevationAdapter.notifyDataSetChanged();
                            calculate(mDealAltitudePos);
                        }
                    }
                    break;
                case SAVE_ALTITUDE_CHECK:
                    Result result = fromJson(response, Result.class);
                    // Result code 4 on a first submit asks the user to confirm with the server's
                    // message, and confirming resends with state 2. Any other answer, or code 4
                    // after confirming, shows the message and resets state; success returns
                    // RESULT_OK and closes.
                    if (state == 1 && result.getResultCode() == 4) {
                        showCommitDialog(result.getMsg());
                    } else {
                        showToast(result.getMsg());
                        state = 1;
                        if (result.isSuccess()) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    break;
                case GET_ALTITUDE_PARAMS_BY_PILE_NUMBER:
                    ResultXyParams resultPileXyParams = fromJson(response, ResultXyParams.class);
                    if (resultPileXyParams.isSuccess()) {
                        XyParams pileXyParams = resultPileXyParams.getBody();
                        if (pileXyParams != null) {
                            Elevation elevation = mElevationList.get(mDealAltitudePos);
                            ElevationPile pile = elevation.getPileNum().get(mDealPilePos);
                            // Only empty design altitudes are filled, so values already entered
                            // are kept; every point filled gets the same pile value.
                            for (ElevationPoint point : pile.getPointInfo()) {
                                if (TextUtils.isEmpty(point.getDesignAltitude())) {
                                    point.setDesignAltitude(pileXyParams.getAltitudeVal());
                                }
                            }
                            mAddElevationAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    private void showCommitDialog(String msg) {
        showNewAlertDialog(msg, "取消", "确认", new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // state must change before loadData so that initParams sends commit_status 2.
                state = 2;
                loadData(API.SAVE_ALTITUDE_CHECK, true);
            }
        });
    }

    /**
     * When connectivity returns, the saved survey is reloaded under the full-screen loading state;
     * a disconnect shows the offline state.
     */
    @Override
    protected void showNetworkConnection(boolean isConnected) {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.GET_ALTITUDE_INFO, false);
        }
    }

    /**
     * The reload button shows full-screen loading and reloads the survey only; the type list is
     * not reloaded.
     */
    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.GET_ALTITUDE_INFO, false);
    }

    @Override
    protected boolean isAdjustPan() {
        return true;
    }

    /**
     * These only set the shared keyboard flag read by the scroll listener; hideKeyboard does not
     * close the keyboard itself.
     */
    @Override
    protected void showKeyboard() {
        F.isShowKeyboard = true;
    }

    @Override
    protected void hideKeyboard() {
        F.isShowKeyboard = false;
    }
}
