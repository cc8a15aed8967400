/*
 * Three int counters with plain accessors. Because they are primitives, they read 0 until set and
 * are never null.
 */
package com.zentetro.cloud.model;

public class StandByNumber {
    private int   approval;
    private int   meeting;
    private int   instructions;

    public int getApproval() {
        return approval;
    }

    public void setApproval(int approval) {
        this.approval = approval;
    }

    public int getMeeting() {
        return meeting;
    }

    public void setMeeting(int meeting) {
        this.meeting = meeting;
    }

    public int getInstructions() {
        return instructions;
    }

    public void setInstructions(int instructions) {
        this.instructions = instructions;
    }
}
