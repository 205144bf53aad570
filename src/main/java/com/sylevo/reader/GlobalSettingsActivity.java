/*
 * Shows six checkboxes that mirror fields of the application's shared ReaderSettings, and writes
 * each toggle straight into that object. onCreate registers the listener before it sets each box's
 * initial state, so a box that starts checked fires onCheckedChanged once and writes back the
 * value just read. Nothing is saved here, and the back button only finishes.
 */
package com.sylevo.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sylevo.reader.model.ReaderSettings;

/**
 * 全局设置。
 */
public class GlobalSettingsActivity extends Activity implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
  /**
   * This is the application's shared settings object and is edited in place. Changes are written
   * out only when SylevoApplication.saveSettings runs.
   */
  private ReaderSettings settings;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    SylevoApplication app = (SylevoApplication) getApplication();
    settings = app.getSettings();
    setContentView(R.layout.global_settings);
    findViewById(R.id.btnBack).setOnClickListener(this);

    CheckBox box = (CheckBox) findViewById(R.id.ckboxTurningPageEffect);
    box.setOnCheckedChangeListener(this);
    // A stored value other than 0 or 1 shows unchecked and stays as it is until the user toggles
    // the box.
    box.setChecked(settings.turningPageEffectType == 1);
    
    box = (CheckBox) findViewById(R.id.ckboxChargeVip);
    box.setOnCheckedChangeListener(this);
    box.setChecked(settings.askCharge);
    
    box = (CheckBox) findViewById(R.id.ckboxDownloadCover);
    box.setOnCheckedChangeListener(this);
    box.setChecked(settings.downloadCovers);
    
    box = (CheckBox) findViewById(R.id.ckboxAutoCheckNewVersion);
    box.setOnCheckedChangeListener(this);
    box.setChecked(settings.autoCheckNewVersion);
    
    box = (CheckBox) findViewById(R.id.ckboxReadingGuide);
    box.setOnCheckedChangeListener(this);
    box.setChecked(settings.readingGuide);
    
    box = (CheckBox) findViewById(R.id.ckboxAlwaysKeepBacklightOn);
    box.setOnCheckedChangeListener(this);
    box.setChecked(settings.alwaysKeepBacklightOn);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btnBack) {
      finish();
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Ids that no case matches are ignored.
    switch (buttonView.getId()) {
    case R.id.ckboxTurningPageEffect:
      // turningPageEffectType is stored as an int: 1 is on, 0 is off. The box shows checked only for
      // exactly 1.
      settings.turningPageEffectType = isChecked ? 1 : 0;
      break;
    case R.id.ckboxChargeVip:
      settings.askCharge = isChecked;
      break;
    case R.id.ckboxDownloadCover:
      settings.downloadCovers = isChecked;
      break;
    case R.id.ckboxAutoCheckNewVersion:
      settings.autoCheckNewVersion = isChecked;
      break;
    case R.id.ckboxReadingGuide:
      settings.readingGuide = isChecked;
      break;
    case R.id.ckboxAlwaysKeepBacklightOn:
      settings.alwaysKeepBacklightOn = isChecked;
      break;
    }
  }
}
