/*
 * Backs a list of check entries where each row shows a photo thumbnail, an editable description
 * and a button that adds or removes a row. getView binds a CheckInfo to a recycled row through a
 * ViewHolder. It also wires a TextWatcher that writes edits straight back into the bound
 * CheckInfo. Photo and row-button clicks go through onClick to an OnAddCheckInfoListener. Each
 * clickable view carries its row position as its tag, which onClick reads to tell the listener
 * which item was hit.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.CheckInfo;
import com.zentetro.cloud.util.AlxImageLoader;
import com.zentetro.common.view.SelectableRoundedImageView;

import java.util.List;

public class AddCheckInfoAdapter extends ArrayAdapter<CheckInfo> implements View.OnClickListener {

    private Context mContext;

    public AddCheckInfoAdapter(Context context, List<CheckInfo> objects) {
        super(context, 0, objects);
        mContext = context;
        alxImageLoader = new AlxImageLoader(context);
    }

    /**
     * Loads thumbnails from storage asynchronously; it is created once in the constructor and used
     * by every ViewHolder.
     */
    private AlxImageLoader alxImageLoader;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_check_info, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CheckInfo item = getItem(position);
        holder.setContent(item);
        // The description field's tag is the item bound right now, so the watcher below looks up
        // the present item rather than the one the view was first inflated for.
        holder.etDesc.setTag(item);
        holder.etDesc.clearFocus();
        final ViewHolder finalHolder = holder;
        // A recycled row still has the watcher from its previous binding, and removing it first
        // keeps edits from reaching two items. On a freshly inflated row the watcher is still
        // null, so this step is skipped.
        if (holder.descWatcher != null) {
            holder.etDesc.removeTextChangedListener(holder.descWatcher);
        }
        holder.descWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CheckInfo checkInfo = (CheckInfo) finalHolder.etDesc.getTag();
                checkInfo.setDesc(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.etDesc.addTextChangedListener(holder.descWatcher);
        // The watcher is already attached, so this setText also passes through onTextChanged and
        // stores the shown text back into the item. A null or empty description shows as an empty
        // field.
        if (!TextUtils.isEmpty(item.getDesc())) {
            holder.etDesc.setText(item.getDesc());
        } else {
            holder.etDesc.setText("");
        }
        holder.btnDelete.setTag(position);
        holder.btnDelete.setOnClickListener(this);
        holder.imgAdd.setTag(position);
        holder.imgAdd.setOnClickListener(this);
        holder.ibBtn.setTag(position);
        holder.ibBtn.setOnClickListener(this);
        // Example: with 3 items, rows 0 and 1 show the delete icon and row 2 shows the add icon.
        // onClick uses the same last-row test to choose between onAddItem and onDeleteItem.
        holder.ibBtn.setImageResource(position == (getCount() - 1) ? R.mipmap.add2 : R.mipmap.del);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener got an Integer position tag in getView, so this
        // unboxing cast holds.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_add_check_info_img_btn_delete:
                // With no listener set, every click here is ignored.
                if (listener != null) {
                    listener.onSelectPhotoDelete(position);
                }
                break;
            case R.id.item_add_check_info_img_btn_add:
                if (listener != null) {
                    listener.onAddPhoto(position);
                }
                break;
            case R.id.item_add_check_info_ib_btn:
                if (listener != null) {
                    if (position == (getCount() - 1)) {
                        listener.onAddItem(position);
                    } else {
                        listener.onDeleteItem(position);
                    }
                }
                break;
        }
    }

    private final class ViewHolder {
        TextView etDesc;
        SelectableRoundedImageView imageView;
        ImageView btnDelete;
        ImageView imgAdd;
        ImageButton ibBtn;
        TextWatcher descWatcher;

        public ViewHolder(View v) {
            etDesc = (TextView) v.findViewById(R.id.item_add_check_info_et_desc);
            imageView = (SelectableRoundedImageView) v.findViewById(R.id.item_add_check_info_img);
            btnDelete = (ImageView) v.findViewById(R.id.item_add_check_info_img_btn_delete);
            imgAdd = (ImageView) v.findViewById(R.id.item_add_check_info_img_btn_add);
            ibBtn = (ImageButton) v.findViewById(R.id.item_add_check_info_ib_btn);
        }

        public void setContent(CheckInfo item) {
            boolean hasPhoto = false;
            // A row counts as having a photo only when its file path is non-empty; this decides
            // which of the delete and add buttons is shown.
            if (!TextUtils.isEmpty(item.getFilePath())) {
                hasPhoto = true;
            }
            // The target width is a quarter of the display width held in F.
            alxImageLoader.setAsyncBitmapFromSD(item.getFilePath(), imageView, F.mDisplayWidth / 4, false,
                    true, true);
            // INVISIBLE rather than GONE keeps the space of both buttons in the layout, so the row
            // does not shift when a photo is added or removed.
            btnDelete.setVisibility(hasPhoto ? View.VISIBLE : View.INVISIBLE);
            imgAdd.setVisibility(hasPhoto ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private OnAddCheckInfoListener listener;

    public void setOnAddCheckInfoListener(OnAddCheckInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the adapter position of the clicked row, read from the view's tag.
     */
    public interface OnAddCheckInfoListener {
        void onSelectPhotoDelete(int position);

        void onAddPhoto(int position);

        void onDeleteItem(int position);

        void onAddItem(int position);
    }
}
