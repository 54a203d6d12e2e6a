/*
 * Holds one keyboard language: id, display name, locale, dictionary URL, and two flags saying
 * whether its dictionary is downloaded and whether the user picked it. It can be built from either
 * server response type, from a JSON object or from a Parcel, and written back to JSON or a Parcel.
 * Identity is the locale alone, because equals compares only locales, so list lookups such as
 * contains treat two entries with the same locale as one. Sorting puts selected languages ahead of
 * unselected ones, then orders by name.
 */
package com.dramerio.redrawkeyboard.languages;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramerio.redrawkeyboard.net.LanguageGoogleResponse;
import com.dramerio.redrawkeyboard.net.LanguageResponse;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Language implements Comparable<Language>, Parcelable, Serializable {

    private String mId;

    private String mName;

    private String mLocale;

    private boolean mIsDownloaded;

    private boolean mIsSelected;

    private String mDicUrl;

    /**
     * Rebuilds instances through the Parcel constructor when Android restores a Language passed
     * between components.
     */
    public static final Creator CREATOR = new Creator() {
        public Language createFromParcel(Parcel source) {
            return new Language(source);
        }

        public Language[] newArray(int size) {
            return new Language[size];
        }
    };

    public Language() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: four strings, then downloaded
     * and selected as bytes, where any nonzero byte means true. Changing one order without the
     * other shifts every later field.
     */
    public Language(Parcel in) {
        this.mId = in.readString();
        this.mName = in.readString();
        this.mLocale = in.readString();
        this.mDicUrl = in.readString();
        this.mIsDownloaded = in.readByte() != 0;
        this.mIsSelected = in.readByte() != 0;

    }

    /**
     * Both flags keep their default false, so a language from the server starts unselected and not
     * downloaded.
     */
    public Language(LanguageGoogleResponse langResponse) {
        this.mId = langResponse.id;
        this.mName = langResponse.description;
        this.mLocale = langResponse.locale;
        this.mDicUrl = langResponse.url;

    }

    public Language(String name, String shortName, boolean isSelected, boolean isDownloaded) {

        mName = name;
        mIsSelected = isSelected;
        mIsDownloaded = isDownloaded;
        mLocale = shortName;
    }

    public Language(LanguageResponse langResponse) {

        mName = langResponse.name;
        mLocale = langResponse.locale;
        mDicUrl = langResponse.dictionary;
        mIsDownloaded = false;
        mIsSelected = false;
    }

    /**
     * Reads the four keys that getJsonFromLanguage writes, and a missing key gives an empty string
     * or false. Id and dictionary URL are not in that JSON, so a round trip leaves them null.
     */
    public static Language createNewLanguage(JSONObject object) {

        return new Language(
                object.optString("name", ""),
                object.optString("locale", ""),
                object.optBoolean("selected", false),
                object.optBoolean("downloaded", false) );
    }


    public String getName() {
        return mName;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public boolean isDownloaded() {
        return mIsDownloaded;
    }

    public void setDownloaded(boolean mIsDownloaded) {
        this.mIsDownloaded = mIsDownloaded;
    }

    /**
     * Marks the dictionary as present and selects the language in the same step.
     */
    public void finishDownload(){
        mIsDownloaded = true;
        mIsSelected = true;
    }

    @Override
    public boolean equals(Object o) {

        if (o == null){

            return false;
        }

        Language anotherLang = (Language) o;
        return anotherLang.getLocale().equals(mLocale);
    }

    /**
     * Example: selected "Spanish" against unselected "English" gives -1, so Spanish sorts first
     * despite its name. Two languages with the same selection state fall through to a
     * case-sensitive name comparison, which needs mName to be set.
     */
    @Override
    public int compareTo(Language another) {

        if (mIsSelected && !another.mIsSelected){

            return  -1;
        }else if(!mIsSelected && another.mIsSelected){

            return  1;
        }

        return mName.compareTo(another.mName);
    }

    public void toggleSelected() {
        mIsSelected = !mIsSelected;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String mLocale) {
        this.mLocale = mLocale;
    }

    /**
     * Returns null if any put throws.
     */
    public JSONObject getJsonFromLanguage(){

        JSONObject object = null;

        try{

            object = new JSONObject();
            object.put("name", mName);
            object.put("locale", mLocale);
            object.put("selected", mIsSelected);
            object.put("downloaded", mIsDownloaded);
        }catch (JSONException e){

            object = null;
        }

        return  object;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mLocale);
        dest.writeString(this.mDicUrl);
        dest.writeByte((byte) (mIsDownloaded ? 1 : 0));
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
    }

    public String getDicUrl() {
        return mDicUrl;
    }

    public void setDicUrl(String mDicUrl) {
        this.mDicUrl = mDicUrl;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }
}
