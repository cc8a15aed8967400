/*
 * Records microphone audio and hands it to an encoding thread that writes an MP3 file, named from
 * the current time, into the folder given to the constructor. startRecord calls initAudioRecorder,
 * which sizes the buffer and creates the AudioRecord, the LAME encoder and the DataEncodeThread.
 * It then starts a reader thread that loops while mIsRecording, passing each filled buffer to the
 * encoder and storing its RMS level in mVolume. stopRecord only clears the flag; the reader thread
 * then leaves its loop, releases the recorder and tells the encoder to stop. Meanwhile a handler
 * runnable reports dB and elapsed time to the listener once a second until the recorder is gone or
 * stopRecord removes it.
 */
package com.zentetro.cloud.util.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import cn.qssq666.audio.AudioManager;

import com.zentetro.common.util.ImageTools;
import com.zentetro.common.util.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class MP3RecordManager {
    /**
     * Used twice: the buffer is rounded up to a multiple of this many frames, and it is the
     * position notification period that drives the encoder callbacks.
     */
    private static final int FRAME_COUNT = 160;//每次录制的帧数,单位：帧（帧数）
    private AudioRecord mAudioRecord = null;
    private int mBufferSize;
    private short[] mPCMBuffer;
    private DataEncodeThread mEncodeThread;
    /**
     * Volatile because stopRecord clears it on the caller's thread while the reader thread polls
     * it in its loop.
     */
    private volatile boolean mIsRecording = false;
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;//录制的音频来源为麦克风
    private static final int DEFAULT_SAMPLING_RATE = 44100;// 录制频率，可以为44100
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;//单声道;// 录制通道设置： 单声道 (CHANNEL_IN_MONO，CHANNEL_CONFIGURATION_MONO) / 立体声(CHANNEL_IN_STEREO，CHANNEL_CONFIGURATION_STEREO)
    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;
    private static final int DEFAULT_LAME_MP3_QUALITY = 7;// 有关于编码MP3的设置： Lame编码质量
    private static final int DEFAULT_LAME_IN_CHANNEL = 1;// 有关于编码MP3的设置： 通道数
    private static final int DEFAULT_LAME_MP3_BIT_RATE = 32;// 有关于编码MP3的设置： 比特率
    private static final int MAX_VOLUME = 2000;
    private int mVolume;
    private long mStartTime;
    private long mEndTime;
    /**
     * 1000 * 60 * 10 = 600000 ms, ten minutes.
     */
    private static final int MAX_LENGTH = 1000 * 60 * 10;// 最大录音时长

    public AudioRecord getInternAudioRecord(){
        return mAudioRecord;
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this manager, and the status runnable runs there.
     */
    private final Handler mHandler = new Handler();
    private Runnable mAddTimeRunnable = new Runnable() {
        public void run() {
            updateMicStatus();
        }

    };
    private MP3RecordManager.OnAudioStatusUpdateListener audioStatusUpdateListener;
    private String mFilePath;
    private String mFolderPath;//文件夹路径

    public MP3RecordManager(String mFolderPath) {
        this.mFolderPath = mFolderPath;
    }

    // 开始录音
    public void startRecord() {
        // A second call while already recording does nothing.
        if (!mIsRecording) {
            // Set before init; if the output file cannot be created, initAudioRecorder resets it
            // to false and leaves mAudioRecord null, so the check below returns.
            mIsRecording = true;
            initAudioRecorder();
            if (mAudioRecord == null) {
                return;
            }
            mAudioRecord.startRecording();
            mStartTime = System.currentTimeMillis();
            // The first call reports at once, then reschedules itself every 1000 ms through
            // mHandler.
            updateMicStatus();
            // 开启音频文件写入线程
            new Thread() {
                @Override
                public void run() {

                    //设置线程的优先级
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                    while (mIsRecording) {
                        // mBufferSize is used as a count of shorts here, which fits because
                        // mPCMBuffer was allocated with that many shorts.
                        int readSize = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);
                        if (readSize > 0) {
                            mEncodeThread.addTask(mPCMBuffer, readSize);
                            calculateRealVolume(mPCMBuffer, readSize);
                        }
                    }
                    // 录制结束
                    mAudioRecord.stop();
                    mAudioRecord.release();
                    mAudioRecord = null;

                    // The encoder is told to stop only after the recorder is released, so no more
                    // buffers arrive after the stop message.
                    mEncodeThread.sendStopMessage();
                }

                /**
                 * 计算读取数据的均方根音量
                 *
                 * @param buffer buffer
                 * @param readSize readSize
                 */
                private void calculateRealVolume(short[] buffer, int readSize) {
                    // RMS example: samples 3 and 4 give sum 25, mean 12.5, sqrt about 3.54, stored
                    // as 3. Each square of a short fits in an int, at most 32768 * 32768.
                    double sum = 0;
                    for (int i = 0; i < readSize; i++) {
                        sum += buffer[i] * buffer[i];
                    }
                    if (readSize > 0) {
                        double amplitude = sum / readSize;
                        mVolume = (int) Math.sqrt(amplitude);

                    }
                }
            }.start();
        }
    }

    public int getRealVolume() {
        return mVolume;
    }

    /**
     * 获取当前的音量 注意音量大小并非分贝，没有多大参考价值。 这里有做优化，防止超过最大音量，方便做动画
     */
    public int getVolume() {
        // Example: an RMS of 2500 is reported as 2000, so animations can scale against
        // getMaxVolume.
        if (mVolume >= MAX_VOLUME) {
            return MAX_VOLUME;
        }
        return mVolume;

    }

    // 获取最大音量，配合getVolume使用
    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    private void initAudioRecorder() {
        // buffer_size，缓存大小参数
        mBufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT.getAudioFormat());
        int bytesPerFrame = DEFAULT_AUDIO_FORMAT.getBytesPerFrame();
        // 将缓冲区大小向上取整为 FRAME_COUNT 的整数倍
        int frameSize = mBufferSize / bytesPerFrame;
        if (frameSize % FRAME_COUNT != 0) {
            frameSize += (FRAME_COUNT - frameSize % FRAME_COUNT);

            mBufferSize = frameSize * bytesPerFrame;
        }
        //  Audio Source---音源，使用设备的麦克风作为音源
        mAudioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE, DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT.getAudioFormat(), mBufferSize);
        // The array holds as many shorts as the buffer has bytes.
        mPCMBuffer = new short[mBufferSize];    // 用于存放录制的音频数据的buffer

        AudioManager mLAME = new AudioManager();      // 用于编码mp3的recorder

        // Input and output both use 44100 Hz, with one channel, a bit rate of 32 and a LAME
        // quality of 7.
        mLAME.init(DEFAULT_SAMPLING_RATE, DEFAULT_LAME_IN_CHANNEL, DEFAULT_SAMPLING_RATE, DEFAULT_LAME_MP3_BIT_RATE, DEFAULT_LAME_MP3_QUALITY);

        mFilePath = mFolderPath + File.separator +TimeUtil.getCurrentTime() +".mp3";

        // If the file cannot be opened, the recorder is released and the flag cleared, so
        // startRecord sees null and returns without starting the reader thread.
        try {
            mEncodeThread = new DataEncodeThread(new File(mFilePath), mBufferSize, mLAME);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mEncodeThread = null;
            mAudioRecord.release();
            mAudioRecord = null;
            mIsRecording = false;
            return;
        }
        mEncodeThread.start();

        // 注册音频录制的监听器，主要用于MP3音频数据的编码工作
        mAudioRecord.setRecordPositionUpdateListener(mEncodeThread, mEncodeThread.getHandler());
        mAudioRecord.setPositionNotificationPeriod(FRAME_COUNT);    // 录制帧数，设置此点
    }

    /**
     * Does not wait for the reader thread, so onStop gets the path before the recorder is released
     * and before the encoder receives its stop message. Always returns false.
     */
    public boolean stopRecord() {
        mIsRecording = false;
        mEndTime = System.currentTimeMillis();
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(mFilePath);
        }
        mHandler.removeCallbacks(mAddTimeRunnable);
        return false;
    }

    /**
     * 更新话筒状态
     */
    private void updateMicStatus() {
        // Null once the reader thread has cleaned up, which ends the once-a-second loop.
        if (mAudioRecord == null) {
            return;
        }
        // Example: a volume of 100 gives 20 * log10(100) = 40 dB. At 1 or below no update is sent,
        // but the runnable is still rescheduled.
        double ratio = getRealVolume() / 1.0;
        double db = 0;// 分贝
        if (ratio > 1) {
            // 分贝计算公式db
            db = 20 * Math.log10(ratio);
            if (null != audioStatusUpdateListener) {
                long currentTime = System.currentTimeMillis();
                audioStatusUpdateListener.onUpdate(db, currentTime - mStartTime);
            }
        }
        mHandler.postDelayed(mAddTimeRunnable, 1000L);
    }

    /**
     * 删除参数中 path 对应的SD卡上文件夹内的所有文件
     *  需要SD卡 读写权限
     * @param path :目标路径
     */
    public void deleteAllRecords(String path) {
        // Only direct children are deleted. listFiles returns null when the path is not a readable
        // directory, and then nothing is deleted.
        boolean hasSDCard = ImageTools.checkSDCardAvailable();
        if (hasSDCard) {
            File file = new File(path);
            File[] subFile = file.listFiles();
            if (subFile == null) {
                return;
            }
            for (int i = 0; i < subFile.length; i++) {
                subFile[i].delete();
            }
        }
    }

    public void setOnAudioStatusUpdateListener(MP3RecordManager.OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * onStop receives the path of the file being written; onUpdate receives dB and milliseconds
     * since startRecord.
     */
    public interface OnAudioStatusUpdateListener{
        void onStop(String filePath);
        void onUpdate(double db, long time);
    }

}
