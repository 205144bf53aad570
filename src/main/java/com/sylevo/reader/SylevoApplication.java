/*
 * Holds process-wide state that the activities share: settings loaded from the database, the DAO,
 * one reusable Toast with the handler built around it, the screen size, and identifiers read on
 * demand. onCreate builds the database helper and DAO first, because the settings are loaded from
 * storage. When nothing is stored, a default set is filled in, which reaches storage only when
 * saveSettings is called. The package id, version code and device id are each fetched on first
 * request and cached in fields.
 */
package com.sylevo.reader;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.sylevo.reader.model.ReaderSettings;
import com.sylevo.reader.model.UserInfo;
import com.sylevo.reader.storage.ReaderDao;
import com.sylevo.reader.storage.ReaderDatabaseHelper;
import com.sylevo.reader.ui.CallbackHandler;

public class SylevoApplication extends Application {
  private Handler handler;
  private Toast toast;

  private int screenWidth;
  private int screenHeight;
  private ReaderSettings settings;
  private ReaderDao storage;
  private UserInfo userInfo;
  /**
   * 0 means not read yet; getPkgId parses the pkg_id string resource, and non-numeric text throws
   * NumberFormatException.
   */
  private int pkgId;
  private String deviceId;
  /**
   * -1 means not read yet; a failed package lookup leaves it at -1, so the next call tries again.
   */
  private int versionCode = -1;
  private int sdkVersion;
  private ReaderDatabaseHelper appCache;

  @Override
  public void onCreate() {
    super.onCreate();
    appCache = new ReaderDatabaseHelper(this);
    storage = new ReaderDao(appCache);
    settings = storage.loadSettings();
    if (settings == null) {
      settings = new ReaderSettings();
      // getDimension yields pixels as a float, while lineSpacing below uses the rounded int pixel
      // size.
      settings.textSize = getResources().getDimension(R.dimen.reading_board_default_text_size);
      settings.textColor = 0;
      settings.brightness = 100;
      settings.readingMode = 2;
      settings.alpha = 0.6F;
      settings.lineSpacing = getResources().getDimensionPixelSize(R.dimen.reading_board_line_spacing);

      settings.nightMode = false;
      settings.askCharge = true;
      settings.downloadCovers = true;
      settings.autoCheckNewVersion = true;
      settings.turningPageEffectType = 1;
      settings.readingGuide = false;
      settings.fullScreen = true;
      settings.alwaysKeepBacklightOn = true;
    }
    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    // Read once at startup; nothing here updates the cached size afterwards.
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();

    // One Toast is shared by the whole app; callers change its text and show it, and the handler
    // is given the same instance.
    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    this.handler = new CallbackHandler(toast);
    // Build.VERSION.SDK is a string, so it is parsed into an int once here.
    sdkVersion = Integer.parseInt(Build.VERSION.SDK);
  }

  public final Handler getHandler() {
    return this.handler;
  }

  public final Toast getToast() {
    return toast;
  }

  public final int getScreenWidth() {
    return screenWidth;
  }

  public final int getScreenHeight() {
    return screenHeight;
  }

  public final ReaderSettings getSettings() {
    return settings;
  }

  public final void saveSettings() {
    storage.saveSettings(settings);
  }

  public final ReaderDao getStorage() {
    return storage;
  }

  /**
   * Both accessors lock on the application object, so a background task and the UI thread see the
   * latest value.
   */
  public final synchronized void setUserInfo(UserInfo userInfo) {
    this.userInfo = userInfo;
  }

  public final synchronized UserInfo getUserInfo() {
    return userInfo;
  }

  public final int getPkgId() {
    if (pkgId == 0) {
      pkgId = Integer.parseInt(getResources().getString(R.string.pkg_id));
    }
    return pkgId;
  }

  public final int getVersionCode() {
    if (versionCode == -1) {
      String pkgName = getPackageName();
      try {
        versionCode = getPackageManager().getPackageInfo(pkgName, 0).versionCode;
      } catch (Exception e) {
      }
    }
    return versionCode;
  }

  public final String getDeviceId2() {
    if (deviceId == null) {
      TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
      // A null result leaves the field null, so the next call queries again.
      deviceId = telephonyManager.getDeviceId();
    }
    return deviceId;
  }

  public final int getSdkVersion() {
    return sdkVersion;
  }
}
