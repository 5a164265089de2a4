/*
 * Shows a splash screen, then opens MainActivity and passes along the calling package when it can
 * be found. A launch arriving through onCreate waits waitTime and then starts at once. A launch
 * delivered through onNewIntent goes through startup, which saves any requested screen and posts
 * the launch splashTime later. onNewIntent replaces the intent field, so the delayed check and the
 * launch both read the latest intent. The launch runnable finishes the splash before starting
 * MainActivity, and that finishing state stops the onCreate path from launching again.
 */
package com.calroro.ubuntu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.calroro.ubuntu.util.LauncherPrefs;
import com.kundan.themes.ubuntu.launcher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * First this activity will get lunch and then it will lunch Main Activity
 */
public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity999";
    /**
     * Delay between startup and the launch. onCreate sets it to 0 for its own path, and it then
     * stays 0 for any later call.
     */
    protected int splashTime = 1500; // time to display the splash screen in
    // ms
    protected int waitTime = 2500;

    Intent intent = null;

    Runnable launchMainActivityRunnable = new Runnable() {
        public void run() {
            finish();
            String pkg_name = null;
            // On API 21 and below, the caller's package comes from the pkgeName extra and is not
            // saved. Later versions use the referrer host and save it through LauncherPrefs only
            // when it matches one of the listed names or substrings.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                pkg_name = intent.getStringExtra("pkgeName");
            } else {
                if (getReferrer() != null) {
                    if (getReferrer().getHost().contains("computer.theme") || getReferrer().getHost().contains("launcher.theme") || getReferrer().getHost().equals(
                            "com.go.samsung.s7.edge.launcher") || getReferrer().getHost().equals(
                            "com.go.galaxy.s7.launcher") || getReferrer().getHost().equals("com.launcher.for.galaxy.s8.edge")) {
                        pkg_name = getReferrer().getHost();
                    }
                }
                if (pkg_name != null) {
                    LauncherPrefs.setPkgName(SplashActivity.this, pkg_name);
                }
            }

            if (pkg_name != null) {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.putExtra("pkgeName", pkg_name);
                // Clear-top together with single-top reuses a running MainActivity and delivers
                // this intent to it, rather than stacking a new copy.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentDateTimeString = sdf.format(Calendar.getInstance().getTime());
                // Records the time of this hand-off as a local yyyy-MM-dd HH:mm:ss string,
                // together with a flag, in the default shared preferences.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit();
                editor.putString("onNewIntentCallTime", currentDateTimeString);
                editor.putBoolean("isNewIntentCall", true);
                editor.apply();
                startActivity(i);
                Log.i(TAG, "newIntent launch");
            } else {
                // Start the next activity
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                Log.i(TAG, "simple launch");
            }
        }
    };

    private void launchMainActivity() {
        View v = findViewById(R.id.iv_app_icon);
        // Posting on a view runs the launch on the main thread after splashTime ms. A launch still
        // pending is replaced, so onNewIntent and the onCreate task start MainActivity once.
        v.removeCallbacks(launchMainActivityRunnable);
        v.postDelayed(launchMainActivityRunnable, splashTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.splash_screen);
        // From Android 6.0 on, a first run, judged by the isAppLoadingFirstTime preference that
        // defaults to true, waits 3500 ms instead of 2500. Older versions keep the field's 2500.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isAppLoadingFirstTime", true)) {
                waitTime = 3500;
            } else {
                waitTime = 2500;
            }
        }
        Log.i(TAG, "wait Time= " + waitTime);
        intent = getIntent();
        Log.i(TAG, "pkgeName()" + intent.hasExtra("pkgeName") + " value: " + intent.getStringExtra("pkgeName"));
        View v = findViewById(R.id.iv_app_icon);
        v.postDelayed(new Runnable() {
            public void run() {
                // Only intents without pkgeName start from here, with no extra splash delay, so
                // MainActivity opens right after waitTime. Intents with the extra rely on
                // onNewIntent to call startup(), as does a splash that onNewIntent has already
                // handed on (finishing).
                if (!intent.hasExtra("pkgeName") && !isFinishing()) {
                    splashTime = 0;
                    Log.i(TAG, "onCreate Startup");
                    startup();
                }
            }
        }, waitTime);

    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        this.intent = intent;
        startup();
        Log.i(TAG, "onNewIntent Startup");
    }

    private void startup() {
        // A non-null screen extra is copied into the default preferences before the launch is
        // scheduled. A missing or null extra leaves any earlier stored value unchanged.
        if (intent.hasExtra("screen")) {
            String screen = intent.getStringExtra("screen");
            if (screen != null) {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("screen", screen);
                editor.apply();
            }
        }
        launchMainActivity();
    }

}
