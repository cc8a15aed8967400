/*
 * Binds WaterStabilizedBaseRecord items to rows of seven edit boxes, one per text field of the
 * record, plus an add-or-delete button. Each box carries the shown record as its tag. A
 * TextWatcher, attached once when the row view is first inflated, reads that tag on every change
 * and passes the text to the record's setter, so the list objects hold what was typed. On rebind,
 * a recycled row only gets a new tag and new text for each box, in that order. The button reports
 * taps to the listener as add at the last position and delete anywhere else, and the adapter never
 * edits the list itself.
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
import android.widget.ImageButton;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.WaterStabilizedBaseRecord;

import java.util.List;

/**
 * Registers itself as the click listener of every row's button.
 */
public class AddWaterStabilizedBaseRecordAdapter extends ArrayAdapter<WaterStabilizedBaseRecord> implements View.OnClickListener{

    private Context mContext;
    /**
     * Null until set; taps are dropped while it is null.
     */
    private OnWaterStabilizedBaseRecordActionListener listener;

    public AddWaterStabilizedBaseRecordAdapter(Context context, List<WaterStabilizedBaseRecord> objects) {
        super(context, 0, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // True only when a row view is inflated in this call. It gates every
        // addTextChangedListener below, so each box of a row gets one watcher however often the
        // row is rebound.
        boolean newRow = convertView == null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_add_water_stabilized_base_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem hands back the record held in the adapter's list, so the setters the watchers
        // call change those same objects.
        WaterStabilizedBaseRecord waterStabilizedBaseRecord = getItem(position);
        holder.setContent(waterStabilizedBaseRecord);
        // The tag goes on before the setText further down, so the watcher that setText triggers
        // writes into this record and not into the record the recycled row showed before.
        holder.etPileNum.setTag(waterStabilizedBaseRecord);
        // Clears any focus left over from the row's previous record.
        holder.etPileNum.clearFocus();

        final ViewHolder boundHolder = holder;
        // The watcher goes through boundHolder, which stays tied to this row view, so it keeps
        // reading the same box's tag across rebinds.
        if(newRow) holder.etPileNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                WaterStabilizedBaseRecord updateWaterStabilizedBaseRecord =
                        (WaterStabilizedBaseRecord) boundHolder.etPileNum.getTag();
                // s + "" turns the CharSequence into a String snapshot before storing it.
                updateWaterStabilizedBaseRecord.setPileNum(s + "");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Empty and null values both blank the box; without the else branch, a recycled row would
        // keep the previous record's text.
        if(!TextUtils.isEmpty(waterStabilizedBaseRecord.getPileNum())){
            holder.etPileNum.setText(waterStabilizedBaseRecord.getPileNum());
        } else{
            holder.etPileNum.setText("");
        }

        // Each following box repeats the same three steps (tag, watcher on new rows only, then
        // text), bound to its own getter and setter.
        holder.etPavingSpeed.setTag(waterStabilizedBaseRecord);
        holder.etPavingSpeed.clearFocus();
        if(newRow) holder.etPavingSpeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                WaterStabilizedBaseRecord updateWaterStabilizedBaseRecord =
                        (WaterStabilizedBaseRecord) boundHolder.etPavingSpeed.getTag();
                updateWaterStabilizedBaseRecord.setPavingSpeed(s + "");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(!TextUtils.isEmpty(waterStabilizedBaseRecord.getPavingSpeed())){
            holder.etPavingSpeed.setText(waterStabilizedBaseRecord.getPavingSpeed());
        } else{
            holder.etPavingSpeed.setText("");
        }

        holder.etThickness.setTag(waterStabilizedBaseRecord);
        holder.etThickness.clearFocus();
        if(newRow) holder.etThickness.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                WaterStabilizedBaseRecord updateWaterStabilizedBaseRecord =
                        (WaterStabilizedBaseRecord) boundHolder.etThickness.getTag();
                updateWaterStabilizedBaseRecord.setThickness(s + "");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(!TextUtils.isEmpty(waterStabilizedBaseRecord.getThickness())){
            holder.etThickness.setText(waterStabilizedBaseRecord.getThickness());
        } else{
            holder.etThickness.setText("");
        }

        // This box reads and writes pressureSpeed through the record's getter and setter.
        holder.etPressureSpeed.setTag(waterStabilizedBaseRecord);
        holder.etPressureSpeed.clearFocus();
        if(newRow) holder.etPressureSpeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                WaterStabilizedBaseRecord updateWaterStabilizedBaseRecord =
                        (WaterStabilizedBaseRecord) boundHolder.etPressureSpeed.getTag();
                updateWaterStabilizedBaseRecord.setPressureSpeed(s + "");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(!TextUtils.isEmpty(waterStabilizedBaseRecord.getPressureSpeed())){
            holder.etPressureSpeed.setText(waterStabilizedBaseRecord.getPressureSpeed());
        } else{
            holder.etPressureSpeed.setText("");
        }

        holder.etPressureNum.setTag(waterStabilizedBaseRecord);
        holder.etPressureNum.clearFocus();
        if(newRow) holder.etPressureNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                WaterStabilizedBaseRecord updateWaterStabilizedBaseRecord =
                        (WaterStabilizedBaseRecord) boundHolder.etPressureNum.getTag();
                updateWaterStabilizedBaseRecord.setPressureNum(s + "");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(!TextUtils.isEmpty(waterStabilizedBaseRecord.getPressureNum())){
            holder.etPressureNum.setText(waterStabilizedBaseRecord.getPressureNum());
        } else{
            holder.etPressureNum.setText("");
        }

        holder.etRePressingSpeed.setTag(waterStabilizedBaseRecord);
        holder.etRePressingSpeed.clearFocus();
        if(newRow) holder.etRePressingSpeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                WaterStabilizedBaseRecord updateWaterStabilizedBaseRecord =
                        (WaterStabilizedBaseRecord) boundHolder.etRePressingSpeed.getTag();
                updateWaterStabilizedBaseRecord.setRePressingSpeed(s + "");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(!TextUtils.isEmpty(waterStabilizedBaseRecord.getRePressingSpeed())){
            holder.etRePressingSpeed.setText(waterStabilizedBaseRecord.getRePressingSpeed());
        } else{
            holder.etRePressingSpeed.setText("");
        }

        // Last of the seven boxes. After it, every field of the record is on screen and every
        // watcher of the row targets this record.
        holder.etRePressingNum.setTag(waterStabilizedBaseRecord);
        holder.etRePressingNum.clearFocus();
        if(newRow) holder.etRePressingNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                WaterStabilizedBaseRecord updateWaterStabilizedBaseRecord =
                        (WaterStabilizedBaseRecord) boundHolder.etRePressingNum.getTag();
                updateWaterStabilizedBaseRecord.setRePressingNum(s + "");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(!TextUtils.isEmpty(waterStabilizedBaseRecord.getRePressingNum())){
            holder.etRePressingNum.setText(waterStabilizedBaseRecord.getRePressingNum());
        } else{
            holder.etRePressingNum.setText("");
        }

        // Rewritten on every bind, since a recycled row may now stand at a different position.
        holder.ibBtn.setTag(position);
        holder.ibBtn.setOnClickListener(this);
        // Only position getCount() - 1 shows add2. With two records, position 0 shows del and
        // position 1 shows add2; with one record, its only row shows add2.
        holder.ibBtn.setImageResource(position == getCount() - 1 ?
                R.mipmap.add2 : R.mipmap.del);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the Integer tag stored on the button in getView.
        int position = (int) v.getTag();
        switch (v.getId()){
            case R.id.item_add_water_stabilized_base_record_ib_btn:
                if(listener != null){
                    // Mirrors the icon rule, so with two records a tap on position 1 calls
                    // onAddRecord(1) and a tap on position 0 calls onDeleteRecord(0).
                    if(position == getCount() - 1){
                        listener.onAddRecord(position);
                    } else{
                        listener.onDeleteRecord(position);
                    }
                }
                break;
        }
    }

    /**
     * Child views of one row, found once when the row is inflated and reused on each rebind.
     */
    private final class ViewHolder{
        EditText etPileNum;
        EditText etPavingSpeed;
        EditText etThickness;
        EditText etPressureSpeed;
        EditText etPressureNum;
        EditText etRePressingSpeed;
        EditText etRePressingNum;
        ImageButton ibBtn;

        public ViewHolder(View v){
            etPileNum = (EditText) v.findViewById(R.id.item_add_water_stabilized_base_record_et_pile_num);
            etPavingSpeed = (EditText) v.findViewById(R.id.item_add_water_stabilized_base_record_et_paving_speed);
            etThickness = (EditText) v.findViewById(R.id.item_add_water_stabilized_base_record_et_thickness);
            // The pressure-speed box is looked up by the layout id ending in et_pressing_speed.
            etPressureSpeed = (EditText) v.findViewById(R.id.item_add_water_stabilized_base_record_et_pressing_speed);
            etPressureNum = (EditText) v.findViewById(R.id.item_add_water_stabilized_base_record_et_pressure_num);
            etRePressingSpeed = (EditText) v.findViewById(R.id.item_add_water_stabilized_base_record_et_re_pressing_speed);
            etRePressingNum = (EditText) v.findViewById(R.id.item_add_water_stabilized_base_record_et_re_pressing_num);
            ibBtn = (ImageButton) v.findViewById(R.id.item_add_water_stabilized_base_record_ib_btn);
        }

        public void setContent(WaterStabilizedBaseRecord item){

        }
    }

    public void setOnWaterStabilizedBaseRecordActionListener(
            OnWaterStabilizedBaseRecordActionListener l){
        listener = l;
    }

    /**
     * Both callbacks get the position of the tapped row; inserting or removing the record is left
     * to the implementer.
     */
    public interface OnWaterStabilizedBaseRecordActionListener{
        void onAddRecord(int position);
        void onDeleteRecord(int position);
    }
}
