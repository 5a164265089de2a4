// Stand-in for the Google Mobile Ads LoadAdError (not served by any registry): why an ad did not
// load (code, message, domain).
package com.google.android.gms.ads;

public class LoadAdError {
    private final int mCode;
    private final String mMessage;
    private final String mDomain;

    public LoadAdError(int code, String message, String domain) {
        mCode = code;
        mMessage = message;
        mDomain = domain;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getDomain() {
        return mDomain;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + mCode + ", message=" + mMessage + ", domain=" + mDomain + "}";
    }
}
