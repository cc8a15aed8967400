/*
 * Lists staff assignment rows, each with a chosen staff member, a start time and an end time, and
 * forwards taps to a listener. getView stores the row position in the tag of each tappable area
 * and registers the adapter as its click listener. onClick reads that tag back and calls the
 * matching listener method. The last row's button adds a row and every other row's button deletes
 * its own, and taps do nothing while no listener is set.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ApplicableStaff;
import com.zentetro.cloud.model.ApplyStaff;

import java.util.List;

public class AddApplyStaffAdapter extends ArrayAdapter<ApplyStaff> implements View.OnClickListener {

    private Context mContext;

    /**
     * Optional. It is set through setOnAddApplyStaffListener and checked for null before each
     * call.
     */
    private OnAddApplyStaffListener listener;

    public interface OnAddApplyStaffListener {
        void onSelectStaff(int position);

        void onSelectStartTime(int position);

        void onSelectEndTime(int position);

        void onAddItem(int position);

        void onDeleteItem(int position);
    }

    public AddApplyStaffAdapter(Context context, List<ApplyStaff> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    /**
     * A holder is inflated and cached only for new rows; recycled rows reuse the holder stored in
     * their tag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_apply_staff, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ApplyStaff item = getItem(position);

        viewHolder.setContent(item);
        // Tags are rewritten on every bind because a recycled row still holds the position of the
        // row it showed before.
        viewHolder.llName.setTag(position);
        viewHolder.llName.setOnClickListener(this);
        viewHolder.llStartTime.setTag(position);
        viewHolder.llStartTime.setOnClickListener(this);
        viewHolder.llEndTime.setTag(position);
        viewHolder.llEndTime.setOnClickListener(this);
        viewHolder.ibBtn.setTag(position);
        viewHolder.ibBtn.setOnClickListener(this);
        // The icon choice matches the add/delete test in onClick; for example, with 3 rows,
        // positions 0 and 1 show delete and position 2 shows add.
        viewHolder.ibBtn.setImageResource(position == getCount() - 1 ? R.mipmap.add2 : R.mipmap.del);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener got an Integer position tag in getView, so the cast
        // holds.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_add_apply_staff_ll_name:
                if (listener != null) {
                    listener.onSelectStaff(position);
                }
                break;
            case R.id.item_add_apply_staff_ll_start_time:
                if (listener != null) {
                    listener.onSelectStartTime(position);
                }
                break;
            case R.id.item_add_apply_staff_ll_end_time:
                if (listener != null) {
                    listener.onSelectEndTime(position);
                }
                break;
            case R.id.item_add_apply_staff_ib_btn:
                if (listener != null) {
                    // This uses the same last-row test as the icon and checks it against the count
                    // at tap time, so after a delete the new last row gets the add button when it
                    // is next bound.
                    if (position == getCount() - 1) {
                        listener.onAddItem(position);
                    } else {
                        listener.onDeleteItem(position);
                    }
                }
                break;
            default:
                break;
        }
    }

    private final class ViewHolder {

        View llName;
        View llPosition;
        View llStartTime;
        View llEndTime;

        TextView tvName;
        TextView tvPosition;
        TextView tvStartTime;
        TextView tvEndTime;

        ImageButton ibBtn;

        public ViewHolder(View view) {
            llName = view.findViewById(R.id.item_add_apply_staff_ll_name);
            llPosition = view.findViewById(R.id.item_add_apply_staff_ll_position);
            llStartTime = view.findViewById(R.id.item_add_apply_staff_ll_start_time);
            llEndTime = view.findViewById(R.id.item_add_apply_staff_ll_end_time);

            tvName = (TextView) view.findViewById(R.id.item_add_apply_staff_tv_name);
            tvPosition = (TextView) view.findViewById(R.id.item_add_apply_staff_tv_position);
            tvStartTime = (TextView) view.findViewById(R.id.item_add_apply_staff_tv_start_time);
            tvEndTime = (TextView) view.findViewById(R.id.item_add_apply_staff_tv_end_time);

            ibBtn = (ImageButton) view.findViewById(R.id.item_add_apply_staff_ib_btn);
        }

        /**
         * Rows with no chosen staff member show empty name and position text instead of passing
         * null values.
         */
        public void setContent(ApplyStaff item) {
            ApplicableStaff applicableStaff = item.getApplicableStaff();

            tvName.setText(applicableStaff != null ? applicableStaff.getName() : "");
            tvPosition.setText(applicableStaff != null ? applicableStaff.getItemName() : "");
            tvStartTime.setText(item.getStartTime());
            tvEndTime.setText(item.getEndTime());
        }
    }

    public void setOnAddApplyStaffListener(OnAddApplyStaffListener listener) {
        this.listener = listener;
    }
}
