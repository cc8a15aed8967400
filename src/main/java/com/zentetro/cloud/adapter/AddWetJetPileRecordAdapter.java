/*
 * Binds WetJetPileRecord items to rows that have seven editable fields and an add/delete button,
 * and writes every keystroke back into the bound item. Unlike a replace-on-each-bind scheme, each
 * EditText gets a single TextWatcher when its row is inflated. That watcher looks up its target
 * item from the field's tag each time the text changes, so a recycled row writes into whichever
 * item was bound most recently. Clicks on the button go to a listener set by
 * setOnWetJetPileRecordActionListener: add on the last row, delete on any other.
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
import com.zentetro.cloud.model.WetJetPileRecord;

import java.util.List;

public class AddWetJetPileRecordAdapter extends ArrayAdapter<WetJetPileRecord> implements View.OnClickListener {

    private Context mContext;
    private OnWetJetPileRecordActionListener listener;

    /**
     * The base class gets resource id 0 because getView inflates the row layout itself.
     */
    public AddWetJetPileRecordAdapter(Context context, List<WetJetPileRecord> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Watchers are added only when the row view is first inflated; a reused view keeps them.
        final boolean newView = convertView == null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_wet_jet_pile_record, null);
            holder      = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder      = (ViewHolder) convertView.getTag();
        }

        WetJetPileRecord item = getItem(position);

        holder.setContent(item);

        // On a recycled row, the old watcher fires on the setText below, so the tag must point at
        // the new item first. If the tag were set after setText, the previously bound item would
        // be overwritten with this item's value.
        holder.etPileNum.setTag(item);
        holder.etPileNum.clearFocus();
        if (newView) holder.etPileNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WetJetPileRecord staff = (WetJetPileRecord) holder.etPileNum.getTag();
                staff.setPileNum(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A null or empty pile number is shown as an empty field, and the watcher then stores ""
        // into the item.
        if (!TextUtils.isEmpty(item.getPileNum())) {
            holder.etPileNum.setText(item.getPileNum());
        } else {
            holder.etPileNum.setText("");
        }

        // Consistency is bound the same way: the tag is updated before setText so the watcher
        // created for this view writes into the current item.
        holder.etConsistency.setTag(item);
        holder.etConsistency.clearFocus();
        if (newView) holder.etConsistency.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WetJetPileRecord staff = (WetJetPileRecord) holder.etConsistency.getTag();
                staff.setConsistency(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!TextUtils.isEmpty(item.getConsistency())) {
            holder.etConsistency.setText(item.getConsistency());
        } else {
            holder.etConsistency.setText("");
        }

        // The drill speed field follows the same tag-before-setText order, which keeps its value
        // attached to the right record when rows are recycled.
        holder.etDrillSpeed.setTag(item);
        holder.etDrillSpeed.clearFocus();
        if (newView) holder.etDrillSpeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WetJetPileRecord staff = (WetJetPileRecord) holder.etDrillSpeed.getTag();
                staff.setDrillSpeed(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!TextUtils.isEmpty(item.getDrillSpeed())) {
            holder.etDrillSpeed.setText(item.getDrillSpeed());
        } else {
            holder.etDrillSpeed.setText("");
        }

        // The remixing speed field writes through setRemixingSpeed. Its watcher is created once
        // and retargeted through the tag.
        holder.etRemixingSpeed.setTag(item);
        holder.etRemixingSpeed.clearFocus();
        if (newView) holder.etRemixingSpeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WetJetPileRecord staff = (WetJetPileRecord) holder.etRemixingSpeed.getTag();
                staff.setRemixingSpeed(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!TextUtils.isEmpty(item.getRemixingSpeed())) {
            holder.etRemixingSpeed.setText(item.getRemixingSpeed());
        } else {
            holder.etRemixingSpeed.setText("");
        }

        // The end current field repeats the pattern. An empty or null value is shown as "" and
        // stored back as "".
        holder.etEndCurrent.setTag(item);
        holder.etEndCurrent.clearFocus();
        if (newView) holder.etEndCurrent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WetJetPileRecord staff = (WetJetPileRecord) holder.etEndCurrent.getTag();
                staff.setEndCurrent(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!TextUtils.isEmpty(item.getEndCurrent())) {
            holder.etEndCurrent.setText(item.getEndCurrent());
        } else {
            holder.etEndCurrent.setText("");
        }
        // Cement content uses the same sequence of tag, clear focus, one-time watcher, then
        // setText.
        holder.etCementContent.setTag(item);
        holder.etCementContent.clearFocus();
        if (newView) holder.etCementContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WetJetPileRecord staff = (WetJetPileRecord) holder.etCementContent.getTag();
                staff.setCementContent(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!TextUtils.isEmpty(item.getCementContent())) {
            holder.etCementContent.setText(item.getCementContent());
        } else {
            holder.etCementContent.setText("");
        }

        // Pile length is the last text field and is bound with the same order as the others.
        holder.etPileLength.setTag(item);
        holder.etPileLength.clearFocus();
        if (newView) holder.etPileLength.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WetJetPileRecord staff = (WetJetPileRecord) holder.etPileLength.getTag();
                staff.setPileLength(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!TextUtils.isEmpty(item.getPileLength())) {
            holder.etPileLength.setText(item.getPileLength());
        } else {
            holder.etPileLength.setText("");
        }

        // The button's tag holds the Integer position, which onClick unboxes to decide between add
        // and delete.
        holder.ibBtn.setTag(position);
        holder.ibBtn.setOnClickListener(this);
        // The add icon appears only on the last row. For example, with 4 rows only row 3 shows add
        // and rows 0 to 2 show delete.
        holder.ibBtn.setImageResource(position == getCount() - 1 ? R.mipmap.add2 : R.mipmap.del);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only ibBtn uses this listener, and getView always tags it with an Integer position.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_add_wet_jet_pile_record_ib_btn :
                if (listener != null) {
                    // The add-or-delete choice uses getCount() at click time and matches the icon
                    // rule in getView.
                    if (position == getCount() - 1) {
                        listener.onAddRecord(position);
                    } else {
                        listener.onDeleteRecord(position);
                    }
                }
                break;

            default:
                break;
        }
    }

    public void setOnWetJetPileRecordActionListener(AddWetJetPileRecordAdapter.OnWetJetPileRecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row's child views, looked up once per inflated row. Unlike the course adapter's
     * holder, it keeps no references to its watchers.
     */
    private final class ViewHolder {

        EditText etPileNum;
        EditText etConsistency;
        EditText etDrillSpeed;
        EditText etRemixingSpeed;
        EditText etEndCurrent;
        EditText etCementContent;
        EditText etPileLength;
        ImageButton ibBtn;

        public ViewHolder(View v) {

            etPileNum = (EditText) v.findViewById(R.id.item_add_wet_jet_pile_record_et_pile_num);
            etConsistency = (EditText) v.findViewById(R.id.item_add_wet_jet_pile_record_et_consistency);
            etDrillSpeed = (EditText) v.findViewById(R.id.item_add_wet_jet_pile_record_et_drill_speed);
            etRemixingSpeed = (EditText) v.findViewById(R.id.item_add_wet_jet_pile_record_et_remixing_speed);
            etEndCurrent = (EditText) v.findViewById(R.id.item_add_wet_jet_pile_record_et_end_current);
            etCementContent = (EditText) v.findViewById(R.id.item_add_wet_jet_pile_record_et_cement_content);
            etPileLength = (EditText) v.findViewById(R.id.item_add_wet_jet_pile_record_et_pile_length);
            ibBtn = (ImageButton) v.findViewById(R.id.item_add_wet_jet_pile_record_ib_btn);
        }

        /**
         * Binds nothing. Every field's value is set in getView together with its watcher.
         */
        public void setContent(WetJetPileRecord item) {

        }
    }

    /**
     * The listener gets the row position and is responsible for changing the list, since the
     * adapter never adds or removes items itself.
     */
    public interface OnWetJetPileRecordActionListener {
        void onAddRecord(int position);
        void onDeleteRecord(int position);
    }
}
