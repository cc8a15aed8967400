package com.zentetro.cloud.model;

/**
 * 附件。Replies carry it as {"img","url","type"}; PatrolDetail also keeps it as a fastjson string,
 * so every field has a getter and a setter under the same names.
 */
public class Attachment {

    /**
     * 缩略图地址,视频为 .mp4 地址
     */
    private String img;
    /**
     * 附件地址
     */
    private String url;
    /**
     * 1 图片或视频, 2 文档
     */
    private int type;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
