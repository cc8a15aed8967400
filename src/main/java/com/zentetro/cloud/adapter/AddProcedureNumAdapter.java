/*
 * Shows each ProcedureNum as a row with its name, its unit and an editable inspection number, and
 * stores each edit in the item. On every bind the row's previous text watcher is removed and a
 * fresh one is added, so each field has exactly one watcher at a time. Tapping the name asks the
 * listener to choose a procedure for that position. The delete button asks it to remove the row.
 * The first row's delete button is hidden.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ProcedureNum;

import java.util.List;

public class AddProcedureNumAdapter extends ArrayAdapter<ProcedureNum> implements View.OnClickListener{

    private Context mContext;
    private OnSelectProcedureNumListener listener;

    public AddProcedureNumAdapter(Context context, List<ProcedureNum> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_procedure_num, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProcedureNum item = getItem(position);
        holder.setContent(item);

        // The tag is set before setText below so the watcher, which fires on setText, writes into
        // this row's item.
        holder.etNum.setTag(item);
        holder.etNum.clearFocus();
        final ViewHolder holderRef = holder;
        // Detaches the watcher from the previous bind before attaching a new one. The new watcher
        // is kept in numWatcher so the next bind can remove it.
        holder.etNum.removeTextChangedListener(holder.numWatcher);
        holder.etNum.addTextChangedListener(holder.numWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ProcedureNum reportItem = (ProcedureNum) holderRef.etNum.getTag();
                reportItem.setInspectionNum("" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setText fires the new watcher, which stores the same text back into the item.
        if (!TextUtils.isEmpty(item.getInspectionNum())) {
            holder.etNum.setText(item.getInspectionNum());
        } else {
            holder.etNum.setText("");
        }

        holder.tvProject.setTag(position);
        holder.tvProject.setOnClickListener(this);

        // INVISIBLE keeps the button's space, so the first row lines up with the others while it
        // cannot be deleted.
        if (position == 0){
            holder.delete.setVisibility(View.INVISIBLE);
        }else {
            holder.delete.setVisibility(View.VISIBLE);
        }

        // A new click listener is made on each bind to capture the current position.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeteleProcedure(position);
            }
        });

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position stored on tvProject in getView.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_add_procedure_num_tv_project:
                if (listener != null) {
                    listener.onSelectProcedureNum(position);
                }
                break;
        }
    }

    public void setOnSelectProcedureNumListener(OnSelectProcedureNumListener listener) {
        this.listener = listener;
    }

    private final class ViewHolder {
        TextView tvProject;
        EditText etNum;
        /**
         * The watcher currently attached to etNum, kept so the next bind can remove it.
         */
        TextWatcher numWatcher;
        TextView delete;
        TextView unit;
        public ViewHolder(View v) {
            tvProject = (TextView) v.findViewById(R.id.item_add_procedure_num_tv_project);
            etNum = (EditText) v.findViewById(R.id.item_add_procedure_num_et_num);
            delete = (TextView) v.findViewById(R.id.delete);
            unit = (TextView) v.findViewById(R.id.unit);
        }

        public void setContent(ProcedureNum item) {
            tvProject.setText(item.getName());
            unit.setText(item.getUnit());
        }
    }

    public interface OnSelectProcedureNumListener {
        void onSelectProcedureNum(int position);
        void onDeteleProcedure(int position);
    }
}
