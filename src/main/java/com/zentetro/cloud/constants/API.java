/*
 * Maps each named operation to a command string, set once per constant by the constructor and read
 * back with getCmd. The string often differs from the constant name: many end in suffixes such as
 * _v2 or _new, one uses underscores, and some differ in wording, so callers need getCmd rather
 * than name(). The mapping is many-to-one, because several constants share a string, so no string
 * can be turned back into a single constant. setCmd overwrites the value on the shared constant,
 * and every later getCmd anywhere in the process sees the new string.
 */
package com.zentetro.cloud.constants;

public enum API {
    LOGIN("login"),
    /**
     * EDIT_USER_PORTRAIT, EDIT_USER_MOBILE, EDIT_USER_EMAIL, EDIT_USER_NOTICE, EDIT_USER_PWD and
     * SET_PASSWORD all carry editUser, so getCmd returns the same string for all six and only the
     * constant itself tells them apart.
     */
    EDIT_USER_PORTRAIT("editUser"),
    EDIT_USER_MOBILE("editUser"),
    EDIT_USER_EMAIL("editUser"),
    EDIT_USER_NOTICE("editUser"),
    EDIT_USER_PWD("editUser"),
    GET_PHONE_CODE("getPhoneCode"),
    CHECK_PHONE_CODE("checkPhoneCode"),
    NEED_DEAL_WITH("needDealtWith"),
    NEWS_LIST("newsList"),
    READ_NEWS("readNews"),
    KNOWLEDGE_INDEX("knowledgeIndex"),
    KNOWLEDGE_TYPE("knowledgeType"),
    KNOWLEDGE_LIST("knowledgeList"),
    KNOWLEDGE_DETAIL("knowledgeDetail"),
    QUESTION_TYPE("questionType"),
    QUESTION_REQUIRE("questionRequire"),
    QUESTION_LIST("questionList"),
    QUESTION_DETAIL("questionDetail"),
    ANSWER_LIST("answerList"),
    ADD_ANSWER("addAnswer"),
    ADD_PRAISE("addPraise"),
    ADD_QUESTION("addQuestion"),
    USER_PROJECT("userProject"),
    BANNER("banner"),
    FUNCTION_LIST("functionList"),
    REMOVE_LIST("removeList"),
    PROJECT_TYPE("projectType"),
    PROJECT_LIST("projectList"),
    PROJECT_SU("projectSu"),
    PROJECT_MEMBER("projectMember"),
    PROJECT_COMPANY("projectCompany"),
    PROJECT_DETAIL("projectDetail"),
    PROJECT_COMPANY_CONTRACT("projectCompanyContract"),
    PROJECT_COMPANY_F_NAME("projectCompanyFName"),
    COMPANY_PROJECT("companyProject"),
    LEADER_INDEX("leaderIndex"),
    USER_PROJECT_ALL("userProjectAll"),
    USER_LIST("userList"),
    USER_INFO("userInfo"),
    USER_POSITION_LIST("userPositionList"),
    USER_ROLE("userRole"),
    USER_STATUS("userStatus"),
    APPLY_MEMBER_LIST("applyMemberList"),
    USER_APPLY("userApply"),
    ADD_APPLY("addApply"),
    REMOVE_MEMBER_LIST("removeMemberList"),
    ADD_REMOVE("addRemove"),
    DYNAMIC_LIST("dynamicList"),
    LEADER_DYNAMIC_LIST("leaderDynamicList"),
    USER_ROLE_ALL("userRoleAll"),
    USER_LIST_ALL("userListAll"),
    OVERVIEWLIST("overViewList"),
    OVERVIEW("overView"),
    SAFE_INDEX("safeIndex"),
    SAFE_LOG_LIST("safeLogList"),
    ADD_SAFE_LOG("addSafeLog"),
    ACTIVITY_TYPE("activityType"),
    ACTIVITY_LIST("activityList"),
    ACTIVITY_DETAIL("activityDetail"),
    ADD_ACTIVITY("addActivity"),
    ADD_ACTIVITY_RECORD("addActivityRecord"),
    /**
     * The command is plural and does not follow the constant name, so when tracing this entry,
     * search by the string and not by the name.
     */
    AUDIT_ACTIVITY("auditActivities"),
    MEETING_TYPE("meetingType"),
    MEETING_LIST("meetingList"),
    MEETING_DETAIL("meetingDetail"),
    /**
     * Like the other entries marked _v2 or _new, the suffix belongs to the command itself:
     * ADD_MEETING.getCmd() yields addMeeting_v2, not addMeeting.
     */
    ADD_MEETING("addMeeting_v2"),
    CONFIRM_MEETING("confirmMeeting"),
    SIGN_MEETING("signMeeting"),
    ADD_MEETING_RECORD("addMeetingRecord"),
    MEETING_PEOPLE("meetingPeople"),
    MEETING_RECORD_DETAIL("meetingRecordDetail"),
    AUDIT_MEETING_SUMMARY("auditMeetingSummary"),
    TRAINING_TYPE("trainingType"),
    TRAINING_LIST("trainingList"),
    TRAINING_DETAIL("trainingDetail"),
    ADD_TRAINING("addTraining"),
    CONFIRM_TRAINING("confirmTraining"),
    SIGN_TRAINING("signTraining"),
    ADD_TRAINING_RECORD("addTrainingRecord"),
    TRAINING_RECORD_DETAIL("trainingRecordDetail"),
    FILES_TYPE("filesType"),
    FILES_COUNT_LIST("filesCountList"),
    FILES_DETAIL("filesDetail"),
    FILES_CHECK("filesCheck"),
    FILES_TYPE_LIST("filesTypeList"),
    NOTICE_TYPE("noticeType"),
    NOTICE_STATUS("noticeStatus"),
    NOTICE_CODE("noticeCode"),
    NOTICE_LIST("noticeList"),
    NOTICE_DETAIL("noticeDetail"),
    NOTICE_CHECK("noticeCheck"),
    ADD_NOTICE("addNotice"),
    REPLY_NOTICE("replyNotice"),
    NOTICE_AUDIT_REPLY("noticeAuditReply"),
    CHECK_TYPE("checkType"),
    CHECK_LIST("checkList"),
    /**
     * CHECK_DETAIL, ADD_CHECK, ADD_CHECK_SUBMIT, CHECK_EXAMINE and FEEDBACK_USER_LIST all point at
     * strings ending in _new, which their constant names omit.
     */
    CHECK_DETAIL("checkDetail_new"),
    CHECK_RESULT("checkResult"),
    CHECK_REASON("checkReason"),
    ADD_CHECK("addCheck_new"),
    CHANGE_CHECKED_ID("changeCheckedId"),
    ADD_CHECK_SUBMIT("addCheckSubmit_new"),
    CHECK_EXAMINE("checkExamine_new"),
    FEEDBACK_USER_LIST("feedbackUserList_new"),
    PROCEDURE_STATUS("procedureStatus"),

