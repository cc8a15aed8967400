/*
 * Describes one pile-foundation detail form that plays two roles: ORMLite stores it as a row of
 * the SidePileFoundationDetailInfo table, and Gson maps it to and from JSON through the
 * @SerializedName keys. Only fields annotated with @DatabaseField become columns, so gjList,
 * hjImages and the two rejection fields exist only in memory and in JSON. String columns such as
 * str_gj_list, str_hj_images and str_images are stored in the table beside them. Coded choices
 * such as rig, installation, connection, supply and pouring type are each held as a long code plus
 * a separate display name, and the accessors only read and write fields without keeping any pair
 * in step.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "SidePileFoundationDetailInfo")
public class SidePileFoundationDetailInfo extends SideDetailInfo {
    //表单ID
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    /**
     * A plain long column rather than an ORMLite foreign field, so ORMLite performs no lookup or
     * join for it; it reads 0 until the caller sets it before the row is created.
     */
    @DatabaseField(columnName = "localSideId")
    private long localSideId;
    //额外要填写的
    @DatabaseField(columnName = "str_gj_list")
    private String str_gj_list;
    @DatabaseField(columnName = "str_gj_list2")
    private String str_gj_list2;
    /**
     * For question and deal_opinion the field name, column name and JSON key are all the same
     * text.
     */
    @DatabaseField(columnName = "question")
    private String question;
    @DatabaseField(columnName = "deal_opinion")
    private String deal_opinion;
    /**
     * The stored column is this String, while hjImages is an array that ORMLite never persists, so
     * an object loaded back from the table has hjImages null.
     */
    @DatabaseField(columnName = "str_hj_images")
    private String str_hj_images;
    @DatabaseField(columnName = "str_images")
    private String str_images;
    /**
     * The column name differs from the field name: ORMLite queries must use "builderNum", while
     * Gson keeps "strBuilderNum" as the JSON key; managerNum and supervisionWork below follow the
     * same split.
     */
    @DatabaseField(columnName = "builderNum")
    private String strBuilderNum;
    @DatabaseField(columnName = "managerNum")
    private String strManagerNum;
    @DatabaseField(columnName = "supervisionWork")
    private String strSupervisionWork;


    /**
     * 钻机类型
     */
    @DatabaseField(columnName = "rig_type")
    @SerializedName("rig_type")
    private long rigType;

    /**
     * 钻机类型名称
     */
    @DatabaseField(columnName = "rig_type_name")
    @SerializedName("rig_type_name")
    private String rigTypeName;

    /**
     * 钢筋加劲箍(1、箍筋等间距 2、箍筋非等间距，未超出允许偏差)
     */
    @DatabaseField(columnName = "reinforcement_cage")
    @SerializedName("reinforcement_cage")
    private String reinforcementCage;

    /**
     * 钢筋加劲箍(1、主筋在同一直线上 2、主筋在同一直线度上，未超出允许偏差)
     */
    @DatabaseField(columnName = "installation_type")
    @SerializedName("installation_type")
    private long installationType;

    /**
     * 安装类型
     */
    @DatabaseField(columnName = "install_type_name")
    @SerializedName("install_type_name")
    private String installTypeName;

    /**
     * 连接方式
     */
    @DatabaseField(columnName = "connection_type")
    @SerializedName("connection_type")
    private long connectionType;

    /**
     * 连接方式名称
     */
    @DatabaseField(columnName = "connection_type_name")
    @SerializedName("connection_type_name")
    private String connectionTypeName;

    /**
     * 安装始末
     */
    @DatabaseField(columnName = "installation_start")
    @SerializedName("installation_start")
    private String installationStart;

    /**
     * 安装始末
     */
    @DatabaseField(columnName = "installation_end")
    @SerializedName("installation_end")
    private String installationEnd;

    /**
     * 清空钢丝首端
     */
    @DatabaseField(columnName = "clean_two_start")
    @SerializedName("clean_two_start")
    private String cleanTwoStart;

    /**
     * 清空钢丝尾端
     */
    @DatabaseField(columnName = "clean_two_end")
    @SerializedName("clean_two_end")
    private String cleanTwoEnd;

    /**
     * 混凝土供应方式
     */
    @DatabaseField(columnName = "concrete_supply_type")
    @SerializedName("concrete_supply_type")
    private long concreteSupplyType;

    /**
     * 混凝土供应方式名称
     */
    @DatabaseField(columnName = "con_supply_type_name")
    @SerializedName("con_supply_type_name")
    private String conSupplyTypeName;

    /**
     * 混凝土灌注方式
     */
    @DatabaseField(columnName = "concrete_pouring_type")
    @SerializedName("concrete_pouring_type")
    private long concretePouringType;

    /**
     * 混凝土灌注方式名称
     */
    @DatabaseField(columnName = "con_pouring_type_name")
    @SerializedName("con_pouring_type_name")
    private String conPouringTypeName;

    /**
     * 灌注始末
     */
    @DatabaseField(columnName = "pouring_start")
    @SerializedName("pouring_start")
    private String pouringStart;

    /**
     * 灌注完成
     */
    @DatabaseField(columnName = "pouring_end")
    @SerializedName("pouring_end")
    private String pouringEnd;

    /**
     * 钢筋检测
     */
    @SerializedName("gj_list")
    private List<SteelCheck> gjList;
    /**
     * 声测管长度
     */
    @DatabaseField(columnName = "acoustic_length")
    @SerializedName("acoustic_length")
    private String acousticLength;

    /**
     * 声测管数量
     */
    @DatabaseField(columnName = "acoustic_num")
    @SerializedName("acoustic_num")
    private String acousticNum;

    @SerializedName("hj_images")
    private String[] hjImages;

    /**
     * 二次清孔泥浆：泥浆相对重量
     */
    @DatabaseField(columnName = "two_mud_weight")
    @SerializedName("two_mud_weight")
    private String twoMudWeight;

    /**
     * 二次清孔泥浆：泥浆黏度
     */
    @DatabaseField(columnName = "two_viscosity")
    @SerializedName("two_viscosity")
    private String twoViscosity;

    /**
     * 二次清孔泥浆：泥浆含砂率
     */
    @DatabaseField(columnName = "two_sand_content")
    @SerializedName("two_sand_content")
    private String twoSandContent;

    /**
     * 二次清孔泥浆：泥皮厚度
     */
    @DatabaseField(columnName = "two_thickness")
    @SerializedName("two_thickness")
    private String twoThickness;

    /**
     * 导管初次封底：首盘混凝土方量
     */
    @DatabaseField(columnName = "first_concrete_square")
    @SerializedName("first_concrete_square")
    private String firstConcreteSquare;

    /**
     * 导管初次封底：首盘混凝土下落位置
     */
    @DatabaseField(columnName = "first_depth")
    @SerializedName("first_depth")
    private String firstDepth;

    /**
     * 导管初次封底：混凝土坍落度
     */
    @DatabaseField(columnName = "slump")
    private String slump;

    /**
     * 灌注总盘数
     */
    @DatabaseField(columnName = "total_pouring_num")
    @SerializedName("total_pouring_num")
    private String totalPouringNum;

    /**
     * 桩顶标高
     */
    @DatabaseField(columnName = "altitude")
    private String altitude;

    /**
     * 高出值
     */
    @DatabaseField(columnName = "higher_than")
    @SerializedName("higher_than")
    private String higherThan;

    /**
     * 主筋根数
     */
    @DatabaseField(columnName = "main_root_length")
    @SerializedName("main_root_length")
    private String mainRootLength;

    /**
     * Neither rejection field is a column, so saving through ORMLite drops both; a reloaded object
     * has a null reason and the empty default image list.
     */
    private String reject_reasons;//整改不通过原因
    /**
     * Starts empty because the initializer runs whenever Gson or ORMLite builds the object through
     * its no-argument constructor.
     */
    private List<String> reject_img = new ArrayList<>();//整改不通过上传图片

    /**
     * rigType is a long code that reads 0 when the JSON key is missing or the row was never
     * filled; rigTypeName is stored separately, so updating one without the other leaves them
     * disagreeing.
     */
    public long getRigType() {
        return rigType;
    }

    public void setRigType(long rigType) {
        this.rigType = rigType;
    }

    public String getRigTypeName() {
        return rigTypeName;
    }

    public void setRigTypeName(String rigTypeName) {
        this.rigTypeName = rigTypeName;
    }

    /**
     * Unlike the neighbouring type fields, reinforcementCage is a String rather than a long code,
     * so it is stored and sent as text.
     */
    public String getReinforcementCage() {
        return reinforcementCage;
    }

    public void setReinforcementCage(String reinforcementCage) {
        this.reinforcementCage = reinforcementCage;
    }

    /**
     * Installation type follows the same code-plus-name pattern, but its name is stored under the
     * column and key "install_type_name".
     */
    public long getInstallationType() {
        return installationType;
    }

    public void setInstallationType(long installationType) {
        this.installationType = installationType;
    }

    public String getInstallTypeName() {
        return installTypeName;
    }

    public void setInstallTypeName(String installTypeName) {
        this.installTypeName = installTypeName;
    }

    public long getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(long connectionType) {
        this.connectionType = connectionType;
    }

    public String getConnectionTypeName() {
        return connectionTypeName;
    }

    public void setConnectionTypeName(String connectionTypeName) {
        this.connectionTypeName = connectionTypeName;
    }

    /**
     * Start and end values here and for clean and pouring are free Strings; nothing in this class
     * checks their format or their order.
     */
    public String getInstallationStart() {
        return installationStart;
    }

    public void setInstallationStart(String installationStart) {
        this.installationStart = installationStart;
    }

    public String getInstallationEnd() {
        return installationEnd;
    }

    public void setInstallationEnd(String installationEnd) {
        this.installationEnd = installationEnd;
    }

    public String getCleanTwoStart() {
        return cleanTwoStart;
    }

    public void setCleanTwoStart(String cleanTwoStart) {
        this.cleanTwoStart = cleanTwoStart;
    }

    public String getCleanTwoEnd() {
        return cleanTwoEnd;
    }

    public void setCleanTwoEnd(String cleanTwoEnd) {
        this.cleanTwoEnd = cleanTwoEnd;
    }

    /**
     * Both concrete codes are longs whose names use the shortened keys con_supply_type_name and
     * con_pouring_type_name.
     */
    public long getConcreteSupplyType() {
        return concreteSupplyType;
    }

    public void setConcreteSupplyType(long concreteSupplyType) {
        this.concreteSupplyType = concreteSupplyType;
    }

    public String getConSupplyTypeName() {
        return conSupplyTypeName;
    }

    public void setConSupplyTypeName(String conSupplyTypeName) {
        this.conSupplyTypeName = conSupplyTypeName;
    }

    public long getConcretePouringType() {
        return concretePouringType;
    }

    public void setConcretePouringType(long concretePouringType) {
        this.concretePouringType = concretePouringType;
    }

    public String getConPouringTypeName() {
        return conPouringTypeName;
    }

    public void setConPouringTypeName(String conPouringTypeName) {
        this.conPouringTypeName = conPouringTypeName;
    }

    public String getPouringStart() {
        return pouringStart;
    }

    public void setPouringStart(String pouringStart) {
        this.pouringStart = pouringStart;
    }

    public String getPouringEnd() {
        return pouringEnd;
    }

    public void setPouringEnd(String pouringEnd) {
        this.pouringEnd = pouringEnd;
    }

    /**
     * Returns the list held by this object, possibly null; because ORMLite does not store it, it
     * is null after a load from the table.
     */
    public List<SteelCheck> getGjList() {
        return gjList;
    }

    public void setGjList(List<SteelCheck> gjList) {
        this.gjList = gjList;
    }

    public String getAcousticLength() {
        return acousticLength;
    }

    public void setAcousticLength(String acousticLength) {
        this.acousticLength = acousticLength;
    }

    public String getAcousticNum() {
        return acousticNum;
    }

    public void setAcousticNum(String acousticNum) {
        this.acousticNum = acousticNum;
    }

    /**
     * Returns the array itself, so writing into an element alters this object.
     */
    public String[] getHjImages() {
        return hjImages;
    }

    public void setHjImages(String[] hjImages) {
        this.hjImages = hjImages;
    }

    public String getTwoMudWeight() {
        return twoMudWeight;
    }

    public void setTwoMudWeight(String twoMudWeight) {
        this.twoMudWeight = twoMudWeight;
    }

    public String getTwoViscosity() {
        return twoViscosity;
    }

    public void setTwoViscosity(String twoViscosity) {
        this.twoViscosity = twoViscosity;
    }

    public String getTwoSandContent() {
        return twoSandContent;
    }

    public void setTwoSandContent(String twoSandContent) {
        this.twoSandContent = twoSandContent;
    }

    public String getTwoThickness() {
        return twoThickness;
    }

    public void setTwoThickness(String twoThickness) {
        this.twoThickness = twoThickness;
    }

    public String getFirstConcreteSquare() {
        return firstConcreteSquare;
    }

    public void setFirstConcreteSquare(String firstConcreteSquare) {
        this.firstConcreteSquare = firstConcreteSquare;
    }

    public String getFirstDepth() {
        return firstDepth;
    }

    public void setFirstDepth(String firstDepth) {
        this.firstDepth = firstDepth;
    }

    public String getSlump() {
        return slump;
    }

    public void setSlump(String slump) {
        this.slump = slump;
    }

    public String getTotalPouringNum() {
        return totalPouringNum;
    }

    public void setTotalPouringNum(String totalPouringNum) {
        this.totalPouringNum = totalPouringNum;
    }

    /**
     * Altitude likewise uses "altitude" as both the JSON key and the column name.
     */
    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getHigherThan() {
        return higherThan;
    }

    public void setHigherThan(String higherThan) {
        this.higherThan = higherThan;
    }

    /**
     * Stored under "main_root_length" both as a column and as a JSON key, and kept as a String.
     */
    public String getMainRootLength() {
        return mainRootLength;
    }

    public void setMainRootLength(String mainRootLength) {
        this.mainRootLength = mainRootLength;
    }

    public String getReject_reasons() {
        return reject_reasons;
    }

    public void setReject_reasons(String reject_reasons) {
        this.reject_reasons = reject_reasons;
    }

    /**
     * Returns the live list, so additions made by the caller are seen by every holder of this
     * object.
     */
    public List<String> getReject_img() {
        return reject_img;
    }

    /**
     * Accepts null, which would replace the empty-list default and make later iteration fail.
     */
    public void setReject_img(List<String> reject_img) {
        this.reject_img = reject_img;
    }

    /**
     * ORMLite generates this id when the row is created, so a new object reports 0 until then;
     * Gson also reads and writes it under the key "id".
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLocalSideId() {
        return localSideId;
    }

    public void setLocalSideId(long localSideId) {
        this.localSideId = localSideId;
    }

    public String getStr_gj_list() {
        return str_gj_list;
    }

    public void setStr_gj_list(String str_gj_list) {
        this.str_gj_list = str_gj_list;
    }

    public String getStr_gj_list2() {
        return str_gj_list2;
    }

    public void setStr_gj_list2(String str_gj_list2) {
        this.str_gj_list2 = str_gj_list2;
    }

    public String getStr_hj_images() {
        return str_hj_images;
    }

    public void setStr_hj_images(String str_hj_images) {
        this.str_hj_images = str_hj_images;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getDeal_opinion() {
        return deal_opinion;
    }

    public void setDeal_opinion(String deal_opinion) {
        this.deal_opinion = deal_opinion;
    }

    public String getStr_images() {
        return str_images;
    }

    public void setStr_images(String str_images) {
        this.str_images = str_images;
    }

    /**
     * Reads the value that ORMLite stores in the column "managerNum".
     */
    public String getStrManagerNum() {
        return strManagerNum;
    }

    public void setStrManagerNum(String strManagerNum) {
        this.strManagerNum = strManagerNum;
    }

    /**
     * Reads the value that ORMLite stores in the column "builderNum".
     */
    public String getStrBuilderNum() {
        return strBuilderNum;
    }

    public void setStrBuilderNum(String strBuilderNum) {
        this.strBuilderNum = strBuilderNum;
    }

    /**
     * Reads the value that ORMLite stores in the column "supervisionWork".
     */
    public String getStrSupervisionWork() {
        return strSupervisionWork;
    }

    public void setStrSupervisionWork(String strSupervisionWork) {
        this.strSupervisionWork = strSupervisionWork;
    }
}
