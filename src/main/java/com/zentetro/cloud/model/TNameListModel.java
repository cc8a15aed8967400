package com.zentetro.cloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 子分部工程(三级)离线数据，来自 evaluate_process_list 的 t_name_list，由 fastjson 解析后存入本地
 */
@DatabaseTable(tableName = "tb_t_name")
public class TNameListModel {

    /**
     * key_id is the generated row key; id is the server's id of the sub-divisional project.
     */
    @DatabaseField(columnName = "key_id", generatedId = true)
    private long key_id;
    @DatabaseField(columnName = "id")
    private long id;
    /**
     * 所属单位工程名
     */
    @DatabaseField(columnName = "f_name")
    private String f_name;
    /**
     * 所属分部工程名
     */
    @DatabaseField(columnName = "s_name")
    private String s_name;
    /**
     * 子分部工程名
     */
    @DatabaseField(columnName = "t_name")
    private String t_name;

    /**
     * fastjson and ORMLite need this no-argument constructor.
     */
    public TNameListModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
}
