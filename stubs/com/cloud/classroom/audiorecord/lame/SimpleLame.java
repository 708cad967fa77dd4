/*
 * Stand-in for SimpleLame, the app's JNI wrapper around libmp3lame
 * (com.cloud.classroom.audiorecord.lame), whose native library is not available here. The encoding
 * is handed on to jump3r (de.sciss:jump3r), a pure-Java port of LAME: convertmp3 reads the PCM WAV,
 * encodes it to MP3 on the calling thread and returns when done, reporting the share of the input
 * encoded through onProgress (0 to 100). On an error it reports onError and leaves no MP3 file, so
 * a caller that checks for the file sees the failure.
 */
package com.cloud.classroom.audiorecord.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class SimpleLame {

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
