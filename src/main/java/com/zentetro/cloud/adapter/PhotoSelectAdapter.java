/*
 * Shows a list of image paths as thumbnail rows and lets the user pick some of them. Every row's
 * ViewHolder reads and writes the one mListSelectedImages list. Because the selection is kept
 * there and not in the views, it survives view recycling and is redrawn on each bind. A click
 * toggles a path in or out of that list, refuses to add once mMaxNumber is reached, and reports
 * the outcome to the ImageSelectListener. Callers set the cap and the listener before use and read
 * the result through getSelectedImages.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.util.AlxImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectAdapter extends ArrayAdapter<String> {


    /**
     * Selected paths in the order they were picked. Lookups go by string equality, so two rows
     * with the same path share one selection.
     */
    private ArrayList<String> mListSelectedImages = new ArrayList<String>();

    private Context mContext;
    private AlxImageLoader alxImageLoader;
    /**
     * Stays 0 until setMaxNumber is called. With 0, the first pick already meets size() >=
     * mMaxNumber and only onImageNumMax fires.
     */
    private int mMaxNumber;
    private ImageSelectListener mImageSelectListener;

    public PhotoSelectAdapter(Context context, List<String> lis) {
        super(context, 0, lis);
        this.mContext = context;
        alxImageLoader = new com.zentetro.cloud.util.AlxImageLoader(context);
    }

    public void setMaxNumber(int maxNum) {
        mMaxNumber = maxNum;
    }

    public void setImageSelectListener(ImageSelectListener listener) {
        mImageSelectListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_select, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setContent(position);

        return convertView;
    }

    private final class ViewHolder {

        ImageView imgPhoto;
        ImageView imgSelectorFlag;

        public ViewHolder(View view) {
            imgPhoto = (ImageView) view.findViewById(R.id.item_photo_select_img);
            imgSelectorFlag = (ImageView) view.findViewById(R.id.item_photo_select_flag);
        }

        public void setContent(final int position) {

            final String photoPath = getItem(position);

            imgSelectorFlag.setColorFilter(null);

            // A fresh listener is set on each bind so it captures this row's photoPath, not the
            // path a recycled view showed before. With no listener set, clicks change nothing at
            // all.
            imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageSelectListener != null) {
                        if (mListSelectedImages.contains(photoPath)) {
                            mListSelectedImages.remove(photoPath);
                            imgSelectorFlag.setImageResource(R.mipmap.ic_picture_unselected);
                            imgPhoto.setColorFilter(null);
                            mImageSelectListener.onImageSelected(false);
                        } else {
                            // Example with a cap of 3: picks one to three are added, and the
                            // fourth finds size 3 >= 3 and is refused.
                            if (mListSelectedImages.size() >= mMaxNumber) {
                                mImageSelectListener.onImageNumMax();
                            } else {
                                mListSelectedImages.add(photoPath);
                                imgSelectorFlag.setImageResource(R.mipmap.ic_picture_selected);
                                imgPhoto.setColorFilter(Color.parseColor("#77000000"));
                                mImageSelectListener.onImageSelected(true);
                            }
                        }
                    }
                }
            });

            // Restores the flag icon and the translucent overlay from the shared list, since a
            // recycled view may still show another path's state.
            if (mListSelectedImages.contains(photoPath)) {
                imgSelectorFlag.setImageResource(R.mipmap.ic_picture_selected);
                imgPhoto.setColorFilter(Color.parseColor("#77000000"));
            } else {
                imgSelectorFlag.setImageResource(R.mipmap.ic_picture_unselected);
                imgPhoto.setColorFilter(null);
            }


            alxImageLoader.setAsyncBitmapFromSD(photoPath, imgPhoto, F.mDisplayWidth / 4, false, true, true);
        }
    }

    public interface ImageSelectListener {
        void onImageSelected(boolean selected);

        void onImageNumMax();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller alter the
     * selection.
     */
    public ArrayList<String> getSelectedImages() {
        return mListSelectedImages;
    }

    /**
     * Does not call notifyDataSetChanged, so rows on screen keep their selected look until they
     * are bound again.
     */
    public void clearSelectionList() {
        mListSelectedImages.clear();
    }
}
