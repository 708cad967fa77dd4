/*
 * Names topic types as camel-case string constants, grouped by blank lines into two fill-blank
 * variants, seven general types, seven whose values start with "oral", and OralMath.
 */
package com.cyrevel.wisdom.config;

public class TopicTypeConfig {
    public static final String SelectFillBlank="selectFillBlank";
    public static final String AxisFillBlank="axisFillBlank";

    public static final String Classify = "classify";
    public static final String MultipleChoice = "multipleChoice";
    public static final String SingleChoice = "singleChoice";
    public static final String FillBlank = "fillBlank";
    public static final String Judgement = "judgement";
    public static final String Drag = "drag";
    public static final String Match = "match";

    public static final String OralChinese = "oralChinese";
    public static final String OralExpression = "oralExpression";
    public static final String OralAnswer = "oralAnswer";
    public static final String OralWord = "oralWord";
    public static final String OralReadSing = "oralReadSing";
    public static final String OralSection = "oralSection";
    public static final String OralSentence = "oralSentence";

    /**
     * OralMath is set apart from the oral group above, yet its value also starts with "oral", so a
     * prefix check on "oral" would include it.
     */
    public static final String OralMath = "oralMath";
}
