/*
 * Shows SSP entries in a RecyclerView, each row giving a sender avatar, sender name, send time,
 * text description and an optional image. onCreateViewHolder inflates item_ssp, and
 * onBindViewHolder passes the item at the bound position to the holder's setContent. setContent
 * fills the text views and hands both images to ImageLoaderUtil. One options object is built per
 * adapter and used only for avatars.
 */
package com.zentetro.cloud.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.meg7.widget.CustomShapeImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.zentetro.cloud.R
import com.zentetro.cloud.model.SSP
import com.zentetro.common.util.ImageLoaderUtil

import java.util.ArrayList

class SSPAdapter(private val mContext: Context,
                 private var mObjects: ArrayList<SSP>) : RecyclerView.Adapter<SSPAdapter.MyHolder>(){

    /**
     * Avatars show the touxia_def placeholder while loading, when the URI is empty and when
     * loading fails. RGB_565 uses two bytes per pixel instead of four, so each decoded avatar
     * takes half the memory of ARGB_8888.
     */
    private var options: DisplayImageOptions = DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.touxia_def) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.touxia_def)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.touxia_def) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565).build()// 构建完成

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_ssp, parent, false)
        return MyHolder(view)
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var imgAvatar: CustomShapeImageView? = itemView.findViewById(R.id.item_ssp_img_avatar)
        var tvSender: TextView? = itemView.findViewById(R.id.item_ssp_tv_sender)
        var tvSendTime: TextView? = itemView.findViewById(R.id.item_ssp_tv_send_time)
        var tvDesc: TextView? = itemView.findViewById(R.id.item_ssp_tv_desc)
        var imgShow: ImageView? = itemView.findViewById(R.id.item_ssp_img_show)

        fun setContent(item: SSP){
            ImageLoaderUtil.display(item.headPortrait, imgAvatar, options)
            tvSender!!.text = item.sender
            tvSendTime!!.text = item.sendTime
            tvDesc!!.text = item.textDescription
            // Visibility is set on every bind, not only when an image exists. Otherwise a recycled
            // row that last showed an image would keep it visible for an item without one.
            imgShow!!.visibility = if(TextUtils.isEmpty(item.image)) View.GONE else View.VISIBLE
            if(!TextUtils.isEmpty(item.image)){
                // This call does not pass the options object, so the placeholder and cache
                // settings above are not given for this image.
                ImageLoaderUtil.display(item.image, imgShow)
            }
        }
    }
    override fun getItemCount(): Int {
        return mObjects.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val item = mObjects[position]
        holder.setContent(item)
    }
}
