/*
 * Callback that receives a ready AdRequest through onSuccess.
 */
package com.calroro.ubuntu.callback;

import com.google.android.gms.ads.AdRequest;

public interface AdRequestCallback {
    void onSuccess(AdRequest request);
}
