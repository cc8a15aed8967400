/*
 * Binds TunnelInitialSupportRecord items to rows of six edit boxes (pile number, steel spacing,
 * length, bolt spacing, size and thickness) plus one add-or-delete button. Each box is tagged with
 * the item it currently shows. A TextWatcher, added once when the row is inflated, looks up that
 * tag on every change and passes the text to the matching setter, so edits land in the list
 * objects without any save step. Recycled rows keep their watchers and only receive new tags and
 * text. Button taps become onAddRecord or onDeleteRecord calls on the registered listener, and
 * that listener makes the actual list change.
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
import com.zentetro.cloud.model.TunnelInitialSupportRecord;

import java.util.List;

/**
 * One instance serves as the click handler for every row's button.
 */
public class AddTunnelInitialSupportRecordAdapter extends ArrayAdapter<TunnelInitialSupportRecord> implements View.OnClickListener{

    private Context mContext;
    /**
     * Stays null until setOnTunnelInitialSupportRecordActionListener is called; button taps do
     * nothing before then.
     */
    private OnTunnelInitialSupportRecordActionListener listener;

    public AddTunnelInitialSupportRecordAdapter(Context context, List<TunnelInitialSupportRecord> objects) {
        super(context, 0, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Watchers are attached only when the row view is first inflated; recycled views keep theirs.
        final boolean isNewView = convertView == null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_add_tunnel_initial_support_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The same record object goes into all six boxes' tags, so every watcher of this row
        // writes into it.
        TunnelInitialSupportRecord tunnelInitialSupportRecord = getItem(position);
        holder.setContent(tunnelInitialSupportRecord);
        // The tag is set before setText. The row's watcher reads the tag, so the change event from
        // setText writes this record's own value back into it, not into the record the row held
        // before it was recycled.
        holder.etPileNum.setTag(tunnelInitialSupportRecord);
        // Drops any focus a recycled box may still hold from the row it showed before.
        holder.etPileNum.clearFocus();

        // A final alias for the anonymous watchers to capture. The holder belongs to the row view,
        // so each watcher keeps pointing at the same boxes for the life of the row.
        final ViewHolder boundHolder = holder;
        // The watcher is added only for a newly inflated row; adding one on every rebind would
        // make each keystroke run once per bind.
        if(isNewView) holder.etPileNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TunnelInitialSupportRecord updateTunnelInitialSupportRecord =
                        (TunnelInitialSupportRecord) boundHolder.etPileNum.getTag();
                // s + "" copies the current text into a String, so the record keeps a snapshot and
                // not the live Editable.
                updateTunnelInitialSupportRecord.setPileNum(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Null and empty values both clear the box, so a recycled row never shows the old record's
        // text.
        if(!TextUtils.isEmpty(tunnelInitialSupportRecord.getPileNum())){
            holder.etPileNum.setText(tunnelInitialSupportRecord.getPileNum());
        } else{
            holder.etPileNum.setText("");
        }

        // Repeats the pile-number order (tag, watcher on new rows only, then text) for each
        // remaining box, each with its own getter and setter.
        holder.etSteelSpacing.setTag(tunnelInitialSupportRecord);
        holder.etSteelSpacing.clearFocus();

        if(isNewView) holder.etSteelSpacing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TunnelInitialSupportRecord updateTunnelInitialSupportRecord =
                        (TunnelInitialSupportRecord) boundHolder.etSteelSpacing.getTag();
                updateTunnelInitialSupportRecord.setSteelSpacing(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if(!TextUtils.isEmpty(tunnelInitialSupportRecord.getSteelSpacing())){
            holder.etSteelSpacing.setText(tunnelInitialSupportRecord.getSteelSpacing());
        } else{
            holder.etSteelSpacing.setText("");
        }

        holder.etLength.setTag(tunnelInitialSupportRecord);
        holder.etLength.clearFocus();
        if(isNewView) holder.etLength.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TunnelInitialSupportRecord updateTunnelInitialSupportRecord =
                        (TunnelInitialSupportRecord) boundHolder.etLength.getTag();
                updateTunnelInitialSupportRecord.setLength(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(!TextUtils.isEmpty(tunnelInitialSupportRecord.getLength())){
            holder.etLength.setText(tunnelInitialSupportRecord.getLength());
        } else{
            holder.etLength.setText("");
        }

        // Bolt spacing follows the same order; its watcher calls setBoltSpacing on whichever
        // record the tag holds at that moment.
        holder.etBoltSpacing.setTag(tunnelInitialSupportRecord);
        holder.etBoltSpacing.clearFocus();
        if(isNewView) holder.etBoltSpacing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TunnelInitialSupportRecord updateTunnelInitialSupportRecord =
                        (TunnelInitialSupportRecord) boundHolder.etBoltSpacing.getTag();
                updateTunnelInitialSupportRecord.setBoltSpacing(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(!TextUtils.isEmpty(tunnelInitialSupportRecord.getBoltSpacing())){
            holder.etBoltSpacing.setText(tunnelInitialSupportRecord.getBoltSpacing());
        } else{
            holder.etBoltSpacing.setText("");
        }

        holder.etSize.setTag(tunnelInitialSupportRecord);
        holder.etSize.clearFocus();
        if(isNewView) holder.etSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TunnelInitialSupportRecord updateTunnelInitialSupportRecord =
                        (TunnelInitialSupportRecord) boundHolder.etSize.getTag();
                updateTunnelInitialSupportRecord.setSize(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(!TextUtils.isEmpty(tunnelInitialSupportRecord.getSize())){
            holder.etSize.setText(tunnelInitialSupportRecord.getSize());
        } else{
            holder.etSize.setText("");
        }

        // Thickness is the last box. After it, all six fields of the record are on screen and all
        // of the row's watchers point at this record.
        holder.etThickness.setTag(tunnelInitialSupportRecord);
        holder.etThickness.clearFocus();
        if(isNewView) holder.etThickness.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TunnelInitialSupportRecord updateTunnelInitialSupportRecord =
                        (TunnelInitialSupportRecord) boundHolder.etThickness.getTag();
                updateTunnelInitialSupportRecord.setThickness(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(!TextUtils.isEmpty(tunnelInitialSupportRecord.getThickness())){
            holder.etThickness.setText(tunnelInitialSupportRecord.getThickness());
        } else{
            holder.etThickness.setText("");
        }

        // The position tag is rewritten on every bind, because a recycled row can stand at a
        // different position than when its click listener was first set.
        holder.ibBtn.setTag(position);
        holder.ibBtn.setOnClickListener(this);
        // The last row gets add2 and earlier rows get del. With four records, positions 0 to 2
        // show del and position 3 shows add2.
        holder.ibBtn.setImageResource(position == getCount() - 1 ?
                R.mipmap.add2 : R.mipmap.del);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads back the boxed position stored on the button in getView.
        int position = (int) v.getTag();
        switch (v.getId()){
            case R.id.item_add_tunnel_initial_support_record_ib_btn:
                if(listener != null){
                    // Repeats the icon test: the last position adds and any other deletes. With
                    // four records, a tap at position 3 calls onAddRecord(3) and a tap at 1 calls
                    // onDeleteRecord(1).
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
     * Holds the row's seven child views, looked up once at inflation and reused on every rebind of
     * that row.
     */
    private final class ViewHolder{
        EditText etPileNum;
        EditText etSteelSpacing;
        EditText etLength;
        EditText etBoltSpacing;
        EditText etSize;
        EditText etThickness;
        ImageButton ibBtn;

        public ViewHolder(View v){
            etPileNum = (EditText) v.findViewById(R.id.item_add_tunnel_initial_support_record_et_pile_num);
            etSteelSpacing = (EditText) v.findViewById(R.id.item_add_tunnel_initial_support_record_et_steel_spacing);
            etLength = (EditText) v.findViewById(R.id.item_add_tunnel_initial_support_record_et_length);
            etBoltSpacing = (EditText) v.findViewById(R.id.item_add_tunnel_initial_support_record_et_bolt_spacing);
            etSize = (EditText) v.findViewById(R.id.item_add_tunnel_initial_support_record_et_size);
            etThickness = (EditText) v.findViewById(R.id.item_add_tunnel_initial_support_record_et_thickness);
            ibBtn = (ImageButton) v.findViewById(R.id.item_add_tunnel_initial_support_record_ib_btn);
        }

        public void setContent(TunnelInitialSupportRecord item){

        }
    }

    public void setOnTunnelInitialSupportRecordActionListener(
            OnTunnelInitialSupportRecordActionListener l){
        listener = l;
    }

    /**
     * Callbacks receive the tapped row's position; the adapter leaves the list itself untouched.
     */
    public interface OnTunnelInitialSupportRecordActionListener{
        void onAddRecord(int position);
        void onDeleteRecord(int position);
    }
}
