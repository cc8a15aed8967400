/*
 * Holds one meeting record's detail as bound from JSON by field: an id, an audit value, summary
 * text, image, sign-in and summary-file attachments, and a sound recording string, with nothing
 * beyond getters and setters.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

public class MeetingRecordDetail {
    private long id;

    private Attachment[] image;

    private int audit;

    private String summary;

    @SerializedName("sign_in")
    private Attachment[] signIn;

    /**
     * Separate from signIn: this field takes the JSON key "signin" and holds plain strings, while
     * signIn takes "sign_in" and holds attachments.
     */
    private String[] signin;

    @SerializedName("sound_recording")
    private String soundRecording;

    /**
     * The JSON key follows this field's name, summary_file, not the plural used by its accessors.
     */
    private Attachment[] summary_file;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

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

    public String getSoundRecording() {
        return soundRecording;
    }

    public void setSoundRecording(String soundRecording) {
        this.soundRecording = soundRecording;
    }

    public Attachment[] getSummary_files() {
        return summary_file;
    }

    public void setSummary_files(Attachment[] summary_files) {
        this.summary_file = summary_files;
    }

    public String[] getSignin() {
        return signin;
    }

    public void setSignin(String[] signin) {
        this.signin = signin;
    }
}