    GET_PILE_UNIT("getPileunit_v2"),
    GET_FOUR_NAME("getFourName"),
    GET_PROCESS_NAME("getSideProcessName_v2"),//获取工序,带里程
    GET_PROCESS_NAME2("getProcessName"),//获取工序，传序列号查询
    PROCESS_LIST("processList"),
    OTHER_PROCESS_LIST("getOtherList"),
    PROCESS_SHEET("addProcessResultDetail"),
    PROCEDURE_NUM("procedureNum"),
    PROCESS_CHECK_DETAIL("processCheckDetail"),
    GET_ALTITUDE_BY_BENCH_MARK("getAltitudeByBenchMark"),
    GET_COORDINATE_PARAMS_BY_REAR_NUM("getCoordinateParamsByNumber_v2"),
    /**
     * Same command as the entry above, so both constants return identical strings from getCmd, and
     * only the enum identity separates REAR_NUM from SITE_NUM.
     */
    GET_COORDINATE_PARAMS_BY_SITE_NUM("getCoordinateParamsByNumber_v2"),
    GET_ALTITUDE_PARAMS_BY_PILE_NUMBER("getAltitudeParamsByPileNumber_v2"),
    GET_ALTITUDE_INFO("getAltitudeInfo"),
    ALTITUDE_TYPE("altitudeType"),
    SAVE_PROCESS_CHECK("saveProcessCheck"),
    GET_MEAS_PEOPLE("getMeasPeople"),
    SAVE_ALTITUDE_CHECK("saveAltitudeCheck"),
    ADD_PROCESS_RESULT("addProcessResult"),
    PROCEDURE_DETAIL("procedureDetail"),
    PROCEDURE_RESULT_DETAIL("procedureResultDetail"),
    APPLY_PROCEDURE("applyProcedure_v2"),
    CONFIRM_PROCEDURE("confirmProcedure"),
    ALLOT_PROCEDURE("allotProcedure"),
    ASSIGN_PROCEDURE("assignProcedure"),

