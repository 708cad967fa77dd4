/*
 * Parses a speech-scoring JSON result into lines of scored words and turns a reference sentence
 * into colored text. praseAIEngineResult uses Gson to map the JSON onto the nested LineResult and
 * Word classes. getWrodSpannableString splits the reference sentence into tokens with
 * getOriginalStringArray, pairs each token with a matching scored Word, and colors the token by
 * its score band. The static space separator and the normal-score color are the state the
 * rendering methods share.
 */
package com.lanvatia;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YZSAIEngineSentences implements Serializable {
	private static final long serialVersionUID = 7987148324609319626L;
	public String version = "";
	/**
	 * Gson fills this list from the JSON array named "lines". When that key is absent, the empty
	 * list from the initializer stays.
	 */
	@SerializedName("lines")
	public List<LineResult> mLineResultList = new ArrayList<>();

	private int selectState = 0;
	/**
	 * The token separator. It pads punctuation, it is the split point, and it is re-inserted
	 * between tokens in the output.
	 */
	public static String space = " ";

	private static int soundStandardColor = Color.parseColor("#80fff7");
	/**
	 * Applied to tokens whose score is above 3 and at most 7, which includes tokens that had no
	 * matching word.
	 */
	private static int soundNormalColor = Color.parseColor("#000000");
	private static int soundErroColor = Color.parseColor("#ff9595");

	public static class Word {
		private String begin = "";
		private String end = "";
		private double score = 0;
		private String text = "";
		/**
		 * Defaults to -1, so a Word with no type in the JSON is never picked for coloring, which
		 * looks only at types 1, 2 and 3.
		 */
		private int type = -1;
		private String volume = "";

		public String getBegin() {
			return begin;
		}

		public void setBegin(String begin) {
			this.begin = begin;
		}

		public String getEnd() {
			return end;
		}

		public void setEnd(String end) {
			this.end = end;
		}

		public double getScore() {
			return score;
		}

		public void setScore(double score) {
			this.score = score;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getVolume() {
			return volume;
		}

		public void setVolume(String volume) {
			this.volume = volume;
		}
	}

	public static class LineResult {
		private String begin = "";
		private String end = "";
		private String sample = "";
		private double score = 0;
		private String usertext = "";
		@SerializedName("words")
		public List<Word> words = new ArrayList<>();

		public String getBegin() {
			return begin;
		}

		public void setBegin(String begin) {
			this.begin = begin;
		}

		public String getEnd() {
			return end;
		}

		public void setEnd(String end) {
			this.end = end;
		}

		public String getSample() {
			return sample;
		}

		public void setSample(String sample) {
			this.sample = sample;
		}

		public double getScore() {
			return score;
		}

		public void setScore(double score) {
			this.score = score;
		}

		public String getUsertext() {
			return usertext;
		}

		public void setUsertext(String userText) {
			this.usertext = userText;
		}
	}

	public static class DetailResult {
		/**
		 * The JSON key "char" is mapped explicitly because char is a Java keyword and cannot be a
		 * field name.
		 */
		@SerializedName("char")
		public String charWord = "";
		public int score = 0;
		public int fluency = 0;
		public long start = 0;
		public long end = 0;
		public long dur = 0;
		public String stressref = "";
		public int stressscore = 0;
		public String toneref = "";
		public int tonescore = 0;
		public String senseref = "";
		public int sensescore = 0;
	}

	/**
	 * Returns null when Gson throws on malformed input, so callers must check for null before
	 * reading the lines.
	 */
	public static YZSAIEngineSentences praseAIEngineResult(String JSONString) {
		YZSAIEngineSentences mAIEngineEnglishSentences = null;
		try {
			Gson gson = new Gson();
			mAIEngineEnglishSentences = gson.fromJson(JSONString, YZSAIEngineSentences.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mAIEngineEnglishSentences;
	}

	public static SpannableStringBuilder getWrodSpannableString(String originalString, List<Word> mWordResultList,
			int soundStandardColor, int soundErrorColor) {
		SpannableStringBuilder wordSpannableStringBuilder = new SpannableStringBuilder();
		boolean isFirstSentence = true;
		boolean isNeedTabToOriginalWord = true;
		// Tokens keep their trailing punctuation. A scored word therefore matches a token by
		// substring containment rather than by equality.
		ArrayList<String> originalStringArrayList = getOriginalStringArray(originalString);
		for (String originalPartString : originalStringArrayList) {
			Word singleWord = null;
			// Every word is scanned for each token, and the first word of type 1, 2 or 3 whose
			// text occurs in the token wins. Until a match is found, each non-matching word leaves
			// a placeholder with score 4, so an unmatched token still shows in the normal color.
			// If no word has type 1, 2 or 3, singleWord stays null and the token is dropped from
			// the output.
			for (Word wordResult : mWordResultList) {
				if (wordResult.getType() == 1 || wordResult.getType() == 2 || wordResult.getType() == 3) {
					if (originalPartString.contains(wordResult.getText())) {
						singleWord = wordResult;
						isNeedTabToOriginalWord = true;
						break;
					} else {
						singleWord = new Word();
						singleWord.setText(originalPartString);
						singleWord.setScore(4.0);
						isNeedTabToOriginalWord = false;

					}

				}
			}
			if (singleWord != null) {
				// Only the first token is appended without a leading space, so the tokens end up
				// joined by single spaces.
				if (isFirstSentence) {
					wordSpannableStringBuilder.append(originalPartString);
					isFirstSentence = false;
				} else if (isNeedTabToOriginalWord) {
					wordSpannableStringBuilder.append(space + originalPartString);
				} else {
					wordSpannableStringBuilder.append(space + originalPartString);
				}
				// The span covers only the token just appended. For example, after "Hello" and "
				// world" the length is 11 and the part is 5, so characters 6 to 11 get the color
				// and the space does not.
				int length = wordSpannableStringBuilder.length();
				int part = originalPartString.length();
				// There are three bands: above 7 uses the standard color, above 3 up to 7 uses the
				// normal color, and 3 or less uses the error color. A placeholder's score of 4
				// falls in the middle band.
				if (singleWord.getScore() > 7) {
					wordSpannableStringBuilder.setSpan(new ForegroundColorSpan(soundStandardColor),
							length - part, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (singleWord.getScore() > 3) {
					wordSpannableStringBuilder.setSpan(new ForegroundColorSpan(soundNormalColor), length - part,
							length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				} else {
					wordSpannableStringBuilder.setSpan(new ForegroundColorSpan(soundErrorColor), length - part,
							length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return wordSpannableStringBuilder;
	}

	private static ArrayList<String> getOriginalStringArray(String originalString) {
		ArrayList<String> originalStringArrayList = new ArrayList<>();

		// The trailing space, plus the space inserted after each '.', '?', '!' and '"', makes
		// punctuation end a token even when no space follows it. For example, "Hi.You ok?" becomes
		// "Hi. You ok?  " and splits into "Hi.", "You" and "ok?".
		originalString += space;
		originalString = originalString.replace(".", "." + space);
		originalString = originalString.replace("?", "?" + space);
		originalString = originalString.replace("!", "!" + space);
		originalString = originalString.replace("\"", "\"" + space);
		String[] originalStringArray = originalString.split(space);

		if (originalStringArray.length != 0) {
			for (String temp : originalStringArray) {
				// Runs of spaces produce empty strings from split. These are skipped so that no
				// empty token reaches the coloring loop.
				if (!TextUtils.isEmpty(temp)) {
					originalStringArrayList.add(temp);
				}
			}
		}

		return originalStringArrayList;
	}
}
