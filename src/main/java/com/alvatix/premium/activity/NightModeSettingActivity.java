/*
 * Shows and edits night-mode settings: a switch that turns night mode on or off, two check boxes
 * that choose auto or manual scheduling, and two labels for the manual turn-on and turn-off times.
 * onCreate inflates the layout, binds the views and fills them from Config and the shared
 * NightModeSchedule.INSTANCE. Only after that does it attach the listeners, so the first
 * setChecked calls fire no handlers. Each listener writes its change back to NightModeSchedule or
 * Config, and the switch and check box listeners also report an analytics "Click" event. Tapping a
 * time label opens a TimePickerFragment whose callback updates both the label and the stored
 * schedule.
 */
package com.alvatix.premium.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.log.ReportPropertyBuilder;

import app.ads.Analytics;
import common.NightModeHelper;
import common.NightModeSchedule;
import app.ads.TimePickerFragment;

public final class NightModeSettingActivity extends BaseDelegateActivity implements View.OnClickListener {

  /**
   * Guards the switch listener. It is set on the first handled change and nothing in this class
   * clears it, so later switch changes within this activity instance return early.
   */
  private boolean ignoreSwitchChange;
  private SwitchCompat nightModeSwitch;
  private CheckBox autoScheduleCheckBox;
  private CheckBox manualScheduleCheckBox;
  private TextView turnOnTimeText;
  private TextView turnOffTimeText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.b2);
    bindViews();
    // This must run before setUpListeners. Otherwise the setChecked calls here would invoke the
    // listeners, which would save the values again, send analytics and, for the switch, call
    // restartAppToHome.
    updateViews();
    setUpListeners();
  }

  private void bindViews() {
    nightModeSwitch = (SwitchCompat) findViewById(R.id.r_);
    autoScheduleCheckBox = (CheckBox) findViewById(R.id.r0);
    manualScheduleCheckBox = (CheckBox) findViewById(R.id.r3);
    turnOnTimeText = (TextView) findViewById(R.id.r8);
    turnOffTimeText = (TextView) findViewById(R.id.r6);
  }

  private void updateViews() {
    nightModeSwitch.setChecked(Config.isPhoenixSwitchOn());
    turnOnTimeText.setText(formatTime(NightModeSchedule.INSTANCE.getTurnOnHour(), NightModeSchedule.INSTANCE.getTurnOnMinute()));
    turnOffTimeText.setText(formatTime(NightModeSchedule.INSTANCE.getTurnOffHour(), NightModeSchedule.INSTANCE.getTurnOffMinute()));
    autoScheduleCheckBox.setChecked(NightModeSchedule.INSTANCE.isAutoSchedule());
    manualScheduleCheckBox.setChecked(NightModeSchedule.INSTANCE.isManualSchedule());
  }

  private void setUpListeners() {
    nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
        if (ignoreSwitchChange) {
          return;
        }
        ignoreSwitchChange = true;
        // The new state is saved before the report so that the is_night_mode property, read back
        // from Config, matches it.
        Config.setPhoenixSwitch(on);
        Analytics.getInstance().report(
            new ReportPropertyBuilder()
                .setEventName("Click")
                .setAction("night_mode_setting_switch")
                .setProperty("is_night_mode", Config.isPhoenixSwitchOn())
        );
        // Off maps to MODE_NIGHT_NO and on maps to MODE_NIGHT_YES.
        NightModeHelper.setNightMode(!on ? AppCompatDelegate.MODE_NIGHT_NO: AppCompatDelegate.MODE_NIGHT_YES);
        NavigationManager.restartAppToHome(NightModeSettingActivity.this);
      }
    });

    autoScheduleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NightModeSchedule.INSTANCE.setAutoSchedule(isChecked);
        if (isChecked) {
          // Auto and manual are kept exclusive. Unchecking the manual box here fires its own
          // listener with false, which stores false and sends its own report. That listener only
          // acts further on true, so control does not bounce back.
          manualScheduleCheckBox.setChecked(false);
          NightModeSchedule.INSTANCE.setManualSchedule(false);
        }
        Analytics.getInstance().report(
            new ReportPropertyBuilder()
                .setEventName("Click")
                .setAction("night_mode_setting_schedule_auto")
                .setProperty("is_checked", isChecked)
        );
      }
    });
    manualScheduleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NightModeSchedule.INSTANCE.setManualSchedule(isChecked);
        if (isChecked) {
          // This mirrors the auto box: checking manual clears auto through auto's listener, which
          // stores false and reports, and then false is stored again on the next line.
          autoScheduleCheckBox.setChecked(false);
          NightModeSchedule.INSTANCE.setAutoSchedule(false);
        }
        Analytics.getInstance().report(
            new ReportPropertyBuilder()
                .setEventName("Click")
                .setAction("night_mode_setting_schedule_manual")
                .setProperty("is_checked", isChecked)
        );
      }
    });
    // Both labels share onClick, which tells them apart by view id.
    turnOnTimeText.setOnClickListener(this);
    turnOffTimeText.setOnClickListener(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.a0t);
    }
    return true;
  }

  @Override
  public void onClick(View v) {
    // Each case fills the picker with the stored time and attaches the matching listener field.
    // Ids other than r8 and r6 do nothing.
    switch (v.getId()) {
      case R.id.r8: {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setOnTimeSetListener(turnOnTimeSetListener);
        fragment.setHour(NightModeSchedule.INSTANCE.getTurnOnHour());
        fragment.setMinute(NightModeSchedule.INSTANCE.getTurnOnMinute());
        fragment.show(getSupportFragmentManager(),"TurnOnTimePicker");
        break;
      }
      case R.id.r6: {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setOnTimeSetListener(turnOffTimeSetListener);
        fragment.setHour(NightModeSchedule.INSTANCE.getTurnOffHour());
        fragment.setMinute(NightModeSchedule.INSTANCE.getTurnOffMinute());
        fragment.show(getSupportFragmentManager(),"TurnOffTimePicker");
        break;
      }
    }
  }

  /**
   * Builds "hour:mm AM/PM" with the hour appended unchanged and the minute padded to two digits.
   * For example, (21, 5) gives "21:05 PM" and (9, 30) gives "9:30 AM". The suffix is PM for any
   * hour of 12 or above.
   */
  private String formatTime(int hour, int minute) {
    StringBuilder builder = new StringBuilder();
    builder.append(hour);
    builder.append(":");
    if (minute < 10) {
      builder.append("0");
    }
    return builder.append(minute).append(" ").append(hour >= 12 ? "PM" : "AM").toString();
  }

  /**
   * Runs when the turn-on picker is confirmed. It refreshes the label using the same format as
   * updateViews and saves the hour and minute to the shared schedule.
   */
  private final TimePickerDialog.OnTimeSetListener turnOnTimeSetListener =
    new TimePickerDialog.OnTimeSetListener() {
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
      turnOnTimeText.setText(formatTime(hour, minute));
      NightModeSchedule.INSTANCE.setTurnOnHour(hour);
      NightModeSchedule.INSTANCE.setTurnOnMinute(minute);
    }
  };

  /**
   * Works like the turn-on listener, but for the turn-off label and turn-off fields.
   */
  private final TimePickerDialog.OnTimeSetListener turnOffTimeSetListener =
      new TimePickerDialog.OnTimeSetListener() {
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
      turnOffTimeText.setText(formatTime(hour, minute));
      NightModeSchedule.INSTANCE.setTurnOffHour(hour);
      NightModeSchedule.INSTANCE.setTurnOffMinute(minute);
    }
  };
}
