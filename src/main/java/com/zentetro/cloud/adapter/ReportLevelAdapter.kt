/*
 * Lists report levels in a RecyclerView, each row inflated from item_report_level and showing only
 * the level's name. onBindViewHolder passes the item at the bound position to the holder's
 * setContent.
 */
package com.zentetro.cloud.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zentetro.cloud.R
import com.zentetro.cloud.model.ReportLevel

import java.util.ArrayList

class ReportLevelAdapter(private val mContext: Context,
                         private var mObjects: ArrayList<ReportLevel>) : RecyclerView.Adapter<ReportLevelAdapter.MyHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_report_level, parent, false)
        return MyHolder(view)
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Looked up once when the holder is built. The !! in setContent throws if the layout has
         * no view with this id.
         */
        var tvName: TextView? = itemView.findViewById(R.id.item_report_level_tv_name)

        fun setContent(item: ReportLevel){

            tvName!!.text = item.name
        }
    }

    override fun getItemCount(): Int {
        return mObjects.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // The RecyclerView supplies a position below getItemCount, so this index stays inside the
        // list.
        val item = mObjects[position]
        holder.setContent(item)
    }

}
