/*
 * Lets the user create a pin, or change an existing one, stored through LauncherPrefs. The
 * launching intent's isSetPin flag picks the mode once in onCreate. Create mode shows only the new
 * and confirm fields. Update mode also shows the old-pin field and checks it against the stored
 * pin. Text watchers recolor the done button as a live match indicator, while a tap on it repeats
 * the full check and then either saves through setOrUpdatePin or explains the failure through
 * checkPinValidation.
 */
package com.calroro.ubuntu.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.calroro.ubuntu.util.AppUtils;
import com.calroro.ubuntu.util.LauncherPrefs;
import com.kundan.themes.ubuntu.launcher.R;

/**
 * To set new pin password to launcher
 */
public class HideAppSetPin extends Activity {

    private EditText et_enter_old_pin;
    private EditText et_enter_pin;
    private EditText et_confirm_pin;
    /**
     * The done button is both the submit control and the match indicator. White text on the orange
     * fill means the entries currently match, and red text on the red background means they don't.
     */
    private TextView tv_done;
    /**
     * True for creating a first pin and false for changing one. It is read once in onCreate and
     * then used by the click handler, checkPinValidation and setOrUpdatePin.
     */
    private boolean isSetPin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_app_set_pin_layout);

        // A missing extra defaults to true, so an intent with no flag opens in create mode.
        isSetPin = getIntent().getBooleanExtra("isSetPin", true);
        et_enter_pin = findViewById(R.id.et_enter_pin);
        et_confirm_pin = findViewById(R.id.et_confirm_pin);
        et_enter_old_pin = findViewById(R.id.et_enter_old_pin);
        TextView tv_old_pin = findViewById(R.id.tv_old_pin);
        tv_done = findViewById(R.id.tv_done);

        // In update mode the old-pin label and field are made visible. In create mode they keep
        // their layout visibility, and every old-pin check below is skipped.
        if (!isSetPin) {
            tv_old_pin.setVisibility(View.VISIBLE);
            et_enter_old_pin.setVisibility(View.VISIBLE);
            et_enter_old_pin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Watchers only recolor when the edited field is non-empty, so clearing a
                    // field to empty leaves the last color in place.
                    if (s.length() > 0) {
                        // onTextChanged runs after the edit is applied, so getText already holds
                        // the new character. For example, with stored pin 1234 and both new fields
                        // holding 99, typing the final 4 of the old pin turns the button white.
                        if (et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString()) && et_enter_old_pin.getText().toString().equals(LauncherPrefs.getAppPin(HideAppSetPin.this))) {
                            tv_done.setTextColor(Color.WHITE);
                            tv_done.setBackgroundResource(R.drawable.textview_bg_orange_filled);
                        } else {
                            tv_done.setTextColor(Color.RED);
                            tv_done.setBackgroundResource(R.drawable.edittext_bg_red);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            et_enter_pin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        // These two watchers leave the color untouched until the old pin equals
                        // the stored one, so while the old pin is wrong only the old-pin watcher
                        // recolors.
                        if (et_enter_old_pin.getText().toString().equals(LauncherPrefs.getAppPin(HideAppSetPin.this))) {
                            if (et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString())) {
                                tv_done.setTextColor(Color.WHITE);
                                tv_done.setBackgroundResource(R.drawable.textview_bg_orange_filled);
                            } else {
                                tv_done.setTextColor(Color.RED);
                                tv_done.setBackgroundResource(R.drawable.edittext_bg_red);
                            }

                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            et_confirm_pin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        if (et_enter_old_pin.getText().toString().equals(LauncherPrefs.getAppPin(HideAppSetPin.this))) {
                            if (et_confirm_pin.getText().toString().equals(et_enter_pin.getText().toString())) {
                                tv_done.setTextColor(Color.WHITE);
                                tv_done.setBackgroundResource(R.drawable.textview_bg_orange_filled);
                            } else {
                                tv_done.setTextColor(Color.RED);
                                tv_done.setBackgroundResource(R.drawable.edittext_bg_red);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            // Create mode compares only the two new fields. For example, new 12 and confirm 1
            // shows red, and typing 2 into confirm turns the button white.
            et_enter_pin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        if (et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString())) {
                            tv_done.setTextColor(Color.WHITE);
                            tv_done.setBackgroundResource(R.drawable.textview_bg_orange_filled);
                        } else {
                            tv_done.setTextColor(Color.RED);
                            tv_done.setBackgroundResource(R.drawable.edittext_bg_red);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            et_confirm_pin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        if (et_confirm_pin.getText().toString().equals(et_enter_pin.getText().toString())) {
                            tv_done.setTextColor(Color.WHITE);
                            tv_done.setBackgroundResource(R.drawable.textview_bg_orange_filled);
                        } else {
                            tv_done.setTextColor(Color.RED);
                            tv_done.setBackgroundResource(R.drawable.edittext_bg_red);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // The watcher color is only a hint, because a field cleared to empty or a skipped recolor
        // can leave it stale. The tap re-checks everything from the current field texts.
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSetPin) {
                    // Both fields must be non-empty and equal. The isEmpty checks stop two empty
                    // fields from saving an empty pin, which equals alone would accept.
                    if (!et_enter_pin.getText().toString().isEmpty() && !et_confirm_pin.getText().toString().isEmpty() && et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString())) {
                        setOrUpdatePin();
                    } else {
                        checkPinValidation();
                    }
                } else {
                    // Update mode also needs a non-empty old pin that equals the stored pin. All
                    // five conditions must hold before the new pin replaces the old one.
                    if (!et_enter_old_pin.getText().toString().isEmpty() && !et_enter_pin.getText().toString().isEmpty() && !et_confirm_pin.getText().toString().isEmpty() && et_enter_old_pin.getText().toString().equals(LauncherPrefs.getAppPin(HideAppSetPin.this)) && et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString())) {
                        setOrUpdatePin();
                    } else {
                        checkPinValidation();
                    }
                }

            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing, in the same order that setOrUpdatePin
                // uses.
                AppUtils.hideKeyboard(HideAppSetPin.this);
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });
    }

    /**
     * Only the first empty field, in the order old, new, confirm, gets an error mark. Later fields
     * are left unmarked even if they are also empty. In create mode the old field is hidden and
     * skipped.
     */
    private void checkPinValidation() {
        if (!isSetPin && et_enter_old_pin.getText().toString().isEmpty()) {
            et_enter_old_pin.setError("Empty");
        } else {
            if (et_enter_pin.getText().toString().isEmpty()) {
                et_enter_pin.setError("Empty");
            } else {
                if (et_confirm_pin.getText().toString().isEmpty()) {
                    et_confirm_pin.setError("Empty");
                }
            }
        }
        // The toast is chosen separately from the error mark. In create mode it is always the
        // mismatch message. In update mode it depends only on whether the old field equals the
        // stored pin.
        if (isSetPin) {
            Toast.makeText(HideAppSetPin.this, "Pin doesn't match", Toast.LENGTH_SHORT).show();
        } else {
            // For example, with stored pin 1234 and old field 1235, the incorrect-old-pin toast
            // shows even if the new fields also differ, because the old pin is tested first.
            if (!et_enter_old_pin.getText().toString().equals(LauncherPrefs.getAppPin(HideAppSetPin.this))) {
                Toast.makeText(HideAppSetPin.this, "Incorrect old Pin", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(HideAppSetPin.this, "New Pin doesn't match", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves the new-pin field as the pin in both modes, overwriting any stored pin. Callers run it
     * only after the done handler's checks pass, so the text is non-empty and equals the confirm
     * field.
     */
    private void setOrUpdatePin() {
        LauncherPrefs.setAppPin(this,et_enter_pin.getText().toString());
        if (isSetPin) {
            Toast.makeText(HideAppSetPin.this, "App pin created successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(HideAppSetPin.this, "App pin updated successfully", Toast.LENGTH_SHORT).show();
        }
        AppUtils.hideKeyboard(HideAppSetPin.this);
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden after super finishes the activity, matching the back icon
        // and the save path.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }
}
