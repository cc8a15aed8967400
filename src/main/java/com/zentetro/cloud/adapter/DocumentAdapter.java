/*
 * Binds Document items to item_document rows. Each row shows the item's name and a badge with the
 * upper-cased extension of its url, hidden when the url has none. getView inflates a row or reuses
 * one, and the static ViewHolder with getFileType does the binding, so SearchDocumentAdapter can
 * fill the same row from its own items.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Document;

import java.util.List;

/**
 * Document list rows: the file name, with its type taken from the url's extension.
 */
public class DocumentAdapter extends ArrayAdapter<Document> {
    private Context mContext;

    public DocumentAdapter(Context context, List<Document> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_document, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Document item = getItem(position);
        holder.setContent(item.getName(), item.getUrl());
        return convertView;
    }

    /**
     * The upper-cased extension of a url, such as "PDF", or "" when it has none.
     */
    static String getFileType(String url) {
        if (url == null) {
            return "";
        }
        int slash = url.lastIndexOf('/');
        int dot = url.lastIndexOf('.');
        return dot > slash && dot < url.length() - 1 ? url.substring(dot + 1).toUpperCase() : "";
    }

    /**
     * Row holder shared with SearchDocumentAdapter, which shows the same item_document row.
     */
    static final class ViewHolder {
        TextView tvType;
        TextView tvName;

        ViewHolder(View v) {
            tvType = (TextView) v.findViewById(R.id.item_document_tv_type);
            tvName = (TextView) v.findViewById(R.id.item_document_tv_name);
        }

        void setContent(String name, String url) {
            String type = getFileType(url);
            tvType.setText(type);
            // Visibility is set on every bind, so a recycled row that had a badge loses it when
            // the new url has no extension.
            tvType.setVisibility(type.length() == 0 ? View.GONE : View.VISIBLE);
            tvName.setText(name);
        }
    }
}
