/*
 * Replacement for an MP3 encoding library that no registry serves (a LAME binding): the same
 * calls, handing the work on to jump3r, a Java port of LAME (de.sciss:jump3r).
 * PCM comes in as 16-bit samples, MP3 goes out into the caller's buffer.
 */
package cn.qssq666.audio;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class AudioManager {
    private LameEncoder encoder;
    private int channels;
    private byte[] pcm = new byte[0];

    /**
     * @param inSampleRate  PCM sample rate in Hz
     * @param inChannel     1 mono, 2 stereo
     * @param outSampleRate MP3 sample rate; jump3r encodes at the input rate
     * @param outBitrate    kbit/s
     * @param quality       LAME's 0 (best) to 9 (fastest)
     */
    public void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
        channels = inChannel;
        AudioFormat format = new AudioFormat(inSampleRate, 16, inChannel, true, false);
        encoder = new LameEncoder(format, outBitrate,
                inChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                quality, false);
    }

    /**
     * Encodes `samples` samples of each channel (right is ignored for mono) and returns the
     * number of MP3 bytes written into mp3buf.
     */
    public int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        int size = samples * channels * 2;
        if (pcm.length < size) {
            pcm = new byte[size];
        }
        int p = 0;
        for (int i = 0; i < samples; i++) {
            p = put(bufferLeft[i], p);
            if (channels == 2) {
                p = put(bufferRight[i], p);
            }
        }
        int written = 0;
        int chunk = encoder.getPCMBufferSize();
        byte[] out = new byte[encoder.getMP3BufferSize()];
        for (int offset = 0; offset < size; offset += chunk) {
            int n = encoder.encodeBuffer(pcm, offset, Math.min(chunk, size - offset), out);
            System.arraycopy(out, 0, mp3buf, written, n);
            written += n;
        }
        return written;
    }

    /**
     * Writes what the encoder still holds into mp3buf and returns its length.
     */
    public int flush(byte[] mp3buf) {
        byte[] out = new byte[encoder.getMP3BufferSize()];
        int n = encoder.encodeFinish(out);
        System.arraycopy(out, 0, mp3buf, 0, n);
        return n;
    }

    public void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }

    private int put(short sample, int p) {
        pcm[p] = (byte) sample;
        pcm[p + 1] = (byte) (sample >> 8);
        return p + 2;
    }
}
