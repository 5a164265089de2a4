package com.calroro.ubuntu.background;

import android.app.Activity;

/**
 * TODO THEMES
 */
public class BackgroundSelection extends Activity {
}
