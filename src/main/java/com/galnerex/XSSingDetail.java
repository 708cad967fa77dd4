/*
 * Holds one scored item of an evaluation result (its text, a second text field, a dp_type code, a
 * score, and lists of phone and stress sub-results) and passes it between components as a
 * Parcelable. The @SerializedName annotations map JSON keys such as "char" onto the fields when
 * Gson reads it. getPhoneJsonArray and getStressJsonArray flatten the nested lists back into JSON
 * array strings. Parcel write and read use the same field order, so the two must change together.
 */
package com.galnerex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XSSingDetail implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array of the
     * given size with null entries.
     */
    public static final Creator<XSSingDetail> CREATOR = new Creator<XSSingDetail>() {
        @Override
        public XSSingDetail createFromParcel(Parcel in) {
            return new XSSingDetail(in);
        }

        @Override
        public XSSingDetail[] newArray(int size) {
            return new XSSingDetail[size];
        }
    };
    @SerializedName("char")
    private String enChar;
    @SerializedName("chn_char")
    private String chChar;
    /**
     * Defaults to -1, so an instance whose JSON lacks dp_type keeps a value distinct from zero.
     */
    @SerializedName("dp_type")
    private int dpType = -1;
    /**
     * Both lists start empty, so the JSON getters loop over nothing when no sub-results were set.
     */
    private List<XSSingPhone> phone = new ArrayList<>();
    private List<XSSingStress> stress = new ArrayList<>();
    private int score;

    public XSSingDetail() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: two strings, two ints, then the two typed
     * lists.
     */
    protected XSSingDetail(Parcel in) {
        enChar = in.readString();
        chChar = in.readString();
        dpType = in.readInt();
        score = in.readInt();
        // A list that was written as null comes back null here, replacing the empty default.
        phone = in.createTypedArrayList(XSSingPhone.CREATOR);
        stress = in.createTypedArrayList(XSSingStress.CREATOR);
    }

    public int getDpType() {
        return dpType;
    }

    public void setDpType(int dpType) {
        this.dpType = dpType;
    }

    public List<XSSingPhone> getPhone() {
        return phone;
    }

    public void setPhone(List<XSSingPhone> phone) {
        this.phone = phone;
    }

    public List<XSSingStress> getStress() {
        return stress;
    }

    public void setStress(List<XSSingStress> stress) {
        this.stress = stress;
    }

    public String getChChar() {
        return chChar;
    }

    public void setChChar(String chChar) {
        this.chChar = chChar;
    }

    public String getEnChar() {
        return enChar;
    }

    public void setEnChar(String enChar) {
        this.enChar = enChar;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Builds one JSON object per phone, in list order, with keys char, pherr, phid and score; two
     * phones give a two-element array string.
     */
    public String getPhoneJsonArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (XSSingPhone temp : phone) {
                JSONObject object = new JSONObject();
                object.put("char", temp.getEnChar());
                object.put("pherr", temp.getPherr());
                object.put("phid", temp.getPhid());
                object.put("score", temp.getScore());
                jsonArray.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty list yields an empty string, not "[]"; if a put throws, the objects added
        // before it are still returned.
        return jsonArray.length() > 0 ? jsonArray.toString() : "";
    }

    /**
     * Same shape as getPhoneJsonArray but with keys char, ref and score, and the same empty-string
     * result for an empty list.
     */
    public String getStressJsonArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (XSSingStress temp : stress) {
                JSONObject object = new JSONObject();
                object.put("char", temp.getEnChar());
                object.put("ref", temp.getRef());
                object.put("score", temp.getScore());
                jsonArray.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.length() > 0 ? jsonArray.toString() : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(enChar);
        dest.writeString(chChar);
        dest.writeInt(dpType);
        dest.writeInt(score);
        // Each list is written as a count followed by its elements; the Parcel constructor reads
        // them back with the element type's CREATOR.
        dest.writeTypedList(phone);
        dest.writeTypedList(stress);
    }


}
