package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, as the login reply sends it. F keeps one instance, stored as JSON under
 * sp_user_info; a blank User (id 0, not logged in) stands for "nobody signed in".
 */
public class User {

    @SerializedName("id")
    private long id;
    @SerializedName("auth_token")
    private String authToken;
    /**
     * 角色类型: 1, 2, 5 项目管理, 6 管理员, 7 施工方, 9 业主
     */
    @SerializedName("type")
    private int type;
    @SerializedName("nick_name")
    private String nickName;
    /**
     * 职位名称
     */
    @SerializedName("role")
    private String role;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("email")
    private String email;
    @SerializedName("head_portrait")
    private String headPortrait;
    /**
     * 是否接收推送: 1 接收, 0 不接收
     */
    @SerializedName("open_notice")
    private int openNotice;
    /**
     * Kept only on the device; the server never sends it.
     */
    @SerializedName("is_login")
    private boolean login;

    /**
     * Copies every field of the other user into this one, so that references to this instance
     * see the new values.
     */
    public void update(User user) {
        this.id = user.id;
        this.authToken = user.authToken;
        this.type = user.type;
        this.nickName = user.nickName;
        this.role = user.role;
        this.mobile = user.mobile;
        this.email = user.email;
        this.headPortrait = user.headPortrait;
        this.openNotice = user.openNotice;
        this.login = user.login;
    }

    public long getId() {
        return id;
    }

    public String getAuthToken() {
        return authToken;
    }

    public int getType() {
        return type;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRole() {
        return role;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public boolean isOpenNotice() {
        return openNotice == 1;
    }

    public void setOpenNotice(int openNotice) {
        this.openNotice = openNotice;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
