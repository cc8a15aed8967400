/*
 * Callbacks for a recording: start, elapsed time, thumbnail bitmap, finished file path, or error.
 */
package com.zentetro.cloud.record;

import android.graphics.Bitmap;

public interface RecordVideoInterface {
    void startRecord();

    void onRecordFinish(String path);

    void onRecordError();

    void onTakePhoto(Bitmap thumb);

    void onRecording(long time);
}
