package com.zentetro.cloud.model;

import android.text.TextUtils;

/**
 * 检查提交的一条内容: 说明和一张照片。Sent in submit_arr as {desc, image} and read back from
 * con_arr under the same names.
 */
public class CheckInfo {

    private String desc;
    /**
     * 上传后的图片地址
     */
    private String image;
    /**
     * 本地图片路径. transient, so Gson neither sends nor reads it.
     */
    private transient String filePath;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * A row needs a description and a picked photo; the image URL is filled in by the upload.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(filePath);
    }
}
