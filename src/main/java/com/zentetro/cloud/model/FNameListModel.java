package com.zentetro.cloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 单位工程(一级)离线数据，来自 evaluate_process_list 的 f_name_list，由 fastjson 解析后存入本地
 *
 */
@DatabaseTable(tableName = "tb_f_name")
public class FNameListModel {

    /**
     * key_id is the generated row key; id is the server's id of the unit project.
     */
    @DatabaseField(columnName = "key_id", generatedId = true)
    private long key_id;
    @DatabaseField(columnName = "id")
    private long id;
    /**
     * 单位工程名
     */
    @DatabaseField(columnName = "f_name")
    private String f_name;
    /**
     * 单位工程类型
     */
    @DatabaseField(columnName = "f_type")
    private int f_type;
    /**
     * 桩号前缀
     */
    @DatabaseField(columnName = "pile_unit")
    private String pile_unit;

    /**
     * fastjson and ORMLite need this no-argument constructor.
     */
    public FNameListModel() {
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

    public int getF_type() {
        return f_type;
    }

    public void setF_type(int f_type) {
        this.f_type = f_type;
    }

    public String getPile_unit() {
        return pile_unit;
    }

    public void setPile_unit(String pile_unit) {
        this.pile_unit = pile_unit;
    }
}
