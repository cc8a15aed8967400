/*
 * Collects string constants used only as lookup keys, grouped under section comments. Each value
 * is a compile-time constant, so the compiler copies it into every class that uses it, and
 * changing one requires recompiling all its users. A key works only when the same constant is used
 * both to store and to read a value, and data already stored under an old string is not found
 * after the value changes. Values are not all distinct and not all in one naming style, so two
 * constants can address the same entry.
 */
package com.zentetro.cloud.constants;

public class Key {

    //SP Key
    public static final String SP_USER_INFO = "sp_user_info";

    //Bundle keys
    public static final String NUM_ID = "num_id";
    public static final String PROJECT_ID = "project_id";
    public static final String SIDE_ID = "side_id";
    public static final String SIDE_STATUS = "side_status";
    public static final String MEETING_ID = "meeting_id";
    public static final String TRAINING_ID = "training_id";
    public static final String APPROVAL_ID = "approval_id";
    public static final String APPROVAL_STATUS_ID = "approval_status_id";
    public static final String APPROVAL_CAN_AUDIT = "approval_can_audit";
    public static final String PATROL_ID = "patrol_id";
    public static final String SIDE_CAN_SUBMIT = "side_can_submit";
    public static final String MATERIAL_ID = "material_id";
    public static final String COMPANY_ID = "company_id";
    public static final String NOTICE_ID = "notice_id";
    public static final String NOTICE_STATUS_ID = "notice_status_id";
    public static final String UPLOAD_NOTICE = "upload_notice";
    /**
     * Same string as DAY_CHECK_ID further down, so both constants address a single entry, and
     * putting both into one container leaves only the last value written.
     */
    public static final String CHECK_ID = "check_id";
    public static final String PROCESS_ID = "process_id";
    public static final String PROCEDURE_DETAIL = "procedure_detail";
    public static final String FILE_URL = "file_url";
    public static final String PROCESS_STATE = "process_state";
    public static final String FROM_SECURITY = "from_security";
    public static final String SCHEDULE_YEAR = "schedule_year";
    public static final String SCHEDULE_MONTH = "schedule_month";
    public static final String QUESTION_ID = "question_id";
    public static final String CATEGORY = "category";

    public static final String REPORT_TYPE = "report_type";
    public static final String REPORT_LEVEL = "report_level";
    public static final String REPORT_TITLE = "report_title";//报告标题
    public static final String REPORT_SEARCH = "report_search";//搜索
    public static final String RISK_ID = "risk_id";
    /**
     * The value is the bare word name with no prefix, unlike its neighbours, so it shares an entry
     * with any other key spelled name in the same container.
     */
    public static final String RISK_PURPOSE_NAME = "name";
    public static final String SSP_ID = "ssp_id";
    /**
     * Identical to CHECK_ID, so a value written with either constant is read back by the other.
     */
    public static final String DAY_CHECK_ID = "check_id";
    public static final String PROCESS_CHECK_ID = "process_check_id";
    public static final String PROCESS_CHECK_NAME = "process_check_name";
    public static final String STAFF_ID = "staff_id";
    //状态的标志
    public static final String IS_UNCONNECT = "is_unconnect"; //true 是未连接,false 是正常
    public static final String STAFF_DETAIL = "staff_detail";

    //广播 是否有待办消息提醒
    public static final String NOTIFIER = "notifier";
    public static final String SIDE_TYPE = "side_type";
    public static final String LEVEL_ZONE = "level_zone";
    public static final String LEVEL_POSITION = "level_position";
    //工序
    public static final String PROCESS_TYPE = "process_type";
    //监理通知
    public static final String PROCESS_NAME_ID = "process_name_id";
    public static final String PILE_PREFIX = "pile_prefix";
    public static final String START_PILE_METER = "start_pile_meter";//起始桩号
    /**
     * The start and end meter keys and the two kilometre keys are four distinct strings, so start
     * and end values can be held side by side without overwriting each other.
     */
    public static final String END_PILE_METER = "end_pile_meter";
    public static final String START_PILE_KILOMETRE = "start_pile_kilometre";//起始桩公路
    public static final String END_PILE_KILOMETRE = "end_pile_kilometre";// 终止桩公里
    /**
     * The string is left_right, without the constant's trailing part, so a lookup typed by hand
     * from the constant name would miss.
     */
    public static final String LEFT_RIGHT_FU = "left_right"; //左右幅
    public static final String LOCAL_SIDE_ID = "local_side_id";
    public static final String PROCESS_RESULT_ID = "process_result_id";
    public static final String DIVISIONAL_PROJECT = "divisional_project";//分部项目
    public static final String SUB_DIVISIONAL_PROJECT = "sub_divisional_project";//子分部
    public static final String SUB_PROJECT = "sub_project";//子项目
    public static final String UNIT_PROJECT = "unit_project";

    //检查工序
    public static final String PROCESS_RELATION_ID = "process_relation_id";
    //工序名目
    public static final String PROCESS = "process";


    /*====== Keys For Select Photo ====== */
    public static final String IMAGE_ADD_URL = "image_add_url";
    public static final String VIDEO_URL = "video_url";
    public static final String IS_SELECT_PHOTO = "is_select_photo";
    public static final String MAX_NUMBER_SELECTABLE = "max_number_selectable";
    public static final String SELECT_PHOTO_PATH = "select_photo_path";
    public static final String SELECT_PHOTO_CODE = "select_photo_code";
    public static final String SELECT_FOLDER_PATH = "select_folder_path";
    public static final String TAKE_PATH = "take_path";
    public static final String SHOW_GALLERY = "show_gallery";
    public static final String LEDGER_ID = "ledger_id";

    public static final String LATEST_COUNT = "latest_count";
    public static final String LATEST_FIRST_IMG = "latest_first_img";
    /**
     * Written in a different case style from every other key, and because lookups compare strings
     * exactly it never matches unit_project, which UNIT_PROJECT holds.
     */
    public static final String UNIT_PROJECT_TYPE = "UnitProjectType";

    /*====== Keys For Doc File Info ====== */
    public static final String DOC_FILE_TITLE = "doc_file_title";
    public static final String DOC_FILE_URL = "doc_file_url";

    /*====== Keys For Measuring Ledger Info ====== */
    public static final String DOCUMENT_TYPE = "document_type";
    public static final String LEVEL_DISTANCE = "level_distance";
    public static final String ARRANGEMENT = "arrangement";//上下层布置

    //Keys Pass in AuditLedgerSearchActivity
    public static final String LEDGER_SEARCH_KEYWORD = "search_keyword";
    /**
     * Like LEDGER_SEARCH_KEYWORD, the string drops the ledger prefix that its constant name
     * carries, so it reads search_company.
     */
    public static final String LEDGER_SEARCH_COMPANY = "search_company";
    public static final String LEDGER_SEARCH_REQUEST_CODE = "ledger_search_request_code";

    //My Report
    public static final String PROJECT_BRIEF_ID = "project_brief_id";
    public static final String PROJECT_BRIEF_STATUS = "project_brief_status";

    //Staff Filter

    public static final String FILTER_TYPE = "filter_type";
    public static final String FILTER_KEYWORD = "filter_keyword";
    public static final String FILTER_CONDITION = "filter_condition";
    /**
     * FILTER_START_TIME and FILTER_END_TIME are a pair of distinct keys, so a start time and an
     * end time can be stored together without overwriting each other.
     */
    public static final String FILTER_START_TIME = "filter_start_time";
    public static final String FILTER_END_TIME = "filter_end_time";

    //登录时保存账户名
    public static final String LAST_LOGIN_ACCOUNT = "last_login_account";
}
