/*
 * Shows function entries as rows with an icon loaded by URL, a name, and a count badge shown only
 * when the item's notice count is positive. Image options are built once in the constructor and
 * shared by all rows. getView inflates item_function only when no recycled view exists and rebinds
 * through the ViewHolder kept in the tag. setSSPCnt stores a count and redraws the list, while the
 * badge number is read from each item's getNotice.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.FunctionItem;
import com.zentetro.common.util.ImageLoaderUtil;

import java.util.List;

public class FunctionItemAdapter extends ArrayAdapter<FunctionItem> {

    /**
     * Created once, so every row's icon load uses the same placeholder and cache settings.
     */
    private DisplayImageOptions options;

    private Context mContext;

    private int sspCnt = 0;

    public FunctionItemAdapter(Context context, List<FunctionItem> objects) {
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

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_function, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FunctionItem item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    public void setSSPCnt(int cnt) {
        sspCnt = cnt;
        // Redraws the visible rows after the count changes.
        notifyDataSetChanged();
    }

    private final class ViewHolder {

        private ImageView imgIcon;

        private ImageView imgNotice;

        private TextView tvName;

        private TextView tvSSPCnt;

        public ViewHolder(View v) {
            imgIcon = (ImageView) v.findViewById(R.id.item_function_img_icon);
            imgNotice = (ImageView) v.findViewById(R.id.item_function_img_notice);
            tvName = (TextView) v.findViewById(R.id.item_function_tv_name);
            tvSSPCnt = (TextView) v.findViewById(R.id.item_function_tv_ssp_cnt);
        }

        public void setContent(FunctionItem item) {
            ImageLoaderUtil.display(item.getImg(), imgIcon, options);
            tvName.setText(item.getName());
            // For zero or negative counts the badge is INVISIBLE rather than GONE, so it keeps its
            // space in the layout; notice 0 hides it and notice 4 shows it.
            tvSSPCnt.setVisibility(item.getNotice() > 0 ? View.VISIBLE : View.INVISIBLE);
            // Text is set even when the badge is hidden, so a recycled row never keeps an old
            // number; the empty-string prefix turns the count into text, e.g. 4 becomes "4".
            tvSSPCnt.setText("" + item.getNotice());
        }
    }
}
