/*
 * Renders one elevation entry as an editable row that shows either a normal layout or a turn-point
 * layout, with a nested list of pile rows below it. Each text field's watcher copies every edit
 * into the Elevation model held by this view. When a field loses focus with non-empty text, the
 * field asks the OnElevationActionListener to act on this row's index. Construction inflates the
 * layout, finds the views, attaches listeners and then fills the fields, in that order. Pile rows
 * live both in llPile and in children, and the two are always rebuilt or appended together.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.OnElevationActionListener;
import com.zentetro.cloud.model.Elevation;
import com.zentetro.cloud.model.ElevationPile;

import java.util.ArrayList;
import java.util.List;

/**
 * 增刪高程点位置的View
 */
public class AddElevationView extends LinearLayout implements View.OnClickListener {

  private Context mContext;
  private OnElevationActionListener listener;  // 事件listener
  /**
   * Position of this elevation in its list. It is passed unchanged to every listener call and to
   * each pile row, so callbacks can locate the row.
   */
  private int index;
  /**
   * Model the text watchers write into. It is set once in the constructor, and updateAltitude and
   * updateElevation do not replace it.
   */
  private Elevation item;

  private View llNormal;
  private View llTurn;
  private EditText etAltitudeNum;
  private EditText etRearPoint;
  private EditText etTurnForwardLooking;
  private EditText etTurnRearPoint;
  private TextView tvAltitude;
  private LinearLayout llPile;

  /**
   * Pile rows in the order they were added to llPile, so list index j matches the pile position
   * given to that row.
   */
  private List<AddElevationPileView> children;

  public AddElevationView(Context context, Elevation item, int index, OnElevationActionListener listener) {
    super(context);
    mContext = context;
    this.item = item;
    this.index = index;
    this.listener = listener;
    init();
  }

  // 初始化View
  private void init() {
    inflate(mContext, R.layout.item_add_elevation_view, this);
    // Listeners are attached before setContent runs, so the setText calls there already fire the
    // watchers and write the shown values back into item.
    initView();
    setListener();
    setContent();
  }

  // 初始化View
  private void initView() {
    llNormal = findViewById(R.id.item_add_elevation_ll_normal);
    llTurn = findViewById(R.id.item_add_elevation_ll_turn);
    etAltitudeNum = (EditText) findViewById(R.id.item_add_elevation_et_number);
    etRearPoint = (EditText) findViewById(R.id.item_add_elevation_et_rear_point);
    etTurnForwardLooking = (EditText) findViewById(R.id.item_add_elevation_et_turn_forward_looking);
    etTurnRearPoint = (EditText) findViewById(R.id.item_add_elevation_et_turn_rear_point);
    tvAltitude = (TextView) findViewById(R.id.item_add_elevation_tv_altitude);
    llPile = (LinearLayout) findViewById(R.id.item_add_elevation_ll_pile);
  }

