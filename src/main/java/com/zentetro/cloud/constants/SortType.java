/*
 * A plain enum with no fields or methods, so each constant carries only its identity, name() and
 * ordinal(). Inserting a constant anywhere except at the end of the list shifts the ordinals of
 * every constant after it.
 */
package com.zentetro.cloud.constants;

public enum SortType {
    PROJECT,
    POSITION,
    STATUS,
    STAGE,
    UNIT_PROJECT,
    SAME_PROJECT,
    PROCEDURE_STATUS,
    MEETING_TYPE,
    MEETING_HOST,
    MEETING_RECORD,
    TRAINING_TYPE,
    TRAINING_HOST,
    TRAINING_RECORD,
    PATROL_TYPE,
    PATROL_STAFF,
    COMPANY,
    DIVISIONAL_PROJECT,
    SUB_DIVISIONAL_PROJECT,
    SUB_PROJECT,
    INSTRUCTION_TYPE,
    CHECK_TYPE,
    TASK_STAFF,
    PROCESS,
    CATEGORY,
    SIDE_TYPE,
    SIDE_STAFF,
    RIG_TYPE,
    INSTALLATION_TYPE,
    CONNECTION_TYPE,
    CON_SUPPLY_TYPE,
    CON_POURING_TYPE,
    WELD_LENGTH_TYPE,
    CONCRETE_VIBRATING,
    HORIZON,
    LOCATION_TYPE,
    ASPHALT_HORIZON,
    AUTOMATIC_LEVELING,
    MESH_LAYER_NUM,
    BOLT_TYPE,
    STEEL_SUPPORT_TYPE,
    YEAR_MONTH,
    APPROVAL_TYPE,
    APPROVAL_EXAMINER,

    QUESTION_REQUIRE,
    QUESTION_TYPE,

    PROJECT_TYPE,

    //测量台账
    AREA,//施工区域
    LEVEL_ZONE, //标高地带
    LEVEL_POSITION, //标高位置

    PROCESS_TYPE, //监理通知

    CHECK_NUM, //盘点报告-质量检查

    /**
     * The closing semicolon is optional here because no body follows, but it lets members be added
     * after the list without editing it.
     */
    ;
}
