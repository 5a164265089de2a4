/*
 * Holds one launcher activity with its profile and its hidden, locked, selected and sorted flags.
 * It can be written to and read from a Parcel so it can travel in intents and bundles.
 */
package com.calroro.ubuntu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A launcher activity of one profile, as the start menu and the app list show it.
 */
public class AppInfo implements Parcelable {
    /**
     * mID starts at -1 and userId starts empty until they are set.
     */
    public long mID = -1;
    public String userId = "";
    public String label;
    public String pkg;
    public String activityInfoName;
    public boolean isHidden;
    public boolean isLocked;
    public boolean isCurrentUser = true;
    public boolean isSelected;
    public boolean isSorted;

    public AppInfo() {
    }

    /**
     * Fields must be read in the exact order writeToParcel wrote them; any change on one side must
     * be made on the other.
     */
    protected AppInfo(Parcel in) {
        mID = in.readLong();
        userId = in.readString();
        label = in.readString();
        pkg = in.readString();
        activityInfoName = in.readString();
        // The five flags travel as one boolean array. Its length and index order must match the
        // array written in writeToParcel.
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        isHidden = flags[0];
        isLocked = flags[1];
        isCurrentUser = flags[2];
        isSelected = flags[3];
        isSorted = flags[4];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mID);
        dest.writeString(userId);
        dest.writeString(label);
        dest.writeString(pkg);
        dest.writeString(activityInfoName);
        // Flag order here sets the indices read back in the Parcel constructor: 0 hidden, 1
        // locked, 2 current user, 3 selected, 4 sorted.
        dest.writeBooleanArray(new boolean[]{isHidden, isLocked, isCurrentUser, isSelected, isSorted});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
