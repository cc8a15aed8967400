/*
 * Binds a list of WetJetPileCourse items to list rows, each with two tappable drill-time areas,
 * four editable text fields and an add/delete button. getView reuses a ViewHolder kept in the
 * row's tag, tags each EditText with the item it now shows, and replaces that field's TextWatcher
 * so that typing writes straight back into the bound item in the adapter's list. Clicks on the
 * time areas and the button go through this adapter's own onClick to the listener set by
 * setOnWetJetPileCourseActionListener. The last row's button means add and any other row's button
 * means delete.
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
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.WetJetPileCourse;

import java.util.List;

public class AddWetJetPileCourseAdapter extends ArrayAdapter<WetJetPileCourse> implements View.OnClickListener {

    private Context mContext;
    private OnWetJetPileCourseActionListener listener;

    /**
     * Resource id 0 is passed because getView inflates its own layout, so the base class's default
     * view creation is never used.
     */
    public AddWetJetPileCourseAdapter(Context context, List<WetJetPileCourse> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, so the layout_ attributes on the root of the
            // item XML are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_wet_jet_pile_course, null);
            holder      = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder      = (ViewHolder) convertView.getTag();
        }

        WetJetPileCourse item = getItem(position);

        holder.setContent(item);

        // The item tag must be set before the watcher is added and before setText. The new watcher
        // fires on that setText and reads the tag, so it writes the shown value back into this
        // same item.
        holder.etPileNum.setTag(item);
        holder.etPileNum.clearFocus();
        // The watcher stored in the holder is removed before a new one is added, which keeps one
        // watcher per field even when the row view is recycled many times.
        holder.etPileNum.removeTextChangedListener(holder.pileNumWatcher);
        holder.etPileNum.addTextChangedListener(holder.pileNumWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The item is read from the view's tag when the text changes, not captured at bind
                // time, so edits always go to the item the field currently shows.
                WetJetPileCourse staff = (WetJetPileCourse) holder.etPileNum.getTag();
                staff.setPileNum(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // An empty or null pile number is shown as an empty field. Because the watcher is already
        // attached, the setText call also stores "" back into the item.
        if (!TextUtils.isEmpty(item.getPileNum())) {
            holder.etPileNum.setText(item.getPileNum());
        } else {
            holder.etPileNum.setText("");
        }
        // The total_num field follows the same order as the pile-number field: tag, clear focus,
        // swap the watcher, then set the text. Its watcher writes through setTotal.
        holder.total_num.setTag(item);
        holder.total_num.clearFocus();
        holder.total_num.removeTextChangedListener(holder.totalNumWatcher);
        holder.total_num.addTextChangedListener(holder.totalNumWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WetJetPileCourse staff = (WetJetPileCourse) holder.total_num.getTag();
                staff.setTotal(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!TextUtils.isEmpty(item.getTotal())) {
            holder.total_num.setText(item.getTotal());
        } else {
            holder.total_num.setText("");
        }
        // The total_length field feeds setTotal_pile_length using the same tag, swap-watcher and
        // setText sequence.
        holder.total_length.setTag(item);
        holder.total_length.clearFocus();
        holder.total_length.removeTextChangedListener(holder.totalLengthWatcher);
        holder.total_length.addTextChangedListener(holder.totalLengthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WetJetPileCourse staff = (WetJetPileCourse) holder.total_length.getTag();
                staff.setTotal_pile_length(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!TextUtils.isEmpty(item.getTotal_pile_length())) {
            holder.total_length.setText(item.getTotal_pile_length());
        } else {
            holder.total_length.setText("");
        }
        // The field named num writes into setTotal_had. It is bound in the same order as the other
        // three fields.
        holder.num.setTag(item);
        holder.num.clearFocus();
        holder.num.removeTextChangedListener(holder.numWatcher);
        holder.num.addTextChangedListener(holder.numWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                WetJetPileCourse staff = (WetJetPileCourse) holder.num.getTag();
                staff.setTotal_had(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!TextUtils.isEmpty(item.getTotal_had())) {
            holder.num.setText(item.getTotal_had());
        } else {
            holder.num.setText("");
        }
        // The click targets are tagged with the Integer position, not the item, because onClick
        // unboxes the tag as an int and passes that index to the listener.
        holder.llDrillStart.setTag(position);
        holder.llDrillStart.setOnClickListener(this);

        holder.llDrillEnd.setTag(position);
        holder.llDrillEnd.setOnClickListener(this);

        holder.ibBtn.setTag(position);
        holder.ibBtn.setOnClickListener(this);
        // Only the last row shows the add icon. For example, with 3 rows getCount() - 1 is 2, so
        // row 2 shows add and rows 0 and 1 show delete.
        holder.ibBtn.setImageResource(position == getCount() - 1 ? R.mipmap.add2 : R.mipmap.del);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every view that uses this adapter as its click listener carries an Integer position tag
        // set in getView, so this cast holds for all of them.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_add_wet_jet_pile_course_ll_drill_start_time :
                if (listener != null) {
                    listener.onSelectDrillStart(position);
                }
                break;

            case R.id.item_add_wet_jet_pile_course_ll_drill_end_time :
                if (listener != null) {
                    listener.onSelectDrillEnd(position);
                }
                break;

            case R.id.item_add_wet_jet_pile_course_ib_btn :
                if (listener != null) {
                    // The add-or-delete choice is recomputed from the current count at click time,
                    // using the same rule as the icon chosen in getView.
                    if (position == getCount() - 1) {
                        listener.onAddCourse(position);
                    } else {
                        listener.onDeleteCourse(position);
                    }
                }
                break;

            default :
                break;
        }
    }

    public void setOnWetJetPileCourseActionListener(AddWetJetPileCourseAdapter.OnWetJetPileCourseActionListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row. The four
     * watcher fields remember which TextWatcher is attached to each EditText, so the next bind can
     * remove it.
     */
    private final class ViewHolder {

        View llDrillStart;
        TextView tvDrillStart;
        View llDrillEnd;
        TextView tvDrillEnd;
        EditText etPileNum;
        EditText total_num;
        EditText total_length;
        EditText num;
        ImageButton ibBtn;
        TextWatcher pileNumWatcher;
        TextWatcher totalNumWatcher;
        TextWatcher totalLengthWatcher;
        TextWatcher numWatcher;

        public ViewHolder(View v) {
            total_num = (EditText) v.findViewById(R.id.total_num);
            total_length = (EditText) v.findViewById(R.id.total_length);
            llDrillStart = v.findViewById(R.id.item_add_wet_jet_pile_course_ll_drill_start_time);
            llDrillEnd = v.findViewById(R.id.item_add_wet_jet_pile_course_ll_drill_end_time);
            etPileNum = (EditText) v.findViewById(R.id.item_add_wet_jet_pile_course_et_pile_num);
            tvDrillStart = (TextView) v.findViewById(R.id.item_add_wet_jet_pile_course_tv_drill_start_time);
            tvDrillEnd = (TextView) v.findViewById(R.id.item_add_wet_jet_pile_course_tv_drill_end_time);
            num = (EditText)v.findViewById(R.id.num);
            ibBtn = (ImageButton) v.findViewById(R.id.item_add_wet_jet_pile_course_ib_btn);
        }

        /**
         * Fills only the two drill-time labels. The editable fields and their watchers are handled
         * in getView.
         */
        public void setContent(WetJetPileCourse item) {
            tvDrillStart.setText(item.getSide_begin());
            tvDrillEnd.setText(item.getSide_end());
        }
    }

    /**
     * Each callback receives the row position. The adapter never changes its list itself, so the
     * implementer must edit the list and refresh the adapter.
     */
    public interface OnWetJetPileCourseActionListener {

        void onSelectDrillStart(int position);

        void onSelectDrillEnd(int position);

        void onAddCourse(int position);

        void onDeleteCourse(int position);
    }
}
