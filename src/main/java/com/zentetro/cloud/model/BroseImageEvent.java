package com.zentetro.cloud.model;

import com.zentetro.common.view.photoview.Info;

/**
 * 浏览图片事件: asks the risk follow-up screen to zoom one picture from its thumbnail.
 */
public class BroseImageEvent {

    /**
     * Geometry of the tapped thumbnail, to zoom from and back to.
     */
    private Info info;
    private String imageUrl;

    public BroseImageEvent(Info info, String imageUrl) {
        this.info = info;
        this.imageUrl = imageUrl;
    }

    public Info getInfo() {
        return info;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
