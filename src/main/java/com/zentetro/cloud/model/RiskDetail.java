package com.zentetro.cloud.model;

import java.util.List;

/**
 * One track record of a risk source. The JSON keys are the field names as written, including
 * repot_time and suitation, as RiskDetailBitmap keeps them.
 */
public class RiskDetail {

    private String report_person;//跟踪人
    private String repot_time;//跟踪时间
    private String suitation;//跟踪情况
    private String position;//位置
    private List<String> images;
    private List<String> video;

    public String getReport_person() {
        return report_person;
    }

    public String getRepot_time() {
        return repot_time;
    }

    public String getSuitation() {
        return suitation;
    }

    public String getPosition() {
        return position;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getVideo() {
        return video;
    }
}
