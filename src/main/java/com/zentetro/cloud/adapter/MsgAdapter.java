/*
 * Binds Msg records to rows of item_msg, each showing the sender's avatar, nickname, creation time
 * and content. One DisplayImageOptions object is built in the constructor and shared by every row.
 * Each bind therefore only passes the avatar URL, the row's image view and those options to
 * ImageLoaderUtil.display. Rows are recycled with a ViewHolder kept in the view tag.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Msg;
import com.zentetro.common.util.ImageLoaderUtil;

import java.util.List;

public class MsgAdapter extends ArrayAdapter<Msg> {
    private Context mContext;

    /**
     * Built once per adapter rather than once per row, because the same loading settings apply to
     * every avatar.
     */
    private DisplayImageOptions options;

    public MsgAdapter(Context context, List<Msg> objects) {
        super(context, 0, objects);
        mContext = context;

        // The same default avatar resource covers loading, a missing URI and a failed load, so the
        // avatar slot shows a picture in each of those cases. RGB_565 stores two bytes per pixel
        // instead of the four used by ARGB_8888 and has no alpha channel, which halves avatar
        // bitmap memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.touxia_def) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.touxia_def)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.touxia_def) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在磁盘中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Msg item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {
        /**
         * 头像
         */
        CustomShapeImageView imgAvatar;
        /**
         * 用户名
         */
        TextView tvUser;
        /**
         * 时间
         */
        TextView tvTime;
        /**
         * 内容
         */
        TextView tvContent;


        public ViewHolder(View convertView) {
            imgAvatar = (CustomShapeImageView) convertView.findViewById(R.id.item_msg_img_avatar);
            tvUser = (TextView) convertView.findViewById(R.id.item_msg_tv_user);
            tvTime = (TextView) convertView.findViewById(R.id.item_msg_tv_time);
            tvContent = (TextView) convertView.findViewById(R.id.item_msg_tv_content);
        }

        public void setContent(Msg item) {
            ImageLoaderUtil.display(item.getHeadPortrait(),imgAvatar,options);
            tvUser.setText(item.getNickname());
            tvTime.setText(item.getCreateTime());
            tvContent.setText(item.getContent());
        }
    }
}
