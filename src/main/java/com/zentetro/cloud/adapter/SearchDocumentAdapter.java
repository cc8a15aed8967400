/*
 * Shows OwnSearch file results in the same item_document row as DocumentAdapter. It borrows
 * DocumentAdapter's ViewHolder, so the badge text comes from DocumentAdapter.getFileType.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.OwnSearch;

import java.util.List;

/**
 * Files found by the owner/admin search (type 3): name and url type, in the document row.
 */
public class SearchDocumentAdapter extends ArrayAdapter<OwnSearch> {
    private Context mContext;

    public SearchDocumentAdapter(Context context, List<OwnSearch> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The tag cast holds because every row this adapter recycles was inflated below with a
        // DocumentAdapter.ViewHolder attached.
        DocumentAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_document, null);
            holder = new DocumentAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DocumentAdapter.ViewHolder) convertView.getTag();
        }
        OwnSearch item = getItem(position);
        // A url such as "a/plan.docx" shows a "DOCX" badge, and a null url hides the badge.
        holder.setContent(item.getName(), item.getUrl());
        return convertView;
    }
}
