/*
 * Shows a grid built from the colors string array, a reset button that clears saved colors, and an
 * optional banner ad. The banner is created only when MainActivity.isAdRemoved is false and
 * LauncherPrefs reports ads enabled, and only after AppUtils.updateConsentForm calls back with an
 * AdRequest. Both the back key and the back icon close the screen with the same slide animation.
 * onDestroy destroys the banner if one was made.
 */
package com.calroro.ubuntu.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.calroro.ubuntu.adapter.ColorsAdapter;
import com.calroro.ubuntu.callback.AdRequestCallback;
import com.calroro.ubuntu.util.AppUtils;
import com.calroro.ubuntu.util.LauncherPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.kundan.themes.ubuntu.launcher.R;

public class ColorsActivity extends Activity {
  /**
   * Stays null until the consent callback creates it, which is why onDestroy checks it.
   */
  AdView mAdView;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
  }

  @Override
  protected void onCreate(@Nullable Bundle b) {
    super.onCreate(b);
    setContentView(R.layout.colors_activity_layout);
    // One editor is shared with the reset listener; apply writes to disk asynchronously.
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ColorsActivity.this).edit();

    LinearLayout adContainer = findViewById(R.id.adContainer);
    if (!MainActivity.isAdRemoved && LauncherPrefs.getIsAdEnabled(this)) {
      AppUtils.updateConsentForm(this,
              new AdRequestCallback() {
                @Override
                public void onSuccess(AdRequest adRequest) {

                  adContainer.setVisibility(View.VISIBLE);
                  mAdView = new AdView(ColorsActivity.this);
                  mAdView.setAdUnitId(getString(R.string.admob_banner));
                  // The banner is added to the container before it loads, so the space is already
                  // visible while the request runs.
                  adContainer.addView(mAdView);
                  AppUtils.loadBanner(mAdView, adRequest, ColorsActivity.this);

                  mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                      // Code to be executed when an ad request fails.
                      super.onAdFailedToLoad(loadAdError);
                      // On a failed load the banner is removed, but the container itself stays
                      // visible.
                      adContainer.removeAllViews();
                    }
                  });
                }
              });
    } else {
      adContainer.setVisibility(View.GONE);
    }

    findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
      }
    });
    findViewById(R.id.tv_default_color).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reset stores color_pos -1 and null for the taskbar drawable, taskbar color and start
        // menu color; putString with null removes those keys.
        editor.putInt("color_pos", -1);
        editor.putString("taskbar_drawable_id", null);
        editor.putString("taskbar_color", null);
        editor.putString("startmenu_color", null);
        editor.apply();
        // Returns RESULT_OK with no data intent.
        setResult(RESULT_OK);
        finish();
      }
    });
    // Entries of R.array.colors, in array order, become the grid's cells through ColorsAdapter.
    String[] colors = getResources().getStringArray(R.array.colors);
    GridView gv_colors = findViewById(R.id.gv_colors);
    ColorsAdapter colorsAdapter = new ColorsAdapter(this,colors);
    gv_colors.setAdapter(colorsAdapter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mAdView != null) {
      mAdView.destroy();
    }
  }
}