    CLASS_DISCRIMINATION("classDiscrimination"),
    PROCEDURE_USER_STATUS("procedureUserStatus"),
    REVIEWED_PROCEDURE("reviewedProcedure"),
    SPECIAL_REVIEWED_PROCEDURE("specialReviewedProcedure"),

    SAME_EVALUATE_PROVESS("getSameEvaluateProcess_v2"),

    APPROVAL_TYPE("approvalType"),
    APPROVAL_LIST("approvalList"),
    APPROVAL_DETAIL("approvalDetail"),
    ADD_APPROVAL("addApproval"),
    APPROVAL_CHECK("approvalCheck"),
    ASSIGN_SU("assignSu"),
    EXAMINER("examiner"),
    OWNER_APPROVAL_CHECK("ownerApprovalCheck"),
    AUDIT_LEDGER_LIST("auditLedgerList"),
    ADD_AUDIT_LEDGER("addAuditLedger"),
    MEASURING_LEDGER_LIST("measuringLedgerList"),
    MEASURING_LEDGER_DETAIL("measuringLedgerDetail"),
    AUDIT_LEDGER_DETAIL("auditLedgerDetail"),
    PATROL_TYPE("patrolType"),
    PATROL_NAME("patrolName"),
    PATROL_LIST("patrolList"),
    PATROL_DETAIL("patrolDetail_v2"),
    ADD_PATROL("addPatrol_v2"),
    EDIT_PATROL("editPatrol"),
    AUDIT_PATROL("auditPatrol_v2"),

    /**
     * SIDE_TYPE maps to getSideTypeByProcess_v2, while SIDE_TYPE_ALL below carries the plain
     * sideType string, so the constant whose string matches the name SIDE_TYPE is not SIDE_TYPE.
     */
    SIDE_TYPE("getSideTypeByProcess_v2"),
    SIDE_TYPE_ALL("sideType"),
    SIDE_STATUS("sideStatus"),
    RIG_TYPE("rigType"),
    INSTALLATION_TYPE("installationType"),
    CONNECTION_TYPE("connectionType"),
    CON_SUPPLY_TYPE("conSupplyType"),
    CON_POURING_TYPE("conPouringType"),
    WELD_LENGTH_NAME("weldLengthName"),
    TECHNOLOGY("technology"),
    CONCRETE_VIBRATING_NAME("concreteVibratingName"),
    CHECK_ITEM("checkItem"),
    HORIZON("horizon"),
    LOCATION_TYPE("localtionType"),
    WATER_ITEM("waterItem"),
    ASPHALT_HORIZON("asphaltHorizon"),
    AUTOMATIC_LEVELING("automaticLeveling"),
    ASPHALT_ITEM("asphaltItem"),
    MESH_LAYER("meshLayer"),
    BOLT_TYPE("boltType"),
    SUPPORT_TYPE("supportType"),
    TUNNEL_ITEM("tunnelItem"),
    ADD_SIDE("addSide"),
    SIDE_BASIC_INFO("sideBasicInfo"),
    SIDE_DETAIL_INFO("sideDetailInfo_new"),
    SUBMIT_SIDE_RECORD("submitSideRecord_v2"),
    AUDIT_SIDE("auditSide"),
    SIDE_LIST("sideList"),
    SIDE_PEOPLE("sidePeople"),
    DIRECT_ADD_SIDE("directAddSide"),

