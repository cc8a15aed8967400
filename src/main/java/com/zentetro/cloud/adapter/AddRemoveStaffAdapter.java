/*
 * Shows each RemoveStaff as a row with a staff name and a removal time, both filled from the item,
 * plus an editable intention text stored back into the item. The name and time areas only report
 * taps to the listener, which does the picking. The trailing button adds a row when it sits on the
 * last row and deletes the row anywhere else. A single onClick handles all three clickable views
 * and dispatches by view id. It reads the row position from each view's tag.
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
import com.zentetro.cloud.model.RemoveStaff;
import com.zentetro.cloud.model.SelectType;

import java.util.List;

public class AddRemoveStaffAdapter extends ArrayAdapter<RemoveStaff> implements View.OnClickListener {

    private Context mContext;
    private OnRemoveStaffListener listener;

    public AddRemoveStaffAdapter(Context context, List<RemoveStaff> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Watchers are attached only when the row is freshly inflated. A recycled row keeps its
        // one watcher, which follows the item through the tag set below.
        boolean newRow = convertView == null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_remove_staff, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RemoveStaff item = getItem(position);

        holder.setContent(item);

        // Set before the setText below so the watcher updates this item, not the one the recycled
        // row showed before.
        holder.etIntention.setTag(item);
        holder.etIntention.clearFocus();
        final ViewHolder holderRef = holder;
        if (newRow) holder.etIntention.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RemoveStaff staff = (RemoveStaff) holderRef.etIntention.getTag();
                staff.setIntention("" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setText fires the watcher, which stores the same text back into the item.
        if (!TextUtils.isEmpty(item.getIntention())) {
            holder.etIntention.setText(item.getIntention());
        } else {
            holder.etIntention.setText("");
        }

        // Each clickable view stores its row position as a tag, because this single
        // OnClickListener instance serves every row.
        holder.llName.setTag(position);
        holder.llName.setOnClickListener(this);

        holder.llRemoveTime.setTag(position);
        holder.llRemoveTime.setOnClickListener(this);

        holder.ibBtn.setTag(position);
        holder.ibBtn.setOnClickListener(this);

        // Shows the add icon only on the last row, matching the add-or-delete test in onClick.
        holder.ibBtn.setImageResource(position == getCount() - 1? R.mipmap.add2: R.mipmap.del);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener has an Integer position tag, so the cast holds for
        // them.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_add_remove_staff_ll_name:
                if (listener != null) {
                    listener.onSelectStaff(position);
                }
                break;
            case R.id.item_add_remove_staff_ll_remove_time:
                if (listener != null) {
                    listener.onSelectRemoveTime(position);
                }
                break;
            case R.id.item_add_remove_staff_ib_btn:
                if (listener != null) {
                    // With 4 rows, a tap at position 3 asks to add an item, and a tap at positions
                    // 0 to 2 asks to delete that row.
                    if (position == getCount() - 1) {
                        listener.onAddItem(position);
                    } else {
                        listener.onDeleteItem(position);
                    }
                }
                break;
        }
    }

    public void setOnRemoveStaffListener(OnRemoveStaffListener listener) {
        this.listener = listener;
    }

    private final class ViewHolder {

        View llName;
        TextView tvName;
        View llRemoveTime;
        TextView tvRemoveTime;
        EditText etIntention;
        ImageButton ibBtn;

        public ViewHolder(View v) {
            llName = v.findViewById(R.id.item_add_remove_staff_ll_name);
            llRemoveTime = v.findViewById(R.id.item_add_remove_staff_ll_remove_time);
            tvName = (TextView) v.findViewById(R.id.item_add_remove_staff_tv_name);
            tvRemoveTime = (TextView) v.findViewById(R.id.item_add_remove_staff_tv_remove_time);
            etIntention = (EditText) v.findViewById(R.id.item_add_remove_staff_et_intention);
            ibBtn = (ImageButton) v.findViewById(R.id.item_add_remove_staff_ib_btn);
        }

        public void setContent(RemoveStaff item) {
            // A missing SelectType leaves the name label empty instead of failing.
            SelectType st = item.getSelectType();
            tvName.setText(st != null ? item.getSelectType().getName() : "");
            // The removal time is shown exactly as the item stores it.
            tvRemoveTime.setText(item.getRemoveTime());
        }
    }

    public interface OnRemoveStaffListener {

        void onSelectStaff(int position);

        void onSelectRemoveTime(int position);

        void onAddItem(int position);

        void onDeleteItem(int position);
    }
}
