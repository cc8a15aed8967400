/*
 * Shows each MudjackCourse as an editable list row and writes typed numbers straight into the
 * item. getView reuses rows through ViewHolder. It attaches three TextWatchers once per row view,
 * and those watchers find their item through the EditText tags, so a recycled row writes to
 * whatever item it now shows. The three time fields and the trailing button are routed through
 * onClick to the listener. The last row's button adds a course, and any other row's button deletes
 * its own.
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
import com.zentetro.cloud.model.MudjackCourse;

import java.util.List;

public class AddMudjackCourseAdapter extends ArrayAdapter<MudjackCourse> implements View.OnClickListener {
    private Context mContext;
    /**
     * Stays null until setOnMudjackCourseActionListener is called, and onClick ignores taps until
     * then.
     */
    private OnMudjackCourseActionListener listener;

    public AddMudjackCourseAdapter(Context context, List<MudjackCourse> objects) {
        super(context, 0, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_mudjack_course, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MudjackCourse item = getItem(position);
        holder.setContent(item);
        // The watcher below reads its item from this tag, so the tag must be updated before
        // setText, or the text would be written into the row's previous item.
        holder.etPoreNum.setTag(item);
        holder.etPoreNum.clearFocus();
        // Each watcher is added only on a row's first binding, and later bindings reuse it through
        // the updated tag.
        if (!holder.watched) holder.etPoreNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MudjackCourse staff = (MudjackCourse) holder.etPoreNum.getTag();
                staff.setPoreNum(s + "");
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // setText runs after the watcher exists, so the shown value is copied back into the same
        // item.
        if (!TextUtils.isEmpty(item.getPoreNum()))
            holder.etPoreNum.setText(item.getPoreNum());
        else holder.etPoreNum.setText("");

        holder.etReadNum.setTag(item);
        holder.etReadNum.clearFocus();
        if (!holder.watched) holder.etReadNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MudjackCourse staff = (MudjackCourse) holder.etReadNum.getTag();
                staff.setReadNum(s + "");
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (!TextUtils.isEmpty(item.getReadNum()))
            holder.etReadNum.setText(item.getReadNum());
        else holder.etReadNum.setText("");

        holder.etPluggingHoles.setTag(item);
        holder.etPluggingHoles.clearFocus();
        if (!holder.watched) holder.etPluggingHoles.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MudjackCourse staff = (MudjackCourse) holder.etPluggingHoles.getTag();
                staff.setPluggingHoles(s + "");
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Set only after all three watchers are attached, so the first binding of a row adds each
        // one exactly once.
        holder.watched = true;
        if (!TextUtils.isEmpty(item.getPluggingHoles()))
            holder.etPluggingHoles.setText(item.getPluggingHoles());
        else holder.etPluggingHoles.setText("");

        // Each clickable view carries the row position for onClick, and the adapter itself is the
        // single click handler.
        holder.llStart.setTag(position);
        holder.llStart.setOnClickListener(this);
        holder.llEnd.setTag(position);
        holder.llEnd.setOnClickListener(this);
        holder.llHolding.setTag(position);
        holder.llHolding.setOnClickListener(this);
        holder.ibBtn.setTag(position);
        holder.ibBtn.setOnClickListener(this);
        // Only the last row shows the add icon. With 3 rows, position 2 gets add2 and positions 0
        // and 1 get del.
        holder.ibBtn.setImageResource(position == getCount() - 1 ? R.mipmap.add2 : R.mipmap.del);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in getView, and the view id selects which callback
        // gets it.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_add_mudjack_course_ll_start_time:
                if (listener != null) {
                    listener.onSelectStart(position);
                }
                break;
            case R.id.item_add_mudjack_course_ll_end_time:
                if (listener != null) {
                    listener.onSelectEnd(position);
                }
                break;
            case R.id.item_add_mudjack_course_ll_holding_time:
                if (listener != null) {
                    listener.onSelectHolding(position);
                }
                break;
            case R.id.item_add_mudjack_course_ib_btn:
                if (listener != null) {
                    // The last-row test uses getCount at click time, so a list of 3 sends position
                    // 2 to onAddCourse and position 0 to onDeleteCourse.
                    if (position == getCount() - 1) {
                        listener.onAddCourse(position);
                    } else {
                        listener.onDeleteCourse(position);
                    }
                }
                break;
        }
    }

    public void setOnMudjackCourseActionListener(OnMudjackCourseActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback gets the row position that was tapped.
     */
    public interface OnMudjackCourseActionListener {
        void onSelectStart(int position);

        void onSelectEnd(int position);

        void onSelectHolding(int position);

        void onAddCourse(int position);

        void onDeleteCourse(int position);
    }

    private final class ViewHolder {
        View llStart;
        View llEnd;
        View llHolding;
        EditText etPoreNum;
        EditText etReadNum;
        EditText etPluggingHoles;
        TextView tvStart;
        TextView tvEnd;
        TextView tvHolding;
        ImageButton ibBtn;
        /**
         * False until getView has added the three watchers to this row's EditTexts.
         */
        boolean watched;

        public ViewHolder(View v) {
            llStart = v.findViewById(R.id.item_add_mudjack_course_ll_start_time);
            llEnd = v.findViewById(R.id.item_add_mudjack_course_ll_end_time);
            llHolding = v.findViewById(R.id.item_add_mudjack_course_ll_holding_time);
            etPoreNum = (EditText) v.findViewById(R.id.item_add_mudjack_course_et_pore_num);
            etReadNum = (EditText) v.findViewById(R.id.item_add_mudjack_course_et_read_num);
            etPluggingHoles = (EditText) v.findViewById(R.id.item_add_mudjack_course_et_plugging_holes);
            tvStart = (TextView) v.findViewById(R.id.item_add_mudjack_course_tv_start_time);
            tvEnd = (TextView) v.findViewById(R.id.item_add_mudjack_course_tv_end_time);
            tvHolding = (TextView) v.findViewById(R.id.item_add_mudjack_course_tv_holding_time);
            ibBtn = (ImageButton) v.findViewById(R.id.item_add_mudjack_course_ib_btn);
        }

        /**
         * The three time values are shown as they are, with no empty-value check, unlike the
         * editable fields.
         */
        public void setContent(MudjackCourse item) {
            tvStart.setText(item.getStartTime());
            tvEnd.setText(item.getEndTime());
            tvHolding.setText(item.getHoldingTime());
        }
    }
}
