/*
 * ORMLite entity for table tb_company that holds one user's company id and name so they can be
 * restored offline. Rows are built through the setters and stored by ORMLite, and the database
 * sets key_id on insert.
 */
package com.zentetro.cloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 施工单位用户所属单位，离线时用来恢复 Config.companyId 和 Config.companyName
 *
 */
@DatabaseTable(tableName = "tb_company")
public class CompanyModel {

    /**
     * key_id is the generated row key; CompanyDao looks rows up by user_id.
     */
    @DatabaseField(columnName = "key_id", generatedId = true)
    private long key_id;

    /**
     * A plain column with no unique or index option, so a lookup by user matches every row that
     * carries this value.
     */
    @DatabaseField(columnName = "user_id")
    private long user_id;

    @DatabaseField(columnName = "company_id")
    private long companyId;

    @DatabaseField(columnName = "company_name")
    private String companyName;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
