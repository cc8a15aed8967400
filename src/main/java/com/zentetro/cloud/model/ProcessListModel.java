package com.zentetro.cloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 工序模板离线数据，来自 evaluate_process_list 的 process_list，由 fastjson 解析后存入本地。
 * One row per process of a sub-project (l_name_id), so the same process_id can repeat.
 */
@DatabaseTable(tableName = "tb_process_list")
public class ProcessListModel {

    @DatabaseField(columnName = "key_id", generatedId = true)
    private long key_id;
    /**
     * 工序ID
     */
    @DatabaseField(columnName = "process_id")
    private long process_id;
    /**
     * 工序名称
     */
    @DatabaseField(columnName = "process_name")
    private String process_name;
    /**
     * 所属分项工程ID (evaluate id)
     */
    @DatabaseField(columnName = "l_name_id")
    private long l_name_id;

    /**
     * fastjson and ORMLite need this no-argument constructor.
     */
    public ProcessListModel() {
    }

    public long getProcess_id() {
        return process_id;
    }

    public void setProcess_id(long process_id) {
        this.process_id = process_id;
    }

    public String getProcess_name() {
        return process_name;
    }

    public void setProcess_name(String process_name) {
        this.process_name = process_name;
    }

    public long getL_name_id() {
        return l_name_id;
    }

    public void setL_name_id(long l_name_id) {
        this.l_name_id = l_name_id;
    }
}
