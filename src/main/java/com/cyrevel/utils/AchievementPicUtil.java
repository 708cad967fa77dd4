/*
 * Maps an achievement code string, plus a rank for two of the three methods, to the drawable
 * resource id used to show that achievement. Each method tests the same ten codes in the same
 * order with String.equals, so a match must be exact and case-sensitive. A code outside that set
 * yields -1 rather than a drawable id. The methods share no state and can be called in any order.
 * The front and background images for one rank come from two separate rank rules, so the same rank
 * can land in different bands for each.
 */
package com.cyrevel.utils;

import com.cyrevel.wisdom.minxue.R;

/**
 * Holds only static lookups. The list of ten codes is repeated in all three methods and must be
 * kept in step across them, because a code added to only one method makes the other two return -1
 * for it.
 */
public class AchievementPicUtil {

    /**
     * Returns the circle drawable for a code. The rank plays no part here, so the same code always
     * gives the same id.
     */
    public static final int getAchievementNameCircle(String achieveCode) {
        // Because equals is called on achieveCode itself, a null code throws NullPointerException
        // before any comparison runs. An empty or unknown string falls through every test to -1.
        // Example: "starlight" matches the seventh test and returns achievement_star_light, while
        // "Starlight" fails every test and returns -1.
        return achieveCode.equals("wellRead") ? R.drawable.achievement_well_read :
                achieveCode.equals("talkRapidly") ? R.drawable.achievement_talk_rapidly :
                        achieveCode.equals("springAutumn") ? R.drawable.achievement_spring_autumn :
                                achieveCode.equals("aglib") ? R.drawable.achievement_aglib :
                                        achieveCode.equals("hundredTimes") ? R.drawable.achievement_hundred_times :
                                                achieveCode.equals("cleanSlate") ? R.drawable.achievement_clean_slate :
                                                        achieveCode.equals("starlight") ? R.drawable.achievement_star_light :
                                                                achieveCode.equals("selfTaught") ? R.drawable.achievement_self_taught :
                                                                        achieveCode.equals("everybodyHappy") ? R.drawable.achievement_everybody_happy :
                                                                                achieveCode.equals("strictOneself") ? R.drawable.achievement_strict_oneself : -1;

    }

    /**
     * Picks one of two front images for a code, split by rank band. Callers get -1 for an unknown
     * code, just as with the circle lookup.
     */
    public static final int getAchievementFrontImage(String achieveCode, int achieveRank) {
        // Ranks 0 through 5 inclusive take the front1 image, and every other rank takes front2,
        // including negatives and anything above 5. Example: rank 5 gives front1 and rank 6 gives
        // front2. Rank -1 also gives front2, since the lower bound of the range check fails. The
        // code test comes before the rank test, so an unknown code returns -1 whatever the rank,
        // and a null code throws.
        return achieveCode.equals("wellRead") ?
                ((achieveRank >= 0 && achieveRank <= 5) ? R.drawable.achieve_well_read_front1 : R.drawable.achieve_well_read_front2) :
                achieveCode.equals("talkRapidly") ?
                        ((achieveRank >= 0 && achieveRank <= 5) ? R.drawable.achieve_talk_rapidly_front1 : R.drawable.achieve_talk_rapidly_front2) :
                        achieveCode.equals("springAutumn") ?
                                ((achieveRank >= 0 && achieveRank <= 5) ? R.drawable.achieve_spring_autumn_front1 : R.drawable.achieve_spring_autumn_front2) :
                                achieveCode.equals("aglib") ?
                                        ((achieveRank >= 0 && achieveRank <= 5) ? R.drawable.achieve_aglib_front1 : R.drawable.achieve_aglib_front2) :
                                        achieveCode.equals("hundredTimes") ?
                                                ((achieveRank >= 0 && achieveRank <= 5) ? R.drawable.achieve_hundred_times_front1 : R.drawable.achieve_hundred_times_front2) :
                                                achieveCode.equals("cleanSlate") ?
                                                        ((achieveRank >= 0 && achieveRank <= 5) ? R.drawable.achieve_clean_slate_front1 : R.drawable.achieve_clean_slate_front2) :
                                                        achieveCode.equals("starlight") ?
                                                                ((achieveRank >= 0 && achieveRank <= 5) ? R.drawable.achieve_star_light_front1 : R.drawable.achieve_star_light_front2) :
                                                                achieveCode.equals("selfTaught") ?
                                                                        ((achieveRank >= 0 && achieveRank <= 5) ? R.drawable.achieve_self_taught_front1 : R.drawable.achieve_self_taught_front2) :
                                                                        achieveCode.equals("everybodyHappy") ?
                                                                                ((achieveRank >= 0 && achieveRank <= 5) ? R.drawable.achieve_everybody_happy_front1 : R.drawable.achieve_everybody_happy_front2) :
                                                                                achieveCode.equals("strictOneself") ?
                                                                                        ((achieveRank >= 0 && achieveRank <= 5) ? R.drawable.achieve_strict_oneself_front1 : R.drawable.achieve_strict_oneself_front2) : -1;
    }

