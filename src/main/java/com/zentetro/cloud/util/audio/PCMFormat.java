/*
 * Pairs each supported PCM sample width with the matching AudioFormat encoding constant. For
 * example, PCM_16BIT uses 2 bytes per mono frame.
 */
package com.zentetro.cloud.util.audio;

import android.media.AudioFormat;

/**
 * 录音的 PCM 采样格式：每帧字节数(单声道)与对应的 AudioFormat 编码。
 */
public enum PCMFormat {
    PCM_8BIT(1, AudioFormat.ENCODING_PCM_8BIT),
    PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);

    private int bytesPerFrame;
    private int audioFormat;

    PCMFormat(int bytesPerFrame, int audioFormat) {
        this.bytesPerFrame = bytesPerFrame;
        this.audioFormat = audioFormat;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }

    public int getAudioFormat() {
        return audioFormat;
    }
}
