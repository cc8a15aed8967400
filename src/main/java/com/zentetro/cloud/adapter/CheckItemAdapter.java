/*
 * Presents SelectType options as checkboxes and tracks which are ticked in a boolean array indexed
 * by list position. setCheckedItems seeds that array from a set of ids. getView binds each
 * checkbox to its slot and writes toggles back into it, and getChecked hands the array to the
 * caller to read the selection. setCheckEnable only affects rows bound after the call.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.SelectType;

import java.util.List;

public class CheckItemAdapter extends ArrayAdapter<SelectType> {

    private Context mContext;
    /**
     * Sized once from the initial list, so its slots match positions only while the list keeps
     * that size.
     */
    private boolean[] mChecked;
    private long[] checkedItems;
    private boolean enabled = true;

    public CheckItemAdapter(Context context, List<SelectType> objects) {
        super(context, 0, objects);
        mContext = context;
        // Every slot starts false until setCheckedItems is called.
        mChecked = new boolean[objects.size()];
    }

    /**
     * Rescans every position, so earlier toggles are overwritten, and ids not in the list are
     * ignored. Ids {5, 9} over items with ids 3, 5 and 7 give false, true, false.
     */
    public void setCheckedItems(long[] checkedItem) {
        this.checkedItems = checkedItem;
        for (int i = 0; i < mChecked.length; i++) {
            mChecked[i] = isChecked(getItem(i).getId());
        }
    }

    public void setCheckEnable(boolean enable){
        enabled = enable;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SelectType item = getItem(position);
        holder.setContent(item);

        // The listener is replaced before setChecked below. Otherwise the old listener of a
        // recycled row would fire on setChecked and write this row's state into the previous row's
        // slot.
        holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mChecked[position] = isChecked;
            }
        });

        // The flag is seeded from checkedItems in setCheckedItems, so a rebind keeps any earlier
        // toggle for this row.
        holder.cbCheck.setChecked(mChecked[position]);
        return convertView;
    }

    /**
     * Linear search over checkedItems; a null array counts as nothing checked.
     */
    private boolean isChecked(long id) {
        boolean checked = false;
        if (checkedItems != null) {
            for (long item : checkedItems) {
                if (item == id) {
                    checked = true;
                    break;
                }
            }
        }
        return checked;
    }

    /**
     * Returns the live array, so toggles made after this call also show up in it.
     */
    public boolean[] getChecked() {
        return mChecked;
    }

    private final class ViewHolder {
        CheckBox cbCheck;

        public ViewHolder(View v) {
            cbCheck = (CheckBox) v.findViewById(R.id.item_check_item_cb_check);
        }

        public void setContent(SelectType item) {
            cbCheck.setText(item.getName());
            cbCheck.setEnabled(enabled);
        }
    }
}
