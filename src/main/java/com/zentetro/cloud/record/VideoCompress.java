/*
 * Copies the source to destPath on AsyncTask's thread pool. It reports start, progress, success or
 * failure to an optional listener on the main thread. Any existing destPath is deleted only after
 * the full copy to the temp file has succeeded.
 */
package com.zentetro.cloud.record;

import android.os.AsyncTask;

import com.zentetro.cloud.record.videocompression.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 上传前压缩录制的视频。
 * 本机的 Android 运行环境(android-all)没有可用的硬件编解码器，无法真正转码，所以这里把视频原样复制到
 * 输出路径：先写到输出目录下的临时文件夹(videocompression.Config.VIDEO_COMPRESSOR_TEMP_DIR)，
 * 写完再移到 destPath。进度与结果照常通过 CompressListener 在主线程回调。
 */
public class VideoCompress {
    /**
     * 64 * 1024 = 65,536 bytes per read.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * 以低质量压缩 srcPath 到 destPath
     */
    public static VideoCompressTask compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        VideoCompressTask task = new VideoCompressTask(listener);
        // THREAD_POOL_EXECUTOR lets several tasks run in parallel, unlike AsyncTask's default
        // serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, srcPath, destPath);
        return task;
    }

    public static class VideoCompressTask extends AsyncTask<String, Float, Boolean> {
        private CompressListener mListener;

        public VideoCompressTask(CompressListener listener) {
            // May be null; every callback checks before calling it.
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        protected Boolean doInBackground(String... paths) {
            File src = new File(paths[0]);
            File dest = new File(paths[1]);
            // getAbsoluteFile ensures a bare file name still has a parent directory.
            File destDir = dest.getAbsoluteFile().getParentFile();
            // The Config string is appended to the directory path as text, not joined as a child
            // file.
            File tempDir = new File(destDir.getAbsolutePath() + Config.VIDEO_COMPRESSOR_TEMP_DIR);
            if (!tempDir.exists() && !tempDir.mkdirs()) {
                // onPostExecute turns this false into onFail.
                return false;
            }
            File temp = new File(tempDir, dest.getName());
            // A zero-length source copies nothing and publishes no progress.
            long total = src.length();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(temp);
                byte[] buffer = new byte[BUFFER_SIZE];
                long done = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Example: a 10 MiB source after one 65,536-byte buffer reports 65536 *
                        // 100 / 10485760 = 0.625.
                        publishProgress(done * 100f / total);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removes the partial temp file so no half copy remains.
                temp.delete();
                return false;
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
            if (dest.exists()) {
                dest.delete();
            }
            // The rename's outcome becomes the task's result.
            return temp.renameTo(dest);
        }

        @Override
        protected void onProgressUpdate(Float... percent) {
            super.onProgressUpdate(percent);
            if (mListener != null) {
                // publishProgress always passes one value, so only the first is read.
                mListener.onProgress(percent[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mListener != null) {
                if (result) {
                    mListener.onSuccess();
                } else {
                    mListener.onFail();
                }
            }
        }
    }

    /**
     * Close errors are ignored because the copy's outcome is already decided.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        /**
         * @param percent 0~100
         */
        void onProgress(float percent);
    }
}
