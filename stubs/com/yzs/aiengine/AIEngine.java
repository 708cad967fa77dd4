/*
 * Stand-in for the YZS oral-evaluation engine that com.lanvatia.YZSAIEngine wraps (a recorder in
 * front of a cloud scoring service), which no registry serves. It records nothing: start() reports
 * onBegin and a volume of 0; stop() writes a silent WAV to the path asked, as long as reading the
 * text would take, reports onEnd, then onResult with a result in the shape YZSAIEngineSentences
 * parses: {"lines":[{"score","sample","words":[{"text","score","type"}]}]}. The scores come from the
 * reference text alone, by a fixed rule: a word of up to 3 letters scores 10, each further letter
 * takes off 0.5, down to 2; the line scores the mean word score times 10.
 */
package com.yzs.aiengine;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIEngine {
    private static final int SAMPLE_RATE = 16000;
    private static final int MS_PER_WORD = 400;
    /**
     * Word type of a word of the reference text.
     */
    private static final int TYPE_WORD = 1;

    private Listener listener;
    private boolean recording;
    private String refText = "";
    private String recordPath = "";

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start(String refText, String recordPath) {
        this.refText = refText == null ? "" : refText;
        this.recordPath = recordPath;
        recording = true;
        if (listener != null) {
            listener.onBegin();
            listener.onVolume(0);
        }
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        if (listener == null) {
            return;
        }
        String[] words = words(refText);
        try {
            writeSilentWav(recordPath, words.length * MS_PER_WORD);
            String result = score(words);
            listener.onEnd();
            listener.onResult(result);
        } catch (IOException | JSONException e) {
            listener.onError("评测失败：" + e.getMessage());
        }
    }

    /**
     * Drops the recording without a result.
     */
    public void cancel() {
        recording = false;
    }

    private String score(String[] words) throws JSONException {
        JSONArray wordArray = new JSONArray();
        double total = 0;
        for (String word : words) {
            int letters = word.replace("'", "").length();
            double wordScore = Math.max(2.0, 10.0 - 0.5 * Math.max(0, letters - 3));
            total += wordScore;
            JSONObject wordObject = new JSONObject();
            wordObject.put("text", word);
            wordObject.put("score", wordScore);
            wordObject.put("type", TYPE_WORD);
            wordArray.put(wordObject);
        }
        JSONObject line = new JSONObject();
        line.put("sample", refText);
        line.put("score", words.length == 0 ? 0 : Math.round(total / words.length * 100) / 10.0);
        line.put("words", wordArray);
        JSONObject result = new JSONObject();
        result.put("lines", new JSONArray().put(line));
        return result.toString();
    }

    private static String[] words(String text) {
        String trimmed = text.replaceAll("^[^A-Za-z']+", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("[^A-Za-z']+");
    }

    /**
     * A 16 kHz mono 16-bit PCM WAV of silence.
     */
    private static void writeSilentWav(String path, int durationMs) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        int dataSize = SAMPLE_RATE * durationMs / 1000 * 2;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            out.write(new byte[dataSize]);
        } finally {
            out.close();
        }
    }

    public interface Listener {
        void onBegin();

        void onVolume(int volume);

        /**
         * Recording has ended; the result follows.
         */
        void onEnd();

        void onResult(String result);

        void onError(String message);
    }
}
