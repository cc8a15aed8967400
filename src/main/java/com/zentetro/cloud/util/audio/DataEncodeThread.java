/*
 * Encodes PCM audio into an MP3 file on its own Looper thread. A recorder thread hands copied
 * sample blocks to a synchronized queue through addTask, and each periodic AudioRecord
 * notification encodes one block. sendStopMessage has the handler drain the queue, write the
 * encoder's tail, close the file and encoder, and quit the Looper. start() must be called before
 * getHandler or sendStopMessage.
 */
package com.zentetro.cloud.util.audio;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.qssq666.audio.AudioManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * MP3 编码线程：录音线程把 PCM 数据放进队列(addTask)，本线程用 LAME(AudioManager)编码后写入 mp3 文件。
 * 录音器每 FRAME_COUNT 帧回调一次 onPeriodicNotification 时编码一块；sendStopMessage 后把剩余数据全部编码、
 * 写入 LAME 缓冲的尾帧，关闭文件与编码器并结束线程。
 */
public class DataEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    private static final int PROCESS_STOP = 1;

    private final AudioManager mLame;
    private final FileOutputStream mFileOutputStream;
    private final byte[] mMp3Buffer;
    /**
     * The producer calling addTask and the encoding side both use this list. processData also
     * locks on the list itself for its check-then-remove step.
     */
    private final List<Task> mTasks = Collections.synchronizedList(new ArrayList<Task>());
    private Handler mHandler;

    /**
     * @param file       输出的 mp3 文件
     * @param bufferSize 录音缓冲区大小(一次最多送入的采样数)
     * @param lame       已 init 的编码器
     */
    public DataEncodeThread(File file, int bufferSize, AudioManager lame) throws FileNotFoundException {
        super("DataEncodeThread");
        this.mLame = lame;
        this.mFileOutputStream = new FileOutputStream(file);
        // LAME 建议的输出缓冲：1.25 × 采样数 + 7200 字节
        this.mMp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
    }

    /**
     * 编码线程的 Handler。线程 start() 之后才可调用；会等到线程的 Looper 准备好。
     */
    public synchronized Handler getHandler() {
        // Creating the handler lazily under the method lock means concurrent first calls share a
        // single handler bound to this thread's Looper.
        if (mHandler == null) {
            mHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == PROCESS_STOP) {
                        // 处理缓冲区中剩余的全部数据
                        while (processData() > 0) ;
                        // Drops any queued messages, such as a repeated stop, before the stream
                        // and encoder are closed.
                        removeCallbacksAndMessages(null);
                        flushAndRelease();
                        // Quitting ends the thread's run loop. Messages sent after this point are
                        // not handled.
                        getLooper().quit();
                    }
                }
            };
        }
        return mHandler;
    }

    /**
     * 录音结束后调用：编码剩余数据并关闭文件
     */
    public void sendStopMessage() {
        getHandler().sendEmptyMessage(PROCESS_STOP);
    }

    /**
     * 加入一块 PCM 数据。数据会被复制，调用方可以继续复用自己的缓冲区。
     */
    public void addTask(short[] rawData, int readSize) {
        // Only the first readSize samples are copied. A negative readSize, such as an AudioRecord
        // error code, makes this allocation throw, so callers must pass a count of zero or more.
        short[] data = new short[readSize];
        System.arraycopy(rawData, 0, data, 0, readSize);
        mTasks.add(new Task(data, readSize));
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
        // Do nothing
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Each notification encodes at most one queued block, so a backlog can build up. That
        // backlog is drained when the stop message arrives.
        processData();
    }

    /**
     * 从队列中取一块数据编码并写入文件
     *
     * @return 编码的采样数，队列为空时返回 0
     */
    private int processData() {
        Task task;
        // Locking the list makes the isEmpty check and remove(0) atomic against addTask. Encoding
        // happens outside the lock, so producers are not held up.
        synchronized (mTasks) {
            if (mTasks.isEmpty()) {
                return 0;
            }
            task = mTasks.remove(0);
        }
        short[] buffer = task.getData();
        int readSize = task.getReadSize();
        // 单声道：左右声道传同一份数据
        int encodedSize = mLame.encode(buffer, buffer, readSize, mMp3Buffer);
        if (encodedSize > 0) {
            try {
                // A write failure is only logged, and encoding continues with the next block.
                mFileOutputStream.write(mMp3Buffer, 0, encodedSize);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the sample count rather than the number of encoded bytes, so the stop loop keeps
        // draining even when a block produced no MP3 output.
        return readSize;
    }

    /**
     * 写入 LAME 缓冲中的最后几帧，然后关闭文件与编码器
     */
    private void flushAndRelease() {
        final int flushResult = mLame.flush(mMp3Buffer);
        try {
            if (flushResult > 0) {
                mFileOutputStream.write(mMp3Buffer, 0, flushResult);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file and the encoder even when writing the tail
            // fails.
            try {
                mFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mLame.close();
        }
    }

    /**
     * Holds one copied PCM block together with its valid sample count.
     */
    private static class Task {
        private short[] rawData;
        private int readSize;

        Task(short[] rawData, int readSize) {
            this.rawData = rawData;
            this.readSize = readSize;
        }

        short[] getData() {
            return rawData;
        }

        int getReadSize() {
            return readSize;
        }
    }
}
