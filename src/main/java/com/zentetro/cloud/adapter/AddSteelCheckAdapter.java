/*
 * Shows each SteelCheck as a numbered group with start and end time pickers, a length field and a
 * second numeric field. The isType flag chooses one of two modes for every row. Weld mode uses cm,
 * welding labels and a weld type picker. Connection mode uses mm, connection labels and the ll_n
 * input. Time and weld type taps go to the listener, and typed values go straight into the item.
 * On every bind the old text watchers are removed and new ones are added, so each field has
 * exactly one watcher at a time.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.SteelCheck;

import java.util.List;

public class AddSteelCheckAdapter extends ArrayAdapter<SteelCheck> implements View.OnClickListener{

    private Context mContext;
    private OnSteelCheckActionListener listener;
    /**
     * Read on every getView call, so rows already on screen keep their old labels until they are
     * bound again.
     */
    private boolean isType = true;

    public AddSteelCheckAdapter(Context context, List<SteelCheck> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    public void setType(boolean type){
        isType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_steel_check, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SteelCheck item = getItem(position);
        // Weld mode labels read "welding start", "welding end" and "weld length" in cm, and the
        // weld type label is shown.
        if (isType){
            holder.tv_dw.setText("cm");
            holder.tv_type_name_s.setText("焊接开始：");
            holder.tv_type_name_e.setText("焊接结束：");
            holder.tv_type_name_l.setText("焊缝长度：");
            holder.tvWeldType.setVisibility(View.VISIBLE);
            holder.ll_n.setVisibility(View.GONE);
            // Only weld mode wires the weld type area to onClick.
            holder.llWeldType.setTag(position);
            holder.llWeldType.setOnClickListener(this);
        }else {
            // Connection mode labels read "connection start", "connection end" and "exposed
            // effective thread length on one side of the sleeve" in mm. The weld type label is
            // hidden and the ll_n row is shown.
            holder.tv_dw.setText("mm");
            holder.tv_type_name_s.setText("连接开始：");
            holder.tv_type_name_e.setText("连接结束：");
            holder.tv_type_name_l.setText("连接套筒单边外露有效螺纹长度：");
            holder.tvWeldType.setVisibility(View.GONE);
            holder.ll_n.setVisibility(View.VISIBLE);
        }
        // Fills the time labels and the weld type label after the mode labels are set.
        holder.setContent(item);

        // Group numbers start at one, so position 0 shows "第1组", meaning group 1.
        holder.tvIndex.setText("第" + (position + 1) + "组");

        // The tag is set before setText below so the watcher, which fires on setText, writes into
        // this row's item.
        holder.etWeldLength.setTag(item);
        holder.etWeldLength.clearFocus();
        final ViewHolder holderRef = holder;
        // Removes the watcher from the previous bind; the replacement is stored in lengthWatcher
        // so the next bind can remove it in turn.
        holder.etWeldLength.removeTextChangedListener(holder.lengthWatcher);
        holder.lengthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SteelCheck addTask = (SteelCheck) holderRef.etWeldLength.getTag();
                addTask.setWeldLength("" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.etWeldLength.addTextChangedListener(holder.lengthWatcher);

        // setText fires the new watcher, which stores the same text back into the item.
        if (!TextUtils.isEmpty(item.getWeldLength())) {
            holder.etWeldLength.setText(item.getWeldLength());
        } else {
            holder.etWeldLength.setText("");
        }

        holder.et_n.setTag(item);
        holder.et_n.clearFocus();
        final ViewHolder holderRef2 = holder;
        // Same remove-then-replace order as the length field, using nWatcher.
        holder.et_n.removeTextChangedListener(holder.nWatcher);
        holder.nWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SteelCheck addTask = (SteelCheck) holderRef2.et_n.getTag();
                // Stores the raw text of et_n as the item's weld length type.
                addTask.setWeldLengthType( s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.et_n.addTextChangedListener(holder.nWatcher);
        // setText triggers nWatcher right away, so the item's weld length type is written back
        // with the shown text.
        holder.et_n.setText(item.getWeldLengthType());

        // Both time areas store the row position for onClick, which only reports the tap; the
        // listener does the picking.
        holder.llStartTime.setTag(position);
        holder.llStartTime.setOnClickListener(this);
        holder.llEndTime.setTag(position);
        holder.llEndTime.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position stored on the tapped area in getView.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_add_steel_check_ll_weld_start_time:
                if (listener != null) {
                    listener.onStartTime(position);
                }
                break;
            case R.id.item_add_steel_check_ll_weld_end_time:
                if (listener != null) {
                    listener.onEndTime(position);
                }
                break;
            case R.id.item_add_steel_check_ll_weld_type:
                if (listener != null) {
                    listener.onSelectWeldType(position);
                }
                break;
        }
    }

    public void setOnSteelCheckActionListener(OnSteelCheckActionListener listener) {
        this.listener = listener;
    }

    private final class ViewHolder {
        View llStartTime;
        View llEndTime;
        View llWeldType;
        TextView tvIndex;
        TextView tvStartTime;
        TextView tvEndTime;
        EditText etWeldLength;
        EditText et_n;
        TextView tvWeldType;
        TextView tv_type_name_s;
        TextView tv_type_name_e;
        TextView tv_type_name_l;
        TextView tv_dw;
        View ll_n;
        /**
         * Watchers currently attached to etWeldLength and et_n, kept so the next bind can detach
         * them.
         */
        TextWatcher lengthWatcher;
        TextWatcher nWatcher;

        public ViewHolder(View v) {
            ll_n = v.findViewById(R.id.ll_n);
            llStartTime = v.findViewById(R.id.item_add_steel_check_ll_weld_start_time);
            llEndTime = v.findViewById(R.id.item_add_steel_check_ll_weld_end_time);
            llWeldType = v.findViewById(R.id.item_add_steel_check_ll_weld_type);
            tvIndex = (TextView) v.findViewById(R.id.item_add_steel_check_tv_index);
            tvStartTime = (TextView) v.findViewById(R.id.item_add_steel_check_tv_weld_start_time);
            tvEndTime = (TextView) v.findViewById(R.id.item_add_steel_check_tv_weld_end_time);
            tvWeldType = (TextView) v.findViewById(R.id.item_add_steel_check_tv_weld_type);
            etWeldLength = (EditText) v.findViewById(R.id.item_add_steel_check_et_weld_length);
            et_n = (EditText) v.findViewById(R.id.et_n);
            tv_type_name_l = (TextView) v.findViewById(R.id.tv_type_name_l);
            tv_type_name_s = (TextView) v.findViewById(R.id.tv_type_name_s);
            tv_type_name_e = (TextView) v.findViewById(R.id.tv_type_name_e);
            tv_dw = (TextView) v.findViewById(R.id.tv_dw);
        }

        public void setContent(SteelCheck item) {
            // Times are expected in the form "yyyy-MM-dd HH:mm...". Characters 5 to 15 give "MM-dd
            // HH:mm". A null value or one shorter than 16 characters clears the label.
            if (item.getStartTime() != null && item.getStartTime().length() >= 16){
                tvStartTime.setText(item.getStartTime().substring(5, 16));
            } else {
                tvStartTime.setText("");
            }

            if (item.getEndTime() != null && item.getEndTime().length() >= 16){
                tvEndTime.setText(item.getEndTime().substring(5, 16));
            } else {
                tvEndTime.setText("");
            }

            // Shows the item's weld type name; the label is visible only in weld mode.
            tvWeldType.setText(item.getWeldLengthName());
        }
    }

    /**
     * Each callback receives the position of the group that was tapped.
     */
    public interface OnSteelCheckActionListener {

        void onStartTime(int position);

        void onEndTime(int position);

        void onSelectWeldType(int position);
    }
}
