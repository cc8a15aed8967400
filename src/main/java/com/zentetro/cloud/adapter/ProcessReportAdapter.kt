/*
 * Shows report items in a RecyclerView, one row per item, with an icon picked from keywords in the
 * item's name and the name itself as the row text. onCreateViewHolder inflates each row, and
 * onBindViewHolder passes the item at the bound position to the holder's setContent, which fills
 * that row.
 */
package com.zentetro.cloud.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zentetro.cloud.R
import com.zentetro.cloud.model.ReportItem

import java.util.ArrayList

class ProcessReportAdapter(private val mContext: Context,
                           private var mObjects: ArrayList<ReportItem>) : RecyclerView.Adapter<ProcessReportAdapter.MyHolder>(){


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_process_report, parent, false)
        return MyHolder(view)
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Both views are looked up once per holder. setContent dereferences them with !!, so
         * binding throws if the layout lacks either id.
         */
        var img: ImageView? = itemView.findViewById(R.id.item_process_report_img)
        var tvDate: TextView? = itemView.findViewById(R.id.item_report_group_tv_date)

        fun setContent(item: ReportItem){

            // Keywords are checked in this order, so a name containing several gets the first
            // match's icon. A name matching none shows no icon.
            if(item.name.contains("高程")){
                img!!.setImageResource(R.mipmap.icon_gao)
            }else if(item.name.contains("坐标")){
                img!!.setImageResource(R.mipmap.icon_zuo)
            }else if(item.name.contains("现场")){
                img!!.setImageResource(R.mipmap.icon_xian)
            }else{
                // Holders are reused, so clearing the drawable stops a recycled row from keeping
                // the previous item's icon.
                img!!.setImageDrawable(null)
            }
            tvDate!!.text = item.name
        }
    }

    override fun getItemCount(): Int {
        // The row count always follows the list size, so an empty list shows no rows.
        return mObjects.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val item = mObjects[position]
        holder.setContent(item)
    }
}
