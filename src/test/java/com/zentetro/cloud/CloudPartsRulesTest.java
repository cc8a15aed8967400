/*
 * Checks two rules with Robolectric's native graphics, so Bitmap drawing really sets pixels that
 * can be read back. The watermark test fills a 600 x 400 bitmap with one colour, draws the
 * watermark in a chosen corner and counts changed and near-white pixels in each 300 x 200 quarter.
 * The audio test feeds a synthetic tone through DataEncodeThread and checks the first bytes of the
 * written file.
 */
package com.zentetro.cloud;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.qssq666.audio.AudioManager;

import com.zentetro.cloud.photo.WaterMask;
import com.zentetro.cloud.photo.WaterMaskHelper;
import com.zentetro.cloud.util.audio.DataEncodeThread;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the cloud parts: the photo watermark lands in the chosen corner, and recorded PCM
 * comes out of the encoder thread as an MP3 file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudPartsRulesTest {
    /**
     * Filling the photo with one colour makes any pixel that differs from it a drawn pixel.
     */
    private static final int BG = Color.rgb(30, 110, 40);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void waterMaskDrawsTextLinesInChosenCorner() {
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(BG);

        Bitmap bottomRight = WaterMaskHelper.drawWaterMask(photo, param(WaterMask.DefWaterMaskParam.Location.right_bottom));
        // The bottom-right quarter begins at (300, 200); the other three quarters must stay
        // untouched.
        assertTrue(changed(bottomRight, 300, 200) > 0);
        assertTrue(white(bottomRight, 300, 200) > 0);          // the text itself, in white
        assertEquals(0, changed(bottomRight, 0, 0));
        assertEquals(0, changed(bottomRight, 0, 200));
        assertEquals(0, changed(bottomRight, 300, 0));

        Bitmap topLeft = WaterMaskHelper.drawWaterMask(photo, param(WaterMask.DefWaterMaskParam.Location.left_top));
        assertTrue(white(topLeft, 0, 0) > 0);
        assertEquals(0, changed(topLeft, 300, 200));

        // the photo handed in stays as it was
        assertEquals(0, changed(photo, 0, 0) + changed(photo, 300, 200));
    }

    @Test
    public void dataEncodeThreadTurnsPcmIntoMp3() throws Exception {
        AudioManager lame = new AudioManager();
        lame.init(44100, 1, 44100, 32, 7);
        File mp3 = tmp.newFile("record.mp3");
        int bufferSize = 3520;
        DataEncodeThread thread = new DataEncodeThread(mp3, bufferSize, lame);
        thread.start();

        // one second of a 440 Hz tone, fed through one reused buffer as MP3RecordManager does
        short[] buffer = new short[bufferSize];
        int t = 0;
        // 44100 / 3520 gives 12 full chunks, 42240 samples or about 0.96 s; the remainder is not
        // sent.
        for (int chunk = 0; chunk < 44100 / bufferSize; chunk++) {
            for (int i = 0; i < bufferSize; i++, t++) {
                // t counts on across chunks, so the sine goes on without a jump, and an amplitude
                // of 8000 stays well inside the short range.
                buffer[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 44100.0));
            }
            // The same array is refilled and handed over on every pass.
            thread.addTask(buffer, bufferSize);
        }
        thread.sendStopMessage();
        // The wait is capped at 20 s; after that the file is read whether or not the thread has
        // finished.
        thread.join(20000);

        byte[] bytes = Files.readAllBytes(mp3.toPath());
        assertTrue("mp3 too short: " + bytes.length, bytes.length > 1000);
        // An MPEG audio frame starts with 11 set sync bits, 0xFF and then the top three bits of
        // the next byte; a file may instead open with an ID3 tag header.
        boolean frameSync = (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xE0) == 0xE0;
        boolean id3 = bytes[0] == 'I' && bytes[1] == 'D' && bytes[2] == '3';
        assertTrue(frameSync || id3);
    }

    private static WaterMask.WaterMaskParam param(int location) {
        WaterMask.WaterMaskParam param = new WaterMask.WaterMaskParam();
        param.txt.add("3号桩基础");
        param.txt.add("2024-05-01 10:00:00");
        param.location = location;
        param.itemCount = 30;
        return param;
    }

    /** pixels differing from the background in the 300x200 quarter starting at (x0, y0) */
    private static int changed(Bitmap bitmap, int x0, int y0) {
        int count = 0;
        // The loops cover x0 to x0+299 and y0 to y0+199, so the corners passed in must be 0 or 300
        // and 0 or 200 to stay inside the 600 x 400 bitmap.
        for (int y = y0; y < y0 + 200; y++) {
            for (int x = x0; x < x0 + 300; x++) {
                if (bitmap.getPixel(x, y) != BG) count++;
            }
        }
        return count;
    }

    /**
     * Counts pixels with every channel above 200 in the same quarter; the background fails that
     * test, so a non-zero count points to light text rather than any other change.
     */
    private static int white(Bitmap bitmap, int x0, int y0) {
        int count = 0;
        for (int y = y0; y < y0 + 200; y++) {
            for (int x = x0; x < x0 + 300; x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) count++;
            }
        }
        return count;
    }
}
