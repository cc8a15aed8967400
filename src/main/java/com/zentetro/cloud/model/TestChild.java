/*
 * Five nullable string fields with plain accessors and no annotations. Any name-based mapping
 * therefore uses the snake_case field names, such as check_name and allow_deviation, as they
 * stand.
 */
package com.zentetro.cloud.model;

/**
 * 试验检测子类型
 */

public class TestChild {
    private String check_name;

    private String unit;

    private String allow_deviation;

    private String check_frequency;

    /**
     * result is a free string like the others, with no type or range check.
     */
    private String result;

    public String getCheck_name() {
        return check_name;
    }

    public void setCheck_name(String check_name) {
        this.check_name = check_name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAllow_deviation() {
        return allow_deviation;
    }

    public void setAllow_deviation(String allow_deviation) {
        this.allow_deviation = allow_deviation;
    }

    public String getCheck_frequency() {
        return check_frequency;
    }

    public void setCheck_frequency(String check_frequency) {
        this.check_frequency = check_frequency;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
