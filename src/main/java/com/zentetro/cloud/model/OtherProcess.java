/*
 * Holds one process record with no logic of its own: an id, a description, a creation time and
 * num_code, the inspection_num and inspection_moeny strings, the can_check and can_audit ints, and
 * an audit value beside its audit_cn text.
 */
package com.zentetro.cloud.model;

public class OtherProcess {
    private long id;
    private String desc;
    private String create_time;
    private String num_code;
    /**
     * Both inspection fields are strings, so any arithmetic on them needs parsing first and must
     * cope with empty or non-numeric text.
     */
    private String inspection_num;
    private String inspection_moeny;
    /**
     * can_check and can_audit are raw ints; no accessor here turns them into booleans the way
     * Patrol.canEdit() does.
     */
    private int can_check;
    private int can_audit;
    /**
     * audit is the numeric value and audit_cn its separate text; setting one does not update the
     * other.
     */
    private int audit;
    private String audit_cn;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getNum_code() {
        return num_code;
    }

    public void setNum_code(String num_code) {
        this.num_code = num_code;
    }

    public String getInspection_num() {
        return inspection_num;
    }

    public void setInspection_num(String inspection_num) {
        this.inspection_num = inspection_num;
    }

    public String getInspection_moeny() {
        return inspection_moeny;
    }

    public void setInspection_moeny(String inspection_moeny) {
        this.inspection_moeny = inspection_moeny;
    }

    public int getCan_check() {
        return can_check;
    }

    public void setCan_check(int can_check) {
        this.can_check = can_check;
    }

    public int getCan_audit() {
        return can_audit;
    }

    public void setCan_audit(int can_audit) {
        this.can_audit = can_audit;
    }

    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public String getAudit_cn() {
        return audit_cn;
    }

    public void setAudit_cn(String audit_cn) {
        this.audit_cn = audit_cn;
    }
}
