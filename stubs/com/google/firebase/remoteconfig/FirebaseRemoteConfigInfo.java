// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (not served by any registry):
// gives the config settings.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings();

    FirebaseRemoteConfigInfo() {
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return mSettings;
    }
}
