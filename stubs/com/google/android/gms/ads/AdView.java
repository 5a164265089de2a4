// Stand-in for the Google Mobile Ads AdView (not served by any registry): an empty banner frame
// that never serves an ad; loadAd reports "no fill" to the listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(new LoadAdError(3, "No ad: ads are not served here", "stub"));
                }
            }
        });
    }

    // nothing is ever shown, so there is nothing to pause or resume
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
