// Stand-in for the Google Mobile Ads AdRequest (not served by any registry): an ad request, built
// by AdRequest.Builder; it carries nothing, as no ad is ever served.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