    /**
     * Picks one of six background images per code. Ranks cycle through five of them every five
     * ranks, and the sixth, bg0, is the fallback for any rank outside 1 to 10.
     */
    public static final int getAchievementBackgroundImage(String achieveCode, int achieveRank) {
        // Each code's inner chain pairs ranks n and n+5: ranks 1 and 6 give bg1, ranks 2 and 7
        // give bg2, and so on up to ranks 5 and 10, which give bg5. Any other rank falls to bg0,
        // such as 0, 11 or a negative. For ranks 1 to 10 the suffix equals ((rank - 1) % 5) + 1,
        // so rank 8 gives (7 % 5) + 1 = 3, which is bg3. The nested ternaries group right to left
        // without extra parentheses, so each bg0 closes one code's chain before the next code
        // test. Combined with the front image, rank 8 shows front2 over bg3, and rank 0 shows
        // front1 over bg0.
        return achieveCode.equals("wellRead") ?
                (achieveRank == 1 || achieveRank == 6) ? R.drawable.achieve_well_read_bg1 :
                (achieveRank == 2 || achieveRank == 7) ? R.drawable.achieve_well_read_bg2 :
                (achieveRank == 3 || achieveRank == 8) ? R.drawable.achieve_well_read_bg3 :
                (achieveRank == 4 || achieveRank == 9) ? R.drawable.achieve_well_read_bg4 :
                (achieveRank == 5 || achieveRank == 10) ? R.drawable.achieve_well_read_bg5 : R.drawable.achieve_well_read_bg0  :

                achieveCode.equals("talkRapidly") ?
                (achieveRank == 1 || achieveRank == 6) ? R.drawable.achieve_talk_rapidly_bg1 :
                (achieveRank == 2 || achieveRank == 7) ? R.drawable.achieve_talk_rapidly_bg2 :
                (achieveRank == 3 || achieveRank == 8) ? R.drawable.achieve_talk_rapidly_bg3 :
                (achieveRank == 4 || achieveRank == 9) ? R.drawable.achieve_talk_rapidly_bg4 :
                (achieveRank == 5 || achieveRank == 10) ? R.drawable.achieve_talk_rapidly_bg5 : R.drawable.achieve_talk_rapidly_bg0  :

                achieveCode.equals("springAutumn") ?
                (achieveRank == 1 || achieveRank == 6) ? R.drawable.achieve_spring_autumn_bg1 :
                (achieveRank == 2 || achieveRank == 7) ? R.drawable.achieve_spring_autumn_bg2 :
                (achieveRank == 3 || achieveRank == 8) ? R.drawable.achieve_spring_autumn_bg3 :
                (achieveRank == 4 || achieveRank == 9) ? R.drawable.achieve_spring_autumn_bg4 :
                (achieveRank == 5 || achieveRank == 10) ? R.drawable.achieve_spring_autumn_bg5 : R.drawable.achieve_spring_autumn_bg0  :

                achieveCode.equals("aglib") ?
                (achieveRank == 1 || achieveRank == 6) ? R.drawable.achieve_aglib_bg1 :
                (achieveRank == 2 || achieveRank == 7) ? R.drawable.achieve_aglib_bg2 :
                (achieveRank == 3 || achieveRank == 8) ? R.drawable.achieve_aglib_bg3 :
                (achieveRank == 4 || achieveRank == 9) ? R.drawable.achieve_aglib_bg4 :
                (achieveRank == 5 || achieveRank == 10) ? R.drawable.achieve_aglib_bg5 : R.drawable.achieve_aglib_bg0  :

                achieveCode.equals("hundredTimes") ?
                (achieveRank == 1 || achieveRank == 6) ? R.drawable.achieve_hundred_times_bg1 :
                (achieveRank == 2 || achieveRank == 7) ? R.drawable.achieve_hundred_times_bg2 :
                (achieveRank == 3 || achieveRank == 8) ? R.drawable.achieve_hundred_times_bg3 :
                (achieveRank == 4 || achieveRank == 9) ? R.drawable.achieve_hundred_times_bg4 :
                (achieveRank == 5 || achieveRank == 10) ? R.drawable.achieve_hundred_times_bg5 : R.drawable.achieve_hundred_times_bg0  :

                achieveCode.equals("cleanSlate") ?
                (achieveRank == 1 || achieveRank == 6) ? R.drawable.achieve_clean_slate_bg1 :
                (achieveRank == 2 || achieveRank == 7) ? R.drawable.achieve_clean_slate_bg2 :
                (achieveRank == 3 || achieveRank == 8) ? R.drawable.achieve_clean_slate_bg3 :
                (achieveRank == 4 || achieveRank == 9) ? R.drawable.achieve_clean_slate_bg4 :
                (achieveRank == 5 || achieveRank == 10) ? R.drawable.achieve_clean_slate_bg5 : R.drawable.achieve_clean_slate_bg0  :

                achieveCode.equals("starlight") ?
                (achieveRank == 1 || achieveRank == 6) ? R.drawable.achieve_star_light_bg1 :
                (achieveRank == 2 || achieveRank == 7) ? R.drawable.achieve_star_light_bg2 :
                (achieveRank == 3 || achieveRank == 8) ? R.drawable.achieve_star_light_bg3 :
                (achieveRank == 4 || achieveRank == 9) ? R.drawable.achieve_star_light_bg4 :
                (achieveRank == 5 || achieveRank == 10) ? R.drawable.achieve_star_light_bg5 : R.drawable.achieve_star_light_bg0  :

                achieveCode.equals("selfTaught") ?
                (achieveRank == 1 || achieveRank == 6) ? R.drawable.achieve_self_taught_bg1 :
                (achieveRank == 2 || achieveRank == 7) ? R.drawable.achieve_self_taught_bg2 :
                (achieveRank == 3 || achieveRank == 8) ? R.drawable.achieve_self_taught_bg3 :
                (achieveRank == 4 || achieveRank == 9) ? R.drawable.achieve_self_taught_bg4 :
                (achieveRank == 5 || achieveRank == 10) ? R.drawable.achieve_self_taught_bg5 : R.drawable.achieve_self_taught_bg0  :

                achieveCode.equals("everybodyHappy") ?
                (achieveRank == 1 || achieveRank == 6) ? R.drawable.achieve_everybody_happy_bg1 :
                (achieveRank == 2 || achieveRank == 7) ? R.drawable.achieve_everybody_happy_bg2 :
                (achieveRank == 3 || achieveRank == 8) ? R.drawable.achieve_everybody_happy_bg3 :
                (achieveRank == 4 || achieveRank == 9) ? R.drawable.achieve_everybody_happy_bg4 :
                (achieveRank == 5 || achieveRank == 10) ? R.drawable.achieve_everybody_happy_bg5 : R.drawable.achieve_everybody_happy_bg0  :

                achieveCode.equals("strictOneself") ?
                (achieveRank == 1 || achieveRank == 6) ? R.drawable.achieve_strict_oneself_bg1 :
                (achieveRank == 2 || achieveRank == 7) ? R.drawable.achieve_strict_oneself_bg2 :
                (achieveRank == 3 || achieveRank == 8) ? R.drawable.achieve_strict_oneself_bg3 :
                (achieveRank == 4 || achieveRank == 9) ? R.drawable.achieve_strict_oneself_bg4 :
                (achieveRank == 5 || achieveRank == 10) ? R.drawable.achieve_strict_oneself_bg5 : R.drawable.achieve_strict_oneself_bg0  : -1;
    }
}