  // 设置事件listener
  private void setListener() {
    etAltitudeNum.clearFocus();
    etAltitudeNum.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, not only when the user finishes, so the model always matches the
        // field text.
        item.setNumber(s + "");
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    etAltitudeNum.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {

        // Only losing focus triggers the listener, and an empty field sends nothing, so clearing
        // the number never calls onAltitudeNumInput.
        if (!hasFocus) {
          String num = etAltitudeNum.getText().toString();
          if (listener != null && !TextUtils.isEmpty(num)) {
            listener.onAltitudeNumInput(index, num);
          }
        }
      }
    });
    etRearPoint.clearFocus();
    etRearPoint.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The normal rear-point field and the turn-point rear-point field both store into the same
        // rearPoint value on the model.
        item.setRearPoint(s + "");
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    etRearPoint.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {
          String rearPoint = etRearPoint.getText().toString();
          if (listener != null && !TextUtils.isEmpty(rearPoint)) {
            // Unlike the number field, the rear-point and forward-looking fields pass only the row
            // index to calculate, not the entered text.
            listener.calculate(index);
          }
        }
      }
    });
    etTurnForwardLooking.clearFocus();
    etTurnForwardLooking.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        item.setForwardLooking(s + "");
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    etTurnForwardLooking.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {
          String forwardLooking = etTurnForwardLooking.getText().toString();
          if (listener != null && !TextUtils.isEmpty(forwardLooking)) {
            listener.calculate(index);
          }
        }
      }
    });
    etTurnRearPoint.clearFocus();
    etTurnRearPoint.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        item.setRearPoint(s + "");
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    etTurnRearPoint.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {
          String rearPoint = etTurnRearPoint.getText().toString();
          if (listener != null && !TextUtils.isEmpty(rearPoint)) {
            listener.calculate(index);
          }
        }
      }
    });
    // Holds the ids of the clickable views. Its one entry, the add-pile button, is routed to
    // onClick.
    int[] btnIds = new int[]{
        R.id.item_add_elevation_ll_add_pile
    };
    for (int i = 0; i < btnIds.length; i++) {
      findViewById(btnIds[i]).setOnClickListener(this);
    }
  }

  // 设置显示内容
  private void setContent() {
    // isTurnPoint decides which layout shows. For example, a turn point hides llNormal and shows
    // llTurn with its forward-looking and rear-point fields.
    llNormal.setVisibility(item.isTurnPoint() ? View.GONE : View.VISIBLE);
    llTurn.setVisibility(item.isTurnPoint() ? View.VISIBLE : View.GONE);
    etAltitudeNum.setText(item.getNumber());
    etRearPoint.setText(item.getRearPoint());
    etTurnForwardLooking.setText(item.getForwardLooking());
    etTurnRearPoint.setText(item.getRearPoint());
    tvAltitude.setText(item.getAltitude());
    // Existing pile rows are removed and children is replaced before rebuilding, so repeated calls
    // do not duplicate rows.
    llPile.removeAllViews();
    List<ElevationPile> pileNum = item.getPileNum();
    children = new ArrayList<AddElevationPileView>();
    for (int j = 0; j < pileNum.size(); j++) {
      // Each pile row gets this row's index and its own position j. For example, the third pile of
      // row 4 gets (4, 2).
      AddElevationPileView pileView = new AddElevationPileView(mContext, pileNum.get(j), index, j, listener);
      children.add(pileView);
      llPile.addView(pileView);
    }
  }


  /**
   * 增加桩号
   *
   * @param pile 桩号
   */
  public void addPile(ElevationPile pile) {
    // The new row's position is the current size of children. With three piles present, the added
    // pile gets position 3.
    AddElevationPileView pileView = new AddElevationPileView(mContext, pile, index, children.size(), listener);
    children.add(pileView);
    llPile.addView(pileView);
  }

  /**
   * 更新标高信息
   *
   * @param item 标高信息
   */
  public void updateAltitude(Elevation item) {
    // Only the number and the altitude text are refreshed; rear-point fields and pile rows keep
    // their content. Setting the number also fires its watcher, which writes the number into the
    // model held by this view.
    etAltitudeNum.setText(item.getNumber());
    tvAltitude.setText(item.getAltitude());
  }

  public void updateElevation(Elevation item) {
    // Same refresh as setContent, but read from the given item. The watchers fired by these
    // setText calls still write into the field item, not into this argument.
    llNormal.setVisibility(item.isTurnPoint() ? View.GONE : View.VISIBLE);
    llTurn.setVisibility(item.isTurnPoint() ? View.VISIBLE : View.GONE);
    etAltitudeNum.setText(item.getNumber());
    etRearPoint.setText(item.getRearPoint());
    etTurnForwardLooking.setText(item.getForwardLooking());
    etTurnRearPoint.setText(item.getRearPoint());
    tvAltitude.setText(item.getAltitude());
    llPile.removeAllViews();
    List<ElevationPile> pileNum = item.getPileNum();
    children = new ArrayList<AddElevationPileView>();
    for (int j = 0; j < pileNum.size(); j++) {
      AddElevationPileView pileView = new AddElevationPileView(mContext, pileNum.get(j), index, j, listener);
      children.add(pileView);
      llPile.addView(pileView);
    }
  }

  @Override
  public void onClick(View v) {
    // The view adds no pile itself here; a new pile row appears only when addPile is called.
    switch (v.getId()) {
      case R.id.item_add_elevation_ll_add_pile:
        if (listener != null) {
          listener.onAddPile(index);
        }
        break;
    }
  }

  /**
   * Returns the live list. updateElevation replaces that list, so a caller holding the old
   * reference will not see later rows.
   */
  public List<AddElevationPileView> getChildren() {
    return children;
  }
}
