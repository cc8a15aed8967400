package com.zentetro.cloud.model;

/**
 * A camera of the project. The keys are the camera platform's: deviceSerial, deviceName.
 */
public class VideoModel {

    private String deviceSerial;//设备序列号
    private String deviceName;//设备名称

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
