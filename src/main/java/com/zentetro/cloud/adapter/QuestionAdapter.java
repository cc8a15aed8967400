/*
 * Lists questions with a picture, author, title, time and answer count, inflating item_question
 * for each new row. getView reuses a recycled row through the ViewHolder kept in its tag, binds
 * the item and registers the adapter as click handler on the count view. The divider is hidden
 * only on the last row. Pictures load through ImageLoaderUtil with one options object built in the
 * constructor.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Question;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.SelectableRoundedImageView;

import java.util.List;

/**
 * 问答
 */
public class QuestionAdapter extends ArrayAdapter<Question> implements View.OnClickListener {
    private Context mContext;
    /**
     * Created once and shared by every row's image request.
     */
    private DisplayImageOptions options;

    public QuestionAdapter(Context context, List<Question> objects) {
        super(context, 0, objects);
        this.mContext = context;

        // Shows the same default image while loading, for an empty URI and on failure, with memory
        // and disk caching and RGB_565 bitmaps at 2 bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.question_default_bg)
                .showImageForEmptyUri(R.mipmap.question_default_bg)
                .showImageOnFail(R.mipmap.question_default_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only rows that are not recycled are inflated and looked up; reused rows take their
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Question item = getItem(position);
        holder.setContent(item);
        // Clicks on the count view go to this adapter's onClick.
        holder.tvComment.setOnClickListener(this);
        // Reset on every bind so a recycled row that was last shows its divider again; with 6
        // items only position 5 is GONE.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Caches the picture, four text views and divider of one item_question row.
     */
    private final class ViewHolder {
        SelectableRoundedImageView imgPic;
        TextView tvName;
        TextView tvDesc;
        TextView tvTime;
        TextView tvComment;
        View divider;

        public ViewHolder(View v) {
            imgPic = (SelectableRoundedImageView) v.findViewById(R.id.item_question_img_pic);
            tvName = (TextView) v.findViewById(R.id.item_question_tv_name);
            tvDesc = (TextView) v.findViewById(R.id.item_question_tv_desc);
            tvTime = (TextView) v.findViewById(R.id.item_question_tv_time);
            tvComment = (TextView) v.findViewById(R.id.item_question_tv_comment);
            divider = v.findViewById(R.id.item_question_divider);
        }

        public void setContent(Question item) {
            // Requested on every bind, so a recycled image view is given this question's image or
            // the default.
            ImageLoaderUtil.display(item.getImgUrl(), imgPic, options);
            tvName.setText(item.getAuthor());
            tvDesc.setText(item.getTitle());
            tvTime.setText(item.getCreateTime());
            // Concatenating with an empty string passes the answer count to setText as text.
            tvComment.setText(item.getAnswerNum() + "");
        }
    }
}
