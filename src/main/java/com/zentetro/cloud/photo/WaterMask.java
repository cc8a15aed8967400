/*
 * Groups the types one watermark draw uses: WaterMaskParam carries the text lines, the corner and
 * the size divisor, DefWaterMaskParam supplies the defaults and the four corner codes, and
 * WaterMaskListener supplies a WaterMaskParam for each photo.
 */
package com.zentetro.cloud.photo;

import java.util.ArrayList;

/**
 * 照片水印的参数与回调，由 WaterMaskHelper 在拍照后绘制到照片上。
 */
public class WaterMask {

    /**
     * 一次绘制所用的参数
     */
    public static class WaterMaskParam {
        /**
         * 水印文字，每项一行，空行不画
         */
        public ArrayList<String> txt = new ArrayList<>();
        /**
         * 水印位置，取 DefWaterMaskParam.Location 中的值
         */
        public int location = DefWaterMaskParam.Location.right_bottom;
        /**
         * 照片宽度能排下的字数，决定字号：字号 = 照片宽度 / itemCount
         */
        public int itemCount = DefWaterMaskParam.ITEM_COUNT;
    }

    public static class DefWaterMaskParam {
        public static final int ITEM_COUNT = 30;

        public static class Location {
            public static final int left_top = 0;
            public static final int right_top = 1;
            public static final int left_bottom = 2;
            /**
             * drawWaterMask checks only for the left and top codes, so any value outside these
             * four draws like right_bottom.
             */
            public static final int right_bottom = 3;
        }
    }

    public interface WaterMaskListener {
        /**
         * 每拍一张照片时调用一次，返回要画上的水印
         */
        WaterMaskParam onDraw();
    }
}
