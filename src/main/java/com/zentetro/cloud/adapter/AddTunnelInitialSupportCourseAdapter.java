/*
 * Shows an editable list of course rows, one per TunnelInitialSupportCourse, each with a name box,
 * start and end time areas and a button. getView reuses rows through ViewHolder and copies typed
 * names straight into the item through a TextWatcher. It also tags the clickable views with the
 * row position. onClick turns taps into listener calls, so picking times and adding or removing
 * rows are left to whoever registers the listener; the adapter never changes its own list.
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
import com.zentetro.cloud.model.TunnelInitialSupportCourse;

import java.util.List;

/**
 * One instance handles clicks for every row's time areas and button, telling them apart by view
 * id.
 */
public class AddTunnelInitialSupportCourseAdapter extends ArrayAdapter<TunnelInitialSupportCourse> implements View.OnClickListener{

    private Context mContext;
    /**
     * Null until set; while it is null, taps are ignored.
     */
    private OnTunnelInitialSupportCourseActionListener listener;

    public AddTunnelInitialSupportCourseAdapter(Context context, List<TunnelInitialSupportCourse> objects) {
        super(context, 0, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_add_tunnel_initial_support_course, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        TunnelInitialSupportCourse tunnelInitialSupportCourse = getItem(position);
        holder.setContent(tunnelInitialSupportCourse);
        // The tag must be set before setText below. The watcher reads the tag, so the change event
        // from setText writes into this item rather than into the item the recycled row showed
        // before.
        holder.etItemName.setTag(tunnelInitialSupportCourse);
        holder.etItemName.clearFocus();

        final ViewHolder boundHolder = holder;
        // The one watcher on this edit box reads the tag, so it writes into the current item.
        if(holder.watcher != null){
            // Removing the previous watcher stops a recycled row from collecting watchers, each of
            // which would fire on every keystroke.
            holder.etItemName.removeTextChangedListener(holder.watcher);
        }
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TunnelInitialSupportCourse updateTunnelInitialSupportCourse =
                        (TunnelInitialSupportCourse) boundHolder.etItemName.getTag();
                // Turns the CharSequence into a String, so the item stores a snapshot rather than
                // the live editable text.
                updateTunnelInitialSupportCourse.setItemName(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.etItemName.addTextChangedListener(holder.watcher);

        // A null or empty name clears the box, so a recycled row never keeps the previous item's
        // text.
        if(!TextUtils.isEmpty(tunnelInitialSupportCourse.getItemName())){
            holder.etItemName.setText(tunnelInitialSupportCourse.getItemName());
        } else{
            holder.etItemName.setText("");
        }

        // Positions go into tags because one listener serves every row; onClick reads them back.
        holder.llStart.setTag(position);
        holder.llStart.setOnClickListener(this);
        holder.llEnd.setTag(position);
        holder.llEnd.setOnClickListener(this);
        holder.ibBtn.setTag(position);
        holder.ibBtn.setOnClickListener(this);
        // Only the last row shows the add icon. With three items, positions 0 and 1 get del and
        // position 2 gets add2.
        holder.ibBtn.setImageResource(position == getCount() - 1 ?
                R.mipmap.add2 : R.mipmap.del);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the boxed Integer set in getView, unboxed here.
        int position = (int) v.getTag();
        switch (v.getId()){
            case R.id.item_add_tunnel_initial_support_course_ll_start_time:
                if(listener != null){
                    listener.onSelectStart(position);
                }
                break;
            case R.id.item_add_tunnel_initial_support_course_ll_end_time:
                if(listener != null){
                    listener.onSelectEnd(position);
                }
                break;
            case R.id.item_add_tunnel_initial_support_course_ib_btn:
                if(listener != null){
                    // Uses the same last-row test as the icon choice, so a tap matches what the
                    // row shows: with three items, position 2 adds and position 0 or 1 deletes.
                    if(position == getCount() - 1){
                        listener.onAddCourse(position);
                    } else{
                        listener.onDeleteCourse(position);
                    }
                }
                break;
        }
    }

    /**
     * Caches a row's child views once per inflated row, so rebinding skips findViewById.
     */
    private final class ViewHolder{
        View llStart;
        View llEnd;
        EditText etItemName;
        TextView tvStartTime;
        TextView tvEndTime;
        ImageButton ibBtn;
        /**
         * Remembers the watcher attached to etItemName so the next bind of this row can remove it.
         */
        TextWatcher watcher;

        public ViewHolder(View v){
            llStart = v.findViewById(R.id.item_add_tunnel_initial_support_course_ll_start_time);
            llEnd = v.findViewById(R.id.item_add_tunnel_initial_support_course_ll_end_time);
            etItemName = (EditText) v.findViewById(R.id.item_add_tunnel_initial_support_course_et_item_name);
            tvStartTime = (TextView) v.findViewById(R.id.item_add_tunnel_initial_support_course_tv_start_time);
            tvEndTime = (TextView) v.findViewById(R.id.item_add_tunnel_initial_support_course_tv_end_time);
            ibBtn = (ImageButton) v.findViewById(R.id.item_add_tunnel_initial_support_course_ib_btn);
        }

        /**
         * Fills only the two time labels; the name box is bound in getView together with its
         * watcher.
         */
        public void setContent(TunnelInitialSupportCourse item){
            tvStartTime.setText(item.getStartTime());
            tvEndTime.setText(item.getEndTime());
        }
    }

    public void setOnTunnelInitialSupportCourseActionListener(
            OnTunnelInitialSupportCourseActionListener l){
        listener = l;
    }

    /**
     * Each callback gets the position of the row the tap came from.
     */
    public interface OnTunnelInitialSupportCourseActionListener{
        void onSelectStart(int position);
        void onSelectEnd(int position);
        void onAddCourse(int position);
        void onDeleteCourse(int position);
    }
}
