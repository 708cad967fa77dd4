/*
 * Stand-in for SimpleLame, the app's JNI wrapper around libmp3lame
 * (com.cloud.classroom.audiorecord.lame), whose native library is not available here. The encoding
 * is handed on to jump3r (de.sciss:jump3r), a pure-Java port of LAME: convertmp3 reads the PCM WAV,
 * encodes it to MP3 on the calling thread and returns when done, reporting the share of the input
 * encoded through onProgress (0 to 100). On an error it reports onError and leaves no MP3 file, so
 * a caller that checks for the file sees the failure. init, encode and flush encode one stream of
 * PCM as it is recorded.
 */
package com.cloud.classroom.audiorecord.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class SimpleLame {

    private static LameEncoder streamEncoder;

    /**
     * Starts a stream of 16-bit little-endian mono PCM at sampleRate.
     */
    public static void init(int sampleRate) {
        streamEncoder = new LameEncoder(new AudioFormat(sampleRate, 16, 1, true, false),
                LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
    }

    /**
     * Encodes length bytes of the stream's PCM and returns the MP3 bytes ready so far.
     */
    public static byte[] encode(byte[] pcm, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] mp3 = new byte[streamEncoder.getMP3BufferSize()];
        int chunk = streamEncoder.getPCMBufferSize();
        for (int offset = 0; offset < length; offset += chunk) {
            out.write(mp3, 0, streamEncoder.encodeBuffer(pcm, offset, Math.min(chunk, length - offset), mp3));
        }
        return out.toByteArray();
    }

    /**
     * Ends the stream and returns its last MP3 bytes.
     */
    public static byte[] flush() {
        byte[] mp3 = new byte[streamEncoder.getMP3BufferSize()];
        int length = streamEncoder.encodeFinish(mp3);
        streamEncoder.close();
        streamEncoder = null;
        return Arrays.copyOf(mp3, length);
    }

    public static void convertmp3(String wavPath, String mp3Path, SimpleLameCallBack callBack) {
        File mp3File = new File(mp3Path);
        try {
            AudioInputStream in = AudioSystem.getAudioInputStream(new File(wavPath));
            try {
                LameEncoder encoder = new LameEncoder(in.getFormat(), LameEncoder.BITRATE_AUTO,
                        LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
                OutputStream out = new FileOutputStream(mp3File);
                try {
                    long total = in.getFrameLength() * in.getFormat().getFrameSize();
                    byte[] pcm = new byte[encoder.getPCMBufferSize()];
                    byte[] mp3 = new byte[encoder.getMP3BufferSize()];
                    long done = 0;
                    int lastProgress = -1;
                    int n;
                    while ((n = in.read(pcm)) > 0) {
                        out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            callBack.onProgress(progress);
                        }
                    }
                    out.write(mp3, 0, encoder.encodeFinish(mp3));
                    encoder.close();
                    if (lastProgress != 100) {
                        callBack.onProgress(100);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            mp3File.delete();
            callBack.onError(e.toString());
        }
    }
}