    SCHEDULE_MONTH("scheduleMonth"),
    SCHEDULE_YEAR_LIST("scheduleYearList"),
    SCHEDULE_MONTH_SUMMARY("scheduleMonthSummary"),
    SCHEDULE_YEAR_DETAIL("scheduleYearDetail"),

    AREA_LIST("areaList"),
    OWNER_INDEX("ownerIndex"),
    OWNER_SEARCH("ownerSearch_v2"),
    DYNAMIC_TYPE("dynamicType"),
    OWNER_FILES_LIST("ownerFilesList"),
    COUNT_NEED_DO("countNeedDo"),
    REPORT_COUNT_LIST("reportCountList"),
    REPORT_LIST("reportList"),
    REPORT_LIST_OTHER("reportListOther"), //标养生记录
    /**
     * Differs from REPORT_LIST_OTHER only by the _v2 suffix, so the two are separate strings and
     * getCmd keeps them apart.
     */
    PROCESS_REPORT_LIST("reportListOther_v2"),//施工,监理报告记录
    //SSP
    SSP_SUBMIT("spotConvenientlyPhotographSubmit_v2"),
    SSP_LIST("spotConvenientlyPhotographList_v2"),
    SSP_DETAIL("spotConvenientlyPhotographDetail_v2"),

    NOTIFIER_LIST("notificationsList_v2"),
    SSP_UNREAD_NUM("spotConvenientlyPhotographUnreadNum_v2"),

    //风险预警
    RISK_SOURCE("riskSourceList_v2"),
    RISK_DETAIL("riskSourceDetail_v2"),
    ADD_RISK_TRACE("addRiskTrackRecord_v2"),

    //手机版本
    CHECK_VERSION("newVersion_v2"),

    //预报验
    ADVANCE_MEASUREMENT_DETAIL("advanceMeasurementNeedDoDetail"),
    ADVANCE_MEASUREMENT_SUBMIT("advanceMeasurementSubmit"),

    // 设置密码
    SET_PASSWORD("editUser"),

    // 使用帮助
    HELP("helpDetail"),

    //预报验
    EVALUATE_PROCESS_LIST("evaluate_process_list"),
    CHECK_PERSON("getCheckUserlList"),
    CHECK_NUM("getCodeNumList"),
    ADD_OTHER_PROCESS("applyOtherProcedure"),
    GET_MONEY("getInspectionMoeny"),
    OTHER_PROCESS_DETAIL("otherProcedureDetail"),
    OTHER_PROCESS_CHECK("auditOtherProcedure"),

    //仿真预览

    CAMERA_LIST("cameraList"),
    /**
     * Unlike every other entry, this value is a complete https URL rather than a bare command
     * name, so code that treats cmd as a name receives a full address here.
     */
    GET_TOKEN("https://open.ys7.com/api/lapp/token/get"),
    //过程检查

    GET_PROCESS_CHECK_LIST("maskDetail"),
    COMMIT_PROCESS_CHECK("markComplete"),

    //智享管理
    WISDOM_LIST("wisdomIndex"),

    //首页查询未读消息
    UN_READ_MSG("noreadnum"),
    /**
     * The lone semicolon closes the constant list, so a new constant can be appended above it with
     * a trailing comma without touching the previous line.
     */
    ;

    /**
     * Package-private and not final, so code in the constants package can read or reassign it
     * directly, bypassing getCmd and setCmd.
     */
    String cmd;

    /**
     * Runs once per constant when the enum is initialised and stores the literal from the
     * declaration; enum constructors are implicitly private.
     */
    API(String cmd) {
        this.cmd = cmd;
    }

    public String getCmd() {
        return cmd;
    }

    /**
     * Each constant is one shared instance, so this replaces the command for every holder of the
     * constant until it is set again, and nothing restores the declared literal.
     */
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
