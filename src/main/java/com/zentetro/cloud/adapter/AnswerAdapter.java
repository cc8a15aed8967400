/*
 * Shows Answer items as rows with an avatar, author name, time, an HTML body rendered in a
 * TouchyWebView, and a praise count with an icon. getView reuses a ViewHolder kept in the row tag
 * and tags the praise view with the row position. Tapping the praise view calls the listener set
 * by setOnAnswerActionListener with that position.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Answer;
import com.zentetro.cloud.view.TouchyWebView;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.SelectableRoundedImageView;

import java.util.List;

public class AnswerAdapter extends ArrayAdapter<Answer> implements View.OnClickListener {

    private Context mContext;
    private DisplayImageOptions options;
    private OnAnswerActionListener listener;

    public AnswerAdapter(Context context, List<Answer> objects) {
        super(context, 0, objects);
        mContext = context;
        // One set of image options is shared by all rows. The default avatar is shown while
        // loading, for an empty URI and on failure, and images are cached in memory and on disk.
        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap
        // memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.img_avatar_default)
                .showImageForEmptyUri(R.mipmap.img_avatar_default)
                .showImageOnFail(R.mipmap.img_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_answer, null);
            holder      = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder      = (ViewHolder) convertView.getTag();
        }

        Answer item = getItem(position);
        holder.setContent(item);
        // The praise view carries the Integer position, which onClick unboxes to tell the listener
        // which answer was tapped.
        holder.tvPraise.setTag(position);
        holder.tvPraise.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the praise view is given this listener, and it is always tagged with a position in
        // getView.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_answer_tv_praise :
                if (listener != null) {
                    listener.onAnswerPraise(position);
                }
                break;

            default:
                break;
        }
    }

    public void setOnAnswerActionListener(OnAnswerActionListener listener) {
        this.listener = listener;
    }

    private final class ViewHolder {
        SelectableRoundedImageView imgAvatar;
        TextView tvName;
        TextView tvTime;
        private TouchyWebView mWebContent;
        TextView tvPraise;

        public ViewHolder(View v) {
            imgAvatar   = (SelectableRoundedImageView) v.findViewById(R.id.item_answer_img_avatar);
            tvName      = (TextView) v.findViewById(R.id.item_answer_tv_name);
            tvTime      = (TextView) v.findViewById(R.id.item_answer_tv_time);
            mWebContent = (TouchyWebView) v.findViewById(R.id.item_answer_web_content);
            tvPraise    = (TextView) v.findViewById(R.id.item_answer_tv_praise);
        }

        public void setContent(Answer item) {
            ImageLoaderUtil.display(item.getImage(), imgAvatar, options);
            tvName.setText(item.getCreatedBy());
            tvTime.setText(item.getTime());
            String desc = item.getAnswer();
            // When the answer text is empty, an empty document is loaded so that a recycled row
            // does not keep showing the previous answer's HTML.
            if (!TextUtils.isEmpty(desc)) {
                mWebContent.getSettings().setUseWideViewPort(true);
                mWebContent.getSettings().setLoadWithOverviewMode(true);
                mWebContent.getSettings().setDefaultTextEncodingName("utf-8");
                // TEXT_AUTOSIZING exists from API 19 (KitKat) onward, so older devices fall back
                // to the NORMAL layout algorithm.
                if (Build.VERSION.SDK_INT >= 19) {
                    mWebContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } else {
                    mWebContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }
                // The answer is passed to loadDataWithBaseURL as UTF-8 HTML.
                mWebContent.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);
            } else {
                mWebContent.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            }
            // Concatenating with "" turns the count into a String, so TextView shows it as text. A
            // bare int would pick the setText(int) overload, which treats its argument as a
            // resource id.
            tvPraise.setText(item.getPraiseNum()+"");
            // The left-side drawable is the highlighted icon when the current answer is praised
            // and the plain icon otherwise. The other three sides are 0, meaning no drawable.
            tvPraise.setCompoundDrawablesWithIntrinsicBounds(item.isPraised() ? R.mipmap.zan_h: R.mipmap.zan, 0, 0, 0);
        }
    }

    public interface OnAnswerActionListener {
        void onAnswerPraise(int position);
    }
}
