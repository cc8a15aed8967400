package com.zentetro.cloud.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Todo;

import java.util.List;

/**
 * 功能：代办列表数据适配器
 */

public class TodoAdapter extends ArrayAdapter<Todo> {
    //上下文对象
    private Context mContext;

    public TodoAdapter(Context context, List<Todo> objects) {
        super(context, 0, objects);
        this.mContext = context;
    }

    /**
     * Not null: when the list supplies no row to reuse, one is inflated from item_todo.
     */
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_todo, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        // getItem reads from the list given to the constructor, at the position the list asks for.
        Todo todo = getItem(position);
        viewHolder.setContent(todo);
        return convertView;
    }

    /**
     * Looks up the row's views once at inflation, so later binds reuse the references.
     */
    private final class ViewHolder {
        TextView tvOperationType;
        TextView tvTime;
        ImageView imgType;
        TextView tvTypeName;
        TextView tvContent;
        TextView tvStatus;

        public ViewHolder(View view) {
            tvOperationType = (TextView) view.findViewById(R.id.item_todo_tv_operation_type);
            tvTime = (TextView) view.findViewById(R.id.item_todo_tv_time);
            imgType = (ImageView) view.findViewById(R.id.item_todo_img_type);
            tvTypeName = (TextView) view.findViewById(R.id.item_todo_tv_type_name);
            tvContent = (TextView) view.findViewById(R.id.item_todo_tv_content);
            tvStatus = (TextView) view.findViewById(R.id.item_todo_tv_status);
        }

        /**
         * Every text field is rewritten, so a recycled row does not keep the previous entry's
         * text.
         */
        public void setContent(Todo todo) {
            tvOperationType.setText(todo.getOperationTypeName());
            tvTime.setText(todo.getCreateTime());
            tvTypeName.setText(todo.getTypeName());
            tvContent.setText(todo.getContent());
            tvStatus.setText(todo.getStatusName());

        }
    }
}
