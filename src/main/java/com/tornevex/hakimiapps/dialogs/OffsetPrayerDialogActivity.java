/*
 * Lets the user nudge one prayer's time offset in one-minute steps and store it. The caller passes
 * the prayer index, display name and current offset as intent extras, and onCreate shows them. The
 * plus and minus buttons change offsetValue in place and redraw the label. OK writes the value
 * through PreferencesManager and returns RESULT_OK, while Cancel just closes the screen.
 */
package com.tornevex.hakimiapps.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tornevex.hakimiapps.R;
import com.tornevex.hakimiapps.utils.Functions;
import com.tornevex.hakimiapps.utils.LocaleHelper;
import com.tornevex.hakimiapps.utils.PreferencesManager;

public class OffsetPrayerDialogActivity extends Activity {
    private PreferencesManager preferenceManager;
    /**
     * Selects which stored offset savePref writes; a missing extra defaults to 0, which is Fajr.
     */
    private int prayerIndex;
    private TextView valueTextView;
    private TextView prayerNameTextView;
    /**
     * Working copy of the offset in minutes, changed by the buttons and saved only when OK is
     * pressed.
     */
    private int offsetValue;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enlever le titre de l'activité
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Created before initLayout so the OK handler always has a manager to write to.
        preferenceManager = new PreferencesManager(getApplicationContext());

        // Charge la langue choisie
        Functions.setLocale(OffsetPrayerDialogActivity.this);
        setContentView(R.layout.activity_offset_prayer_dialog);
        initLayout();
        prayerIndex = getIntent().getIntExtra("prayerIndex", 0);
        String prayerName = getIntent().getStringExtra("prayerName");
        offsetValue = getIntent().getIntExtra("offsetValue", 0);
        // The same format string is used at every redraw, so the label always reads as a minute
        // count.
        valueTextView.setText(getResources().getString(R.string.title_time_min, offsetValue));
        prayerNameTextView.setText(prayerName);
    }

    private void initLayout() {
        valueTextView = findViewById(R.id.prayer_time_adjust);
        prayerNameTextView = findViewById(R.id.tv_alert_prayer_name);
        Button plusButton = findViewById(R.id.btn_plus);
        Button minusButton = findViewById(R.id.btn_moins);

        Button okButton = findViewById(R.id.popup_btn_validate);
        Button cancelButton = findViewById(R.id.popup_btn_cancel);

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons keep the value within -60..60; for example 59 becomes 60 after one
                // press, and further presses leave it at 60.
                if (offsetValue < 60) {
                    offsetValue += 1;
                    valueTextView.setText(getResources().getString(R.string.title_time_min, offsetValue));
                }
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (offsetValue > -60) {
                    offsetValue -= 1;
                    valueTextView.setText(getResources().getString(R.string.title_time_min, offsetValue));
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written before setResult and finish, so the caller sees the
                // new value when it handles RESULT_OK.
                savePref(prayerIndex, offsetValue);

                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller receives the default RESULT_CANCELED and nothing
                // is stored.
                finish();
            }
        });
    }

    public void savePref(int prayerIndex, int value) {
        // Indices 0 to 4 map to the five prayers in order; any other index saves nothing, yet OK
        // still reports RESULT_OK.
        switch (prayerIndex) {
            case 0:
                preferenceManager.setOffsetFajr(value);
                break;
            case 1:
                preferenceManager.setOffsetDohr(value);
                break;
            case 2:
                preferenceManager.setOffsetAsr(value);
                break;
            case 3:
                preferenceManager.setOffsetMaghrib(value);
                break;
            case 4:
                preferenceManager.setOffsetIchae(value);
                break;
            default:
                break;
        }

    }
}
