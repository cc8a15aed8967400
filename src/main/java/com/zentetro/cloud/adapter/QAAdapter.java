/*
 * Lists questions with a picture, author, title, time and answer count, and passes taps on each
 * row's answer button to an OnQaActionListener. getView stores the row position as the button's
 * tag and registers the adapter itself as the click handler. onClick reads the tag back and hands
 * that position to the listener. Pictures load through ImageLoaderUtil with one options object
 * built in the constructor.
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
public class QAAdapter extends ArrayAdapter<Question> implements View.OnClickListener {
    private Context mContext;
    /**
     * Shared by all rows: the same default image is used while loading, for an empty URI and on
     * failure, with memory and disk caching and RGB_565, which uses 2 bytes per pixel.
     */
    private DisplayImageOptions options;
    /**
     * May stay null, in which case taps on the answer button are ignored.
     */
    private OnQaActionListener listener;

    public QAAdapter(Context context, List<Question> objects) {
        super(context, 0, objects);
        this.mContext = context;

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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_qa, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Question item = getItem(position);
        holder.setContent(item);
        // Must be rewritten on every bind, because a recycled row's button keeps the tag of its
        // earlier position and onClick reads this tag to pick the question.
        holder.btnAnswer.setTag(position);
        // One handler serves every row, and the tagged position tells the rows apart.
        holder.btnAnswer.setOnClickListener(this);
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The tag was boxed from the int position in getView, so only views configured there
        // should reach this handler.
        int position = (int) view.getTag();
        switch (view.getId()) {
            // Only the answer button is handled; clicks from any other id do nothing.
            case R.id.item_qa_btn_answer:
                if (listener != null) {
                    listener.onQaAnswer(position);
                }
                break;
        }
    }

    /**
     * Register before the list is shown if answer taps should be handled.
     */
    public void setOnQaActionListener(OnQaActionListener listener) {
        this.listener = listener;
    }

    private final class ViewHolder {
        SelectableRoundedImageView imgPic;
        TextView tvName;
        TextView tvDesc;
        TextView tvTime;
        TextView btnAnswer;
        TextView tvCommentCnt;
        View divider;

        public ViewHolder(View v) {
            imgPic = (SelectableRoundedImageView) v.findViewById(R.id.item_qa_img_pic);
            tvName = (TextView) v.findViewById(R.id.item_qa_tv_name);
            tvDesc = (TextView) v.findViewById(R.id.item_qa_tv_desc);
            tvTime = (TextView) v.findViewById(R.id.item_qa_tv_time);
            btnAnswer = (TextView) v.findViewById(R.id.item_qa_btn_answer);
            tvCommentCnt = (TextView) v.findViewById(R.id.item_qa_tv_comment_cnt);
            divider = v.findViewById(R.id.item_qa_divider);
        }

        public void setContent(Question item) {
            // Called on every bind, so a recycled image view is given the current question's image
            // or the default.
            ImageLoaderUtil.display(item.getImgUrl(), imgPic, options);
            tvName.setText(item.getAuthor());
            tvDesc.setText(item.getTitle());
            tvTime.setText(item.getCreateTime());
            // Concatenating with an empty string passes the answer count to setText as text.
            tvCommentCnt.setText(item.getAnswerNum() + "");
        }
    }

    /**
     * Receives the position of the row whose answer button was tapped; the caller can get the
     * question with getItem.
     */
    public interface OnQaActionListener {
        void onQaAnswer(int pos);
    }
}
