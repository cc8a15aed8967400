/*
 * Lists document types with an icon, a type name, a done/needed count and a progress bar for the
 * same ratio. Icons load through ImageLoaderUtil with display options built once in the
 * constructor and shared by all rows, so each bind only starts a load. Rows are recycled through a
 * ViewHolder stored in the view's tag.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.DocumentType;
import com.zentetro.common.util.ImageLoaderUtil;

import java.util.List;

public class DocumentTypeAdapter extends ArrayAdapter<DocumentType> {

    /**
     * Built once per adapter rather than per row, since every icon uses the same placeholder and
     * caching rules.
     */
    private DisplayImageOptions options;

    private Context mContext;

    public DocumentTypeAdapter(Context context, List<DocumentType> objects) {
        super(context, 0, objects);
        mContext = context;

        options = new DisplayImageOptions.Builder()
                // 在ImageView加载过程中显示图片
                .showImageOnLoading(R.mipmap.ic_default_icon)
                        // image连接地址为空时
                .showImageForEmptyUri(R.mipmap.ic_default_icon)
                        // image加载失败
                .showImageOnFail(R.mipmap.ic_default_icon)
                        // 开启内存缓存
                .cacheInMemory(true)
                        // 开启硬盘缓存(下载)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Inflates item_document_type only when convertView is null; otherwise reuses the holder from
     * the tag and rebinds it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_document_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DocumentType item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {

        private ImageView imgIcon;

        private TextView tvType;

        private TextView tvPercent;

        private ProgressBar pbPercent;

        public ViewHolder(View v) {
            imgIcon = (ImageView) v.findViewById(R.id.item_document_type_img_icon);
            tvType = (TextView) v.findViewById(R.id.item_document_type_tv_type);
            tvPercent = (TextView) v.findViewById(R.id.item_document_type_tv_percent);
            pbPercent = (ProgressBar) v.findViewById(R.id.item_document_type_pb_percent);
        }

        public void setContent(DocumentType item) {
            ImageLoaderUtil.display(item.getLogo(), imgIcon, options);
            tvType.setText(item.getType());
            // Shows the raw counts, so 3 done of 8 needed reads "3/8".
            tvPercent.setText(item.getNum() + "/" + item.getNeedCheckNum());
            // With a needed count of 0, the division below would throw ArithmeticException.
            if (item.getNeedCheckNum() != 0) {
                // Multiplying before dividing keeps integer division from truncating the fraction
                // to zero first: 3 * 100 / 8 gives 37, while 3 / 8 * 100 would give 0.
                pbPercent.setProgress(item.getNum() * 100 / item.getNeedCheckNum());
            } else {
                // A needed count of zero shows an empty bar, and resetting it also clears progress
                // left by a recycled row.
                pbPercent.setProgress(0);
            }
        }
    }


}
