/*
 * Declares one shared constant, the temp folder path, slashed both ends.
 */
package com.zentetro.cloud.record.videocompression;

public class Config {
    public static final String VIDEO_COMPRESSOR_TEMP_DIR = "/Temp/";
}
