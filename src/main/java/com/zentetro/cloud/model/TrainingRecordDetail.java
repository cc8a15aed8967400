/*
 * Training record detail filled from JSON. id, summary and image use their field names as keys,
 * while signIn and soundRecording map from sign_in and sound_recording.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/***
 * @DESC 培训记录详情
 *
 */
@SuppressWarnings("ALL")
public class TrainingRecordDetail {

    private long id;

    /**
     * 培训内容
     */
    private String summary;

    /**
     * 现场照片
     */
    private Attachment[] image;

    /**
     * 签到表
     */
    @SerializedName("sign_in")
    private Attachment[] signIn;

    /**
     * 培训录音文件
     */
    @SerializedName("sound_recording")
    private String soundRecording;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the array itself, not a copy, so changing its elements changes this object. It is
     * null when the key was absent.
     */
    public Attachment[] getImage() {
        return image;
    }

    public void setImage(Attachment[] image) {
        this.image = image;
    }

    public Attachment[] getSignIn() {
        return signIn;
    }

    public void setSignIn(Attachment[] signIn) {
        this.signIn = signIn;
    }

    /**
     * A single string, unlike the two Attachment arrays.
     */
    public String getSoundRecording() {
        return soundRecording;
    }

    public void setSoundRecording(String soundRecording) {
        this.soundRecording = soundRecording;
    }
}
