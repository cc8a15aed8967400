/*
 * Holds one pile's design and measured coordinates as strings, mapped from snake_case JSON keys by
 * Gson, and works out their distance when asked. A second constructor fills it from a PileMeas.
 * The stored deviation field is never read here, because getDeviation recomputes the value from
 * the four coordinate strings on every call. isComplete reports whether the pile number and all
 * four coordinates are filled in.
 */
package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentetro.common.util.Arith;
import com.zentetro.common.util.NumberParser;

public class PileCoordinate {

    @SerializedName("pile_num")
    private String pileNum;//桩号

    @SerializedName("pile_x")
    private String pileX;//北坐标

    @SerializedName("pile_y")
    private String pileY;//东坐标

    @SerializedName("pile_true_x")
    private String pileTrueX;//测量北坐标

    @SerializedName("pile_true_y")
    private String pileTrueY;//测量东坐标

    private String deviation;//偏差值

    /**
     * Only the no-argument constructor sets this to true. The PileMeas constructor leaves it null,
     * so getCanEdit can return null.
     */
    private Boolean canEdit; //是否可编辑

    public PileCoordinate() {
        canEdit = true;
    }

    /**
     * Copies the five coordinate-related strings and the deviation from pileMeas, which must not
     * be null. canEdit is not set and stays null.
     */
    public PileCoordinate(PileMeas pileMeas) {
        this.pileNum = pileMeas.getPileNum();
        this.pileX = pileMeas.getPileX();
        this.pileY = pileMeas.getPileY();
        this.pileTrueX = pileMeas.getPileTrueX();
        this.pileTrueY = pileMeas.getPileTrueY();
        this.deviation = pileMeas.getDeviation();
    }

    public String getPileNum() {
        return pileNum;
    }

    public void setPileNum(String pileNum) {
        this.pileNum = pileNum;
    }

    public String getPileX() {
        return pileX;
    }

    public void setPileX(String pileX) {
        this.pileX = pileX;
    }

    public String getPileY() {
        return pileY;
    }

    public void setPileY(String pileY) {
        this.pileY = pileY;
    }

    public String getPileTrueX() {
        return pileTrueX;
    }

    public void setPileTrueX(String pileTrueX) {
        this.pileTrueX = pileTrueX;
    }

    public String getPileTrueY() {
        return pileTrueY;
    }

    public void setPileTrueY(String pileTrueY) {
        this.pileTrueY = pileTrueY;
    }

    /**
     * Ignores the stored deviation and returns the distance between the design point (pileX,
     * pileY) and the measured point (pileTrueX, pileTrueY). It takes the square root of the summed
     * squared differences and passes the result to Arith.round with 2. For example, design (100,
     * 200) and measured (103, 204) give differences of -3 and -4, which square and sum to 25, so
     * the result is 5.
     */
    public String getDeviation() {
        double deviationResult = 0;
        // If any one of the four coordinates is null or empty, the calculation is skipped and the
        // result stays 0.
        if (!TextUtils.isEmpty(pileX)&&!TextUtils.isEmpty(pileY)&&!TextUtils.isEmpty(pileTrueX)&&!TextUtils.isEmpty(pileTrueY)) {
            double dPileX = NumberParser.parseDouble(pileX);
            double dPileY = NumberParser.parseDouble(pileY);
            double dPileTrueX = NumberParser.parseDouble(pileTrueX);
            double dPileTrueY = NumberParser.parseDouble(pileTrueY);

            //设计坐标与测量坐标之间的距离
            deviationResult = Math.sqrt(Arith.add(Math.pow(Arith.sub(dPileX, dPileTrueX), 2), Math.pow(Arith.sub(dPileY, dPileTrueY), 2)));
            deviationResult = Arith.round(2, deviationResult);
        }
        // The concatenation uses Double's string form, so the result is never empty; a skipped
        // calculation returns "0.0".
        return "" + deviationResult;
    }

    public void setDeviation(String deviation) {
        this.deviation = deviation;
    }

    /**
     * The deviation and canEdit are not checked. Any one null or empty string among the five makes
     * this false.
     */
    public boolean isComplete() {
        if (TextUtils.isEmpty(pileNum) || TextUtils.isEmpty(pileX) || TextUtils.isEmpty(pileY)
                || TextUtils.isEmpty(pileTrueX) || TextUtils.isEmpty(pileTrueY)) {
            return false;
        }
        return true;
    }

    public Boolean getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(Boolean canEdit) {
        this.canEdit = canEdit;
    }
}
