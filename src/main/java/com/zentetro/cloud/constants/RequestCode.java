/*
 * Each constant holds a distinct int code, running 1 to 9 and then jumping to 16 through 18, so a
 * new code must avoid every value already taken.
 */
package com.zentetro.cloud.constants;

public class RequestCode {
    public static final int CAPTURE_PHOTO = 1;
    public static final int SELECT_PHOTO = 2;
    public static final int SELECT_ADDRESS = 3;
    public static final int SELECT_REGION = 4;
    public static final int MATERIAL_FILTER = 5;
    public static final int QUESTION_FILTER = 6;
    public static final int MEASURING_LEDGER_SEARCH = 7;
    public static final int AUDIT_LEDGER_SEARCH = 8;
    public static final int ADD_NOTICE = 9;

    public static final int ADD_SIDE = 16;
    public static final int FILL_PROCESS_CHECK = 17;
    public static final int SSP_VIDEO = 18;

}
