/*
 * Stand-in for SingEngine of the SingSound speech-evaluation SDK (com.xs), which no registry serves
 * (a native recorder in front of a cloud scoring service). It records nothing: start() reports
 * onBegin and a volume of 0; stop() writes a silent WAV as long as reading the text would take,
 * reports onRecordStop and onEnd(0), then onResult with a result in the SDK's JSON shape. The
 * scores come from the reference text alone, by a fixed rule: an English word is split into phones
 * from its spelling and each phone scores 100 minus how hard that phone is to say; a word scores
 * the mean of its phones, and the whole the mean of its words. A Chinese character scores 60 to
 * 100 by its code point.
 */
package com.xs;

import android.content.Context;

import com.constraint.CoreProvideTypeEnum;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingEngine extends BaseSingEngine {
    private static final int SAMPLE_RATE = 16000;
    /**
     * Recorded length for each word (or Chinese character) of the text.
     */
    private static final int MS_PER_UNIT = 400;

    private static final String[][] LETTER_GROUPS = {
            {"sh", "sh"}, {"ch", "ch"}, {"th", "th"}, {"ng", "ng"}, {"ph", "f"}, {"ck", "k"}, {"wh", "w"},
            {"ee", "iy"}, {"ea", "iy"}, {"oo", "uw"}, {"ou", "aw"}, {"ow", "ow"}, {"ai", "ey"}, {"ay", "ey"},
            {"oa", "ow"}, {"oi", "oy"}, {"oy", "oy"},
            {"a", "ae"}, {"e", "eh"}, {"i", "ih"}, {"o", "aa"}, {"u", "ah"}, {"b", "b"}, {"c", "k"},
            {"d", "d"}, {"f", "f"}, {"g", "g"}, {"h", "hh"}, {"j", "jh"}, {"k", "k"}, {"l", "l"}, {"m", "m"},
            {"n", "n"}, {"p", "p"}, {"q", "k"}, {"r", "r"}, {"s", "s"}, {"t", "t"}, {"v", "v"}, {"w", "w"},
            {"z", "z"}
    };
    private static final String VOWELS = " ae eh ih aa ah iy uw aw ow ey oy ";
    private static final String DIPHTHONGS = " aw ow ey oy ";

    private final Context context;
    private JSONObject startCfg;
    private boolean recording;
    private String wavPath = "";

    private SingEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    /**
     * Only the cloud type exists, and the stand-in scores locally either way.
     */
    public void setServerType(CoreProvideTypeEnum type) {
    }

    /**
     * No audio is taken in, so there is no voice activity to detect and no VAD time-outs.
     */
    public void setOpenVad(boolean open, String vadResource) {
    }

    public void setFrontVadTime(long frontVadTime) {
    }

    public void setBackVadTime(long backVadTime) {
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        JSONObject cfg = new JSONObject();
        cfg.put("appKey", appKey);
        cfg.put("secretKey", secretKey);
        return cfg;
    }

    /**
     * The stand-in signs in nowhere, so the keys are not used.
     */
    public void setNewCfg(JSONObject cfg) {
    }

    public void createEngine() {
        if (listener != null) {
            listener.onReady();
        }
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        JSONObject cfg = new JSONObject();
        cfg.put("userId", userId);
        cfg.put("request", request);
        return cfg;
    }

    public void setStartCfg(JSONObject startCfg) {
        this.startCfg = startCfg;
    }

    public void start() {
        recording = true;
        if (listener != null) {
            listener.onBegin();
            // Nothing is heard: the volume stays at 0.
            listener.onUpdateVolume(0);
        }
    }

    /**
     * Ends the recording and scores it: onRecordStop, onEnd(0) or onEnd(-1) when the WAV cannot
     * be written, then onResult.
     */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        if (listener == null) {
            return;
        }
        listener.onRecordStop();
        JSONObject request = startCfg == null ? null : startCfg.optJSONObject("request");
        if (request == null) {
            request = new JSONObject();
        }
        boolean chinese = request.optString("coreType").startsWith("cn.");
        String refText = request.optString("refText");
        List<String> units = chinese ? chineseUnits(refText) : englishWords(refText);
        try {
            wavPath = writeSilentWav(units.size() * MS_PER_UNIT);
            JSONObject result = score(units, chinese);
            listener.onEnd(0, "");
            listener.onResult(result);
        } catch (IOException | JSONException e) {
            listener.onEnd(-1, e.getMessage());
        }
    }

    /**
     * Drops the recording without a result.
     */
    public void cancel() {
        recording = false;
    }

    /**
     * The WAV of the last finished recording, or "" before the first.
     */
    public String getWavPath() {
        return wavPath;
    }

    private JSONObject score(List<String> units, boolean chinese) throws JSONException {
        JSONArray details = new JSONArray();
        int total = 0;
        for (String unit : units) {
            JSONObject detail = new JSONObject();
            detail.put("char", unit);
            detail.put("dp_type", 0);
            int unitScore;
            if (chinese) {
                detail.put("chn_char", unit);
                unitScore = 60 + unit.codePointAt(0) % 41;
            } else {
                List<String> phones = phonesOf(unit);
                JSONArray phoneArray = new JSONArray();
                int phoneTotal = 0;
                for (int i = 0; i < phones.size(); i++) {
                    int phoneScore = 100 - difficulty(phones.get(i));
                    phoneTotal += phoneScore;
                    JSONObject phone = new JSONObject();
                    phone.put("char", phones.get(i));
                    phone.put("phid", String.valueOf(i));
                    phone.put("pherr", phoneScore < 60 ? "1" : "0");
                    phone.put("score", phoneScore);
                    phoneArray.put(phone);
                }
                detail.put("phone", phoneArray);
                detail.put("stress", stressOf(phones));
                unitScore = phones.isEmpty() ? 0 : Math.round((float) phoneTotal / phones.size());
            }
            detail.put("score", unitScore);
            details.put(detail);
            total += unitScore;
        }
        int overall = units.isEmpty() ? 0 : Math.round((float) total / units.size());

        JSONObject fluency = new JSONObject();
        fluency.put("overall", overall);
        fluency.put("pause", 0);
        fluency.put("speed", 1);

        JSONObject result = new JSONObject();
        result.put("overall", overall);
        result.put("integrity", units.isEmpty() ? 0 : 100);
        result.put("accuracy", overall);
        result.put("fluency", fluency);
        result.put("details", details);
        JSONObject response = new JSONObject();
        response.put("result", result);
        return response;
    }

    private static List<String> englishWords(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.split("[^A-Za-z']+")) {
            if (word.replace("'", "").length() > 0) {
                words.add(word);
            }
        }
        return words;
    }

    private static List<String> chineseUnits(String text) {
        List<String> units = new ArrayList<>();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                units.add(new String(Character.toChars(codePoint)));
            }
            i += Character.charCount(codePoint);
        }
        return units;
    }

    /**
     * Phones from spelling: letter pairs first, a doubled consonant once, a final silent "e"
     * dropped, "x" as k s and "y" as a vowel after the first letter.
     */
    private static List<String> phonesOf(String word) {
        String letters = word.toLowerCase().replace("'", "");
        if (letters.length() > 2 && letters.endsWith("e") && "aeiou".indexOf(letters.charAt(letters.length() - 2)) < 0) {
            letters = letters.substring(0, letters.length() - 1);
        }
        List<String> phones = new ArrayList<>();
        int i = 0;
        while (i < letters.length()) {
            char c = letters.charAt(i);
            if (i > 0 && c == letters.charAt(i - 1) && "aeiou".indexOf(c) < 0) {
                i++;
            } else if (c == 'x') {
                phones.add("k");
                phones.add("s");
                i++;
            } else if (c == 'y') {
                phones.add(i == 0 ? "y" : "iy");
                i++;
            } else {
                String phone = null;
                for (String[] group : LETTER_GROUPS) {
                    if (letters.startsWith(group[0], i)) {
                        phone = group[1];
                        i += group[0].length();
                        break;
                    }
                }
                if (phone != null) {
                    phones.add(phone);
                } else {
                    i++;
                }
            }
        }
        return phones;
    }

    private static boolean isVowel(String phone) {
        return VOWELS.contains(" " + phone + " ");
    }

    private static int difficulty(String phone) {
        switch (phone) {
            case "th":
                return 45;
            case "r":
                return 30;
            case "v":
            case "z":
                return 25;
            case "l":
                return 20;
            case "sh":
            case "ch":
            case "jh":
            case "ng":
                return 15;
            default:
                if (DIPHTHONGS.contains(" " + phone + " ")) {
                    return 15;
                }
                return isVowel(phone) ? 10 : 5;
        }
    }

    /**
     * One syllable per vowel, its phones joined by "_"; the first syllable carries the stress
     * (ref 1). Stress score 0 means the stress was placed right.
     */
    private static JSONArray stressOf(List<String> phones) throws JSONException {
        List<List<String>> syllables = new ArrayList<>();
        List<String> pending = new ArrayList<>();
        for (String phone : phones) {
            if (isVowel(phone)) {
                List<String> syllable = new ArrayList<>();
                if (!syllables.isEmpty() && pending.size() > 1) {
                    // All consonants but the last close the previous syllable.
                    syllables.get(syllables.size() - 1).addAll(pending.subList(0, pending.size() - 1));
                    syllable.add(pending.get(pending.size() - 1));
                } else {
                    syllable.addAll(pending);
                }
                syllable.add(phone);
                syllables.add(syllable);
                pending.clear();
            } else {
                pending.add(phone);
            }
        }
        if (syllables.isEmpty()) {
            if (!pending.isEmpty()) {
                syllables.add(new ArrayList<>(pending));
            }
        } else {
            syllables.get(syllables.size() - 1).addAll(pending);
        }
        JSONArray stress = new JSONArray();
        for (int i = 0; i < syllables.size(); i++) {
            StringBuilder joined = new StringBuilder();
            for (String phone : syllables.get(i)) {
                if (joined.length() > 0) {
                    joined.append('_');
                }
                joined.append(phone);
            }
            JSONObject syllable = new JSONObject();
            syllable.put("char", joined.toString());
            syllable.put("ref", i == 0 ? 1 : 0);
            syllable.put("score", 0);
            stress.put(syllable);
        }
        return stress;
    }

    /**
     * A 16 kHz mono 16-bit PCM WAV of silence.
     */
    private String writeSilentWav(int durationMs) throws IOException {
        File dir = new File(context.getFilesDir(), "singsound");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "record_" + System.currentTimeMillis() + ".wav");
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
        return file.getAbsolutePath();
    }
}
