// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (not served by any
// registry): developer mode is never on here.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    FirebaseRemoteConfigSettings() {
    }

    public boolean isDeveloperModeEnabled() {
        return false;
    }
}
