/*
 * Shows each ElevationPoint as an editable list row and copies what the user types straight back
 * into that item. getView reuses rows through ViewHolder, which paints the read-only values and
 * the three-way size selector from the item. It then rebinds the three EditTexts to the current
 * item through view tags and fresh TextWatchers. Finishing an edit asks the listener to calculate
 * for this adapter's axis. Taps on the size buttons restyle the row and change the item's size,
 * and the delete button is routed through onClick to the listener.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ElevationPoint;

import java.util.List;

public class AddElevationPointAdapter extends ArrayAdapter<ElevationPoint> implements View.OnClickListener {
    private Context mContext;
    private int altitudePo;//沉降轴编号
    /**
     * Passed only to the delete and size callbacks, never to calculate.
     */
    private int pilePos;//桩点在沉降轴的位置
    /**
     * Only the value 4 is checked, in setContent, where it hides the size selector row.
     */
    private int type;//列表样式 4-样式为沉降测
    /**
     * Stays null until setOnElevationActionListener is called, and every callback checks it first,
     * so events before that are dropped.
     */
    private OnElevationActionListener listener;

    public AddElevationPointAdapter(Context context, List<ElevationPoint> objects, int altitudePo, int pilePos,int type) {
        super(context, 0, objects);
        this.mContext = context;
        this.altitudePo = altitudePo;
        this.pilePos = pilePos;
        this.type=type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row inflates the layout once and keeps its ViewHolder in the view tag, and a
        // recycled row only fetches that holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_elevation_point, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ElevationPoint item = getItem(position);
        // Paints the selector, actual altitude and deviation before the editable fields are
        // rebound.
        holder.setContent(item);
        // The row number is 1-based and padded to two digits: position 0 shows "01", position 8
        // shows "09", and position 9 shows "10".
        String index = position < 9 ? "0" + (position + 1) : "" + (position + 1);
        holder.tvIndex.setText(index);

        // The watcher reads its target item from this tag rather than from a captured variable, so
        // the tag must point at the current item before any text is set.
        holder.etForwardPoint.setTag(item);
        holder.etForwardPoint.clearFocus();
        // The watcher left from the row's previous binding is removed first, or setText and later
        // typing would also write into the item that row showed before.
        holder.etForwardPoint.removeTextChangedListener(holder.forwardPointWatcher);
        holder.etForwardPoint.addTextChangedListener(holder.forwardPointWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke stores the full current text, so the item always holds exactly
                // what the field shows.
                ElevationPoint staff = (ElevationPoint) holder.etForwardPoint.getTag();
                staff.setForwardPoint(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        holder.etForwardPoint.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action id 6 triggers a calculation, and only when a listener is set
                // and the field is not empty.
                if (actionId == 6) {
                    String etForwardPoint=holder.etForwardPoint.getText().toString();
                    if (listener != null) {
                        if(TextUtils.isEmpty(etForwardPoint)){
                            return false;
                        }
                        listener.calculate(altitudePo);
                    }
                }
                // Returning false on every path leaves the keyboard's default handling of the
                // action in place.
                return false;
            }
        });
        // This runs after the new watcher is attached, so the text set here passes through it and
        // is written back into the same item.
        if (!TextUtils.isEmpty(item.getForwardPoint()))
            holder.etForwardPoint.setText(item.getForwardPoint());
        else holder.etForwardPoint.setText("");

        holder.etDesignAltitude.setTag(item);
        holder.etDesignAltitude.clearFocus();
        holder.etDesignAltitude.removeTextChangedListener(holder.designAltitudeWatcher);
        holder.etDesignAltitude.addTextChangedListener(holder.designAltitudeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ElevationPoint staff = (ElevationPoint) holder.etDesignAltitude.getTag();
                staff.setDesignAltitude(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        holder.etDesignAltitude.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 6) {
                    String etDesignAltitude=holder.etDesignAltitude.getText().toString();
                    if (listener != null) {
                        if(TextUtils.isEmpty(etDesignAltitude)){
                            return false;
                        }
                        listener.calculate(altitudePo);
                    }
                }
                return false;
            }
        });
        if (!TextUtils.isEmpty(item.getDesignAltitude()))
            holder.etDesignAltitude.setText(item.getDesignAltitude());
        else holder.etDesignAltitude.setText("");

        holder.etDistance.setTag(item);
        holder.etDistance.clearFocus();
        holder.etDistance.removeTextChangedListener(holder.distanceWatcher);
        holder.etDistance.addTextChangedListener(holder.distanceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ElevationPoint staff = (ElevationPoint) holder.etDistance.getTag();
                staff.setDistance(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        holder.etDistance.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 6) {
                    String etDistance=holder.etDistance.getText().toString();
                    if (listener != null) {
                        if(TextUtils.isEmpty(etDistance)){
                            return false;
                        }
                        listener.calculate(altitudePo);
                    }
                }
                return false;
            }
        });
        if (!TextUtils.isEmpty(item.getDistance()))
            holder.etDistance.setText(item.getDistance());
        else holder.etDistance.setText("");

        // The row position travels in the tag so the shared onClick knows which point to delete.
        holder.ibDel.setTag(position);
        holder.ibDel.setOnClickListener(this);

        // These three handlers capture this call's item, and rebinding the row replaces them, so a
        // recycled row never changes an older item.
        holder.left_fu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same styling as size 1 in setContent, so a later rebind shows the same state.
                item.setSize(1);
                holder.left_fu.setBackgroundColor(Color.parseColor("#1998f7"));
                holder.middle_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                holder.right_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                holder.left_fu.setTextColor(Color.parseColor("#ffffff"));
                holder.middle_fu.setTextColor(Color.parseColor("#333333"));
                holder.right_fu.setTextColor(Color.parseColor("#333333"));
                holder.ll_distance.setVisibility(View.VISIBLE);
            }
        });

        holder.middle_fu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSize(2);
                holder.left_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                holder.middle_fu.setBackgroundColor(Color.parseColor("#1998f7"));
                holder.right_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                holder.left_fu.setTextColor(Color.parseColor("#333333"));
                holder.middle_fu.setTextColor(Color.parseColor("#ffffff"));
                holder.right_fu.setTextColor(Color.parseColor("#333333"));
                // Going through setText also sends "0" through distanceWatcher, so the item's
                // distance becomes "0" before the distance row is hidden.
                holder.etDistance.setText("0");
                holder.ll_distance.setVisibility(View.GONE);
            }
        });

        holder.right_fu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSize(3);
                holder.left_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                holder.middle_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                holder.right_fu.setBackgroundColor(Color.parseColor("#1998f7"));
                holder.left_fu.setTextColor(Color.parseColor("#333333"));
                holder.middle_fu.setTextColor(Color.parseColor("#333333"));
                holder.right_fu.setTextColor(Color.parseColor("#ffffff"));
                holder.ll_distance.setVisibility(View.VISIBLE);
            }
        });

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in getView, and the id picks the callback, which
        // gets the axis, pile position and row index.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_add_elevation_ib_del:
                if (listener != null) {
                    listener.onDeletePoint(altitudePo, pilePos, position);
                }
                break;
            case R.id.item_add_elevation_point_tv_size:
                if (listener != null) {
                    listener.onSelectSize(altitudePo, pilePos, position);
                }
                break;
        }
    }

    public void setOnElevationActionListener(OnElevationActionListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's views and the TextWatchers currently attached, so getView can detach the
     * old ones on reuse.
     */
    private final class ViewHolder {
        TextView tvIndex;//序号
        TextView tvActualAltitude;//实测标高
        TextView tvDeviationValue;//偏差值
        ImageButton ibDel;
        EditText etDistance;
        EditText etForwardPoint;
        EditText etDesignAltitude;
        /**
         * These hold the watchers added in the latest getView call for this row and are replaced
         * on each rebind.
         */
        TextWatcher forwardPointWatcher;
        TextWatcher designAltitudeWatcher;
        TextWatcher distanceWatcher;
        LinearLayout ll_fu;
        LinearLayout ll_distance;
        private TextView left_fu;
        private TextView middle_fu;
        private TextView right_fu;

        public ViewHolder(View v) {
            tvIndex = (TextView) v.findViewById(R.id.item_add_elevation_tv_index);
            ibDel = (ImageButton) v.findViewById(R.id.item_add_elevation_ib_del);
            etDistance = (EditText) v.findViewById(R.id.item_add_elevation_et_distance);
            etForwardPoint = (EditText) v.findViewById(R.id.item_add_elevation_et_forward_point);
            etDesignAltitude = (EditText) v.findViewById(R.id.item_add_elevation_et_design_altitude);
            tvActualAltitude = (TextView) v.findViewById(R.id.item_add_elevation_tv_actual_altitude);
            tvDeviationValue = (TextView) v.findViewById(R.id.item_add_elevation_tv_deviation_value);
            ll_fu = (LinearLayout) v.findViewById(R.id.ll_fu);
            left_fu = (TextView) v.findViewById(R.id.left_fu);
            middle_fu = (TextView) v.findViewById(R.id.middle_fu);
            right_fu = (TextView) v.findViewById(R.id.right_fu);
            ll_distance = (LinearLayout) v.findViewById(R.id.ll_distance);
        }

        public void setContent(ElevationPoint item) {
            // Size 1, 2 or 3 highlights the matching button in #1998f7 with white text and greys
            // the rest; any other value greys all three. The distance row is hidden only for size
            // 2.
            if(item.getSize()==1) {
                left_fu.setBackgroundColor(Color.parseColor("#1998f7"));
                middle_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                right_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                left_fu.setTextColor(Color.parseColor("#ffffff"));
                middle_fu.setTextColor(Color.parseColor("#333333"));
                right_fu.setTextColor(Color.parseColor("#333333"));
                ll_distance.setVisibility(View.VISIBLE);
            }else if(item.getSize()==2){
                        left_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                        middle_fu.setBackgroundColor(Color.parseColor("#1998f7"));
                        right_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                        left_fu.setTextColor(Color.parseColor("#333333"));
                        middle_fu.setTextColor(Color.parseColor("#ffffff"));
                        right_fu.setTextColor(Color.parseColor("#333333"));
                ll_distance.setVisibility(View.GONE);
                    }else if(item.getSize()==3){
                        left_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                        middle_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                        right_fu.setBackgroundColor(Color.parseColor("#1998f7"));
                        left_fu.setTextColor(Color.parseColor("#333333"));
                        middle_fu.setTextColor(Color.parseColor("#333333"));
                        right_fu.setTextColor(Color.parseColor("#ffffff"));
                ll_distance.setVisibility(View.VISIBLE);
                    }else{
                        // Covers any size other than 1, 2 or 3: no button is highlighted and the
                        // distance row stays visible.
                        left_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                        middle_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                        right_fu.setBackgroundColor(Color.parseColor("#d7d7d7"));
                        left_fu.setTextColor(Color.parseColor("#333333"));
                        middle_fu.setTextColor(Color.parseColor("#333333"));
                        right_fu.setTextColor(Color.parseColor("#333333"));
                ll_distance.setVisibility(View.VISIBLE);
                    }

            if (!TextUtils.isEmpty(item.getActualAltitude()))
                tvActualAltitude.setText(item.getActualAltitude());
            else tvActualAltitude.setText("");
            if (!TextUtils.isEmpty(item.getDeviationValue()))
                tvDeviationValue.setText(item.getDeviationValue());
            else tvDeviationValue.setText("");
            // With type 4 the whole selector row is hidden, whatever the size.
            if(type==4){
                ll_fu.setVisibility(View.GONE);
            }
        }
    }
}
