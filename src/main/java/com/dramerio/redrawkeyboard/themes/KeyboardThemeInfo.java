/*
 * Model for one keyboard theme: id, name, like and install state, like count, file path, three
 * preview URIs, size, description, card color and timestamp. An instance can be rebuilt from a
 * Parcel, where writeToParcel and the Parcel constructor must use the same field order, or from
 * JSON, where getJsonFromTheme and createNewTheme use the same keys. reverseLike flips the liked
 * flag and moves the count by one, and setLikes copies both values from another instance. Natural
 * ordering is by name.
 */
package com.dramerio.redrawkeyboard.themes;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardThemeInfo implements Parcelable, Comparable<KeyboardThemeInfo> {
    private int mId;
    private String mName;
    private boolean mLiked;
    private boolean mInstalled;
    private boolean mIsPremium;
    private int mLikes;
    private String mPath;
    private Uri mLowResImagePreview;
    private Uri mImagePreview;
    private Uri mImagePreviewLarge;
    private long mSize;
    private String mDescription;
    private int mColorCard;
    private long mTimeStamp;
    /**
     * Used by Parcel to rebuild single instances and arrays through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        public KeyboardThemeInfo createFromParcel(Parcel in) {
            return new KeyboardThemeInfo(in);
        }

        public KeyboardThemeInfo[] newArray(int size) {
            return new KeyboardThemeInfo[size];
        }
    };

    public KeyboardThemeInfo(int id, String name, boolean liked, boolean installed, boolean isPremium, int likes, String path, Uri lowres, Uri imagePreview, Uri imagePreviewLarge, long size, String description, int colorCard, long timestamp) {
        this.mId = id;
        this.mName = name;
        this.mLikes = likes;
        this.mInstalled = installed;
        this.mIsPremium = isPremium;
        this.mLiked = liked;
        this.mPath = path;
        this.mLowResImagePreview = lowres;
        this.mImagePreview = imagePreview;
        this.mImagePreviewLarge = imagePreviewLarge;
        this.mSize = size;
        this.mDescription = description;
        this.mColorCard = colorCard;
        this.mTimeStamp = timestamp;
    }

    /**
     * Leaves every field at its Java default, so the name stays null and compareTo on such an
     * instance throws NullPointerException.
     */
    public KeyboardThemeInfo() { }

    /**
     * Reads in exactly the order writeToParcel writes. The three URIs come after colorCard here,
     * not in constructor order, and each boolean is one byte where any nonzero value means true.
     */
    public KeyboardThemeInfo(Parcel in) {
        this.mId = in.readInt();
        this.mName = in.readString();
        this.mLiked = in.readByte() != 0;
        this.mInstalled = in.readByte() != 0;
        this.mIsPremium = in.readByte() != 0;
        this.mLikes = in.readInt();
        this.mPath = in.readString();
        this.mSize = in.readLong();
        this.mDescription = in.readString();
        this.mColorCard = in.readInt();
        this.mLowResImagePreview = in.readParcelable(Uri.class.getClassLoader());
        this.mImagePreview = in.readParcelable(Uri.class.getClassLoader());
        this.mImagePreviewLarge = in.readParcelable(Uri.class.getClassLoader());
        this.mTimeStamp = in.readLong();
    }

    /**
     * Missing keys fall back to 0, "", false or -1 for colorCard. A missing preview gives
     * Uri.parse(""), an empty Uri rather than null. size is read with optInt and then widened, so
     * only values within int range come back unchanged.
     */
    public static KeyboardThemeInfo createNewTheme(JSONObject object) {
        return new KeyboardThemeInfo(
                object.optInt("id", 0),
                object.optString("name", ""),
                object.optBoolean("liked", false),
                object.optBoolean("installed", false),
                object.optBoolean("isPremium", false),
                object.optInt("likes", 0),
                object.optString("path", ""),
                Uri.parse(object.optString("lowResImagePreview", "")),
                Uri.parse(object.optString("imagePreview", "")),
                Uri.parse(object.optString("imagePreviewLarge", "")),
                object.optInt("size", 0),
                object.optString("description",  ""),
                object.optInt("colorCard", -1),
                object.optLong("timestamp", 0)
        );
    }

    public int getId() {
        return this.mId;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public boolean isLiked() {
        return this.mLiked;
    }

    public boolean isInstalled() {
        return this.mInstalled;
    }

    public void setInstalled(boolean installed) {
        this.mInstalled = installed;
    }

    public boolean isPremium() {
        return this.mIsPremium;
    }

    public int getLikes() {
        return this.mLikes;
    }

    /**
     * Copies both the liked flag and the count from theme, leaving every other field as it was.
     */
    public void setLikes(KeyboardThemeInfo theme) {
        this.mLiked = theme.mLiked;
        this.mLikes = theme.mLikes;
    }

    public String getPath() {
        return this.mPath;

    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public Uri getImagePreview() {
        return this.mImagePreview;
    }


    public void setImagePreview(Uri imagePreview) {
        this.mImagePreview = imagePreview;
    }

    public Uri getImagePreviewLarge() {
        return this.mImagePreviewLarge;
    }

    public void setImagePreviewLarge(Uri imagePreviewLarge) {
        this.mImagePreviewLarge = imagePreviewLarge;
    }


    public long getSize() {
        return mSize;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getColorCard() {
        return mColorCard;
    }

    /**
     * Keeps the flag and the count in step. With liked false and 10 likes, one call gives true and
     * 11, and a second call gives false and 10 again.
     */
    public void reverseLike() {
        this.mLiked = !this.mLiked;
        if(this.mLiked) {
            this.incrementLikes();
        } else {
            this.decrementLikes();
        }
    }

    private void incrementLikes() {
        this.mLikes++;
    }

    private void decrementLikes() {
        this.mLikes--;
    }

    public void markInstalled() {
        this.mInstalled = true;
    }

    public void markUninstalled() {
        this.mInstalled = false;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor exactly; flags are passed on to each Uri.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeByte((byte)(this.mLiked ? 1 : 0));
        dest.writeByte((byte)(this.mInstalled ? 1 : 0));
        dest.writeByte((byte)(this.mIsPremium ? 1 : 0));
        dest.writeInt(this.mLikes);
        dest.writeString(this.mPath);
        dest.writeLong(this.mSize);
        dest.writeString(this.mDescription);
        dest.writeInt(this.mColorCard);
        dest.writeParcelable(this.mLowResImagePreview, flags);
        dest.writeParcelable(this.mImagePreview, flags);
        dest.writeParcelable(this.mImagePreviewLarge, flags);
        dest.writeLong(this.mTimeStamp);
    }

    /**
     * The Uri objects are stored directly and appear as their string form when the JSON is written
     * out, which createNewTheme reads back with optString. A null field is left out of the object
     * and comes back with createNewTheme's default. A JSONException makes the method return null.
     */
    public JSONObject getJsonFromTheme (){
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("id", this.mId);
            object.put("name", this.mName);
            object.put("liked", this.mLiked);
            object.put("installed", this.mInstalled);
            object.put("isPremium", this.mIsPremium);
            object.put("likes", this.mLikes);
            object.put("path", this.mPath);
            object.put("lowResImagePreview", this.mLowResImagePreview);
            object.put("imagePreview", this.mImagePreview);
            object.put("imagePreviewLarge", this.mImagePreviewLarge);
            object.put("size", this.mSize);
            object.put("description", this.mDescription);
            object.put("colorCard", this.mColorCard);
            object.put("timestamp", this.mTimeStamp);
        } catch (JSONException e) {
            object = null;
        }
        return object;
    }

    /**
     * Case-sensitive String order, so "Zebra" sorts before "apple"; a null name on either side
     * throws NullPointerException.
     */
    public int compareTo(KeyboardThemeInfo another) {
        return this.mName.compareTo(another.mName);
    }

    public Uri getLowResImagePreview() {
        return mLowResImagePreview;
    }

    public void setLowResImagePreview(Uri mLowResImagePreview) {
        this.mLowResImagePreview = mLowResImagePreview;
    }
}
