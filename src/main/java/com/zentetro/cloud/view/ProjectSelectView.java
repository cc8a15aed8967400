/*
 * Shows a list of UserProject items and reports the tapped one through OnProjectSelectListener.
 * setProjects replaces the internal list and installs a new ProjectsSelectAdapter. A tap looks the
 * project up by its position in that internal list. setSelectedProject works only after
 * setProjects has run, because the adapter does not exist before then.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.ProjectsSelectAdapter;
import com.zentetro.cloud.model.UserProject;

import java.util.ArrayList;
import java.util.List;

public class ProjectSelectView extends LinearLayout implements AdapterView.OnItemClickListener {

    private ListView lvProjects;
    private OnProjectSelectListener listener;

    private List<UserProject> projects;
    private ProjectsSelectAdapter projectsSelectAdapter;
    private Context context;

    public ProjectSelectView(Context context) {
        super(context);

        this.context = context;

        inflate(context, R.layout.project_select_view, this);

        init();
    }

    private void init() {
        initView();
        setListener();
    }

    private void initView() {
        projects = new ArrayList<>();
        lvProjects = (ListView) findViewById(R.id.project_select_lv_projects);
    }

    private void setListener() {
        lvProjects.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes projects, which setProjects filled in the same order as the list it
        // gave the adapter, so rows and entries line up.
        if (listener != null) {
            listener.onProjectSelect(projects.get(position));
        }
    }

    public void setProjects(List<UserProject> projects) {
        // Clearing first makes each call replace the previous entries instead of appending. The
        // argument must not be null, since size() is called on it.
        this.projects.clear();

        if (projects.size() > 0) {
            this.projects.addAll(projects);
        }

        projectsSelectAdapter = new ProjectsSelectAdapter(context, projects);
        lvProjects.setAdapter(projectsSelectAdapter);
    }


    public void setSelectedProject(UserProject project) {
        projectsSelectAdapter.setSelectedProject(project);
    }

    /**
     * 设置事件listener
     *
     * @param listener listener
     */
    public void setOnProjectSelectListener(OnProjectSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 选择项目事件
     */
    public interface OnProjectSelectListener {

        /**
         * 选择项目
         */
        void onProjectSelect(UserProject project);
    }
}
