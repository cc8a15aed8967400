/*
 * Lists Project entries in the select_type_view layout and reports a tapped entry through
 * OnSelectProjectListener. setTypes replaces the internal list and installs a new
 * SelectProjectAdapter. A tap looks the project up by its position in that internal list.
 * setSelectedProject needs setTypes to have run first, because the adapter is created there.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SelectProjectAdapter;
import com.zentetro.cloud.model.Project;

import java.util.ArrayList;
import java.util.List;

public class SelectProjectView extends LinearLayout implements AdapterView.OnItemClickListener {

    private ListView lvTypes;
    private OnSelectProjectListener listener;

    private List<Project> projects;
    private SelectProjectAdapter selectProjectAdapter;
    private Context context;

    public SelectProjectView(Context context) {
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
        projects = new ArrayList<>();
        lvTypes = (ListView) findViewById(R.id.select_type_lv_types);
    }

    private void setListener() {
        lvTypes.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The position indexes projects, filled in the same order as the adapter's list, so
            // the tapped row and the reported project match.
            listener.onSelectProject(projects.get(position));
        }
    }


    public void setSelectedProject(Project project) {
        // A null project is ignored, so the current highlight stays as it is.
        if (project != null) {
            selectProjectAdapter.setSelectedType(project);
        }
    }

    public void setTypes(List<Project> projects) {
        // Each call replaces earlier entries. The argument must not be null, because size() is
        // called on it.
        this.projects.clear();

        if (projects.size() > 0) {
            this.projects.addAll(projects);
        }

        selectProjectAdapter = new SelectProjectAdapter(context, projects);
        lvTypes.setAdapter(selectProjectAdapter);
    }

    /**
     * 设置事件listener
     *
     * @param listener listener
     */
    public void setOnSelectProjectListener(OnSelectProjectListener listener) {
        this.listener = listener;
    }

    /**
     * 选择项目类型事件
     */
    public interface OnSelectProjectListener {

        /**
         * 选择项目
         */
        void onSelectProject(Project project);
    }
}
