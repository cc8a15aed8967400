/*
 * Lists SelectType entries and reports a tapped one through OnSelectTypeListener. setTypes
 * replaces the internal list and installs a new SelectTypeAdapter, and taps index that list by
 * position. setSelectedType requires setTypes to have run, since the adapter is created there, and
 * it ignores null.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SelectTypeAdapter;
import com.zentetro.cloud.model.SelectType;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeView extends LinearLayout implements AdapterView.OnItemClickListener {

    private ListView lvTypes;
    private OnSelectTypeListener listener;

    private List<SelectType> types;
    private SelectTypeAdapter selectTypeAdapter;
    private Context context;

    public SelectTypeView(Context context) {
        super(context);

        this.context = context;

        inflate(context, R.layout.select_type_view, this);

        init();
    }

    private void init() {
        initView();
        setListener();
    }

    private void initView() {
        types = new ArrayList<>();
        lvTypes = (ListView) findViewById(R.id.select_type_lv_types);
    }

    private void setListener() {
        lvTypes.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The position indexes types, which was filled in the same order as the list given to
            // the adapter, so rows and entries line up.
            listener.onSelectType(types.get(position));
        }
    }


    public void setSelectedType(SelectType type) {
        if (type != null) {
            selectTypeAdapter.setSelectedType(type);
        }
    }

    public void setTypes(List<SelectType> types) {
        // Clearing makes each call replace earlier entries. A null argument fails at size().
        this.types.clear();

        if (types.size() > 0) {
            this.types.addAll(types);
        }

        selectTypeAdapter = new SelectTypeAdapter(context, types);
        lvTypes.setAdapter(selectTypeAdapter);
    }

    /**
     * 设置事件listener
     *
     * @param listener listener
     */
    public void setOnSelectTypeListener(OnSelectTypeListener listener) {
        this.listener = listener;
    }
}
