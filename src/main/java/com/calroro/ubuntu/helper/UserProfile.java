package com.calroro.ubuntu.helper;

import android.os.Process;
import android.os.UserHandle;

/**
 * A user profile (the owner or a work profile) whose launcher apps are listed.
 */
public class UserProfile {
    private final long serialNumber;
    private final UserHandle userHandle;

    public UserProfile(long serialNumber, UserHandle userHandle) {
        this.serialNumber = serialNumber;
        this.userHandle = userHandle;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public UserHandle getUserHandle() {
        return userHandle;
    }

    public boolean isCurrentUser() {
        return userHandle == null || userHandle.equals(Process.myUserHandle());
    }

    /**
     * The current user's ids stay as they are; another profile's get its serial number after the
     * separator, e.g. "(none)://pkg/activity/10".
     */
    public String addUserSuffixToString(String string, char separator) {
        if (isCurrentUser()) {
            return string;
        }
        return string + separator + serialNumber;
    }
}
