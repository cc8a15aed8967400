/*
 * Stores one link between a process and a side type as a row of the ORMLite table side_type. Each
 * row has a generated id, the process id, the side-type id and the side-type name. Field names
 * match the column names, and the accessors only read and write fields.
 */
package com.zentetro.cloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No constraint makes the pair of process_id and side_type_id unique, so the same pair can be
 * stored more than once.
 */
@DatabaseTable(tableName = "side_type")
public class SideTypeModel {

    /**
     * 资料ID
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    /**
     * 工序ID
     */
    @DatabaseField(columnName = "process_id")
    private long process_id;
    /**
     * 工序类型ID
     */
    @DatabaseField(columnName = "side_type_id")
    private long side_type_id;
    /**
     * 工序类型NAME
     */
    @DatabaseField(columnName = "side_type_name")
    private String side_type_name;

    /**
     * Reads 0 until ORMLite creates the row and fills in the generated id.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProcess_id() {
        return process_id;
    }

    public void setProcess_id(long process_id) {
        this.process_id = process_id;
    }

    public long getSide_type_id() {
        return side_type_id;
    }

    public void setSide_type_id(long side_type_id) {
        this.side_type_id = side_type_id;
    }

    public String getSide_type_name() {
        return side_type_name;
    }

    public void setSide_type_name(String side_type_name) {
        this.side_type_name = side_type_name;
    }
}
