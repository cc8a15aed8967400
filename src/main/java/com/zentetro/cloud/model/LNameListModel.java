package com.zentetro.cloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 分项工程(四级)离线数据，来自 evaluate_process_list 的 l_name_list，由 fastjson 解析后存入本地。
 * LNameListDao filters on the columns f_name, s_name and t_name.
 */
@DatabaseTable(tableName = "tb_l_name")
public class LNameListModel {

    /**
     * Generated row key only; the sub-project's own id is l_name_id.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    /**
     * 分项工程ID
     */
    @DatabaseField(columnName = "l_name_id")
    private long l_name_id;
    /**
     * 单位工程名
     */
    @DatabaseField(columnName = "f_name")
    private String f_name;
    /**
     * 分部工程名
     */
    @DatabaseField(columnName = "s_name")
    private String s_name;
    /**
     * 子分部工程名,没有子分部时为空
     */
    @DatabaseField(columnName = "t_name")
    private String t_name;
    /**
     * 分项工程名
     */
    @DatabaseField(columnName = "l_name")
    private String l_name;

    /**
     * fastjson and ORMLite need this no-argument constructor.
     */
    public LNameListModel() {
    }

    public long getL_name_id() {
        return l_name_id;
    }

    public void setL_name_id(long l_name_id) {
        this.l_name_id = l_name_id;
    }

    public String getF_name() {
        return f_name;
    }

    public void setF_name(String f_name) {
        this.f_name = f_name;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public String getT_name() {
        return t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public String getL_name() {
        return l_name;
    }

    public void setL_name(String l_name) {
        this.l_name = l_name;
    }
}
