/*
 * Debug screen that loads stored flags and values into its widgets and writes each change straight
 * back. Feature flags go to NetworkPolicy, local switches become booleans in Config.genericPrefs()
 * under fixed keys, and text fields go to Config or GlobalConfig setters when their apply buttons
 * are clicked. onCreate fixes the order: views are looked up, current values are loaded into them,
 * and only then are change listeners attached, so loading does not itself write settings. Most
 * changes end with showRestartHint, a long toast. A "randomid" deep link can set the rollout
 * bucket with no interaction and then closes the screen.
 */
package com.alvatix.premium.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mobiu.browser.R;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.config.OverridableConfig;

import java.lang.reflect.Method;

import common.CookieStore;
import common.NetworkPolicy;
import common.PlayerSettings;

public class DragonActivity extends com.alvatix.premium.activity.BaseDelegateActivity implements View.OnClickListener {

  private EditText apiUrlInput;
  /** online / staging api switch */
  private Button apiSwitchButton;
  private View debugPanel;
  /** 清除Cookie */
  private Button clearCookieButton;
  /** Demo 广告开关 */
  private ToggleButton demoAdToggle;
  /**
   * Hidden in initViews, yet still loaded from and written to NetworkPolicy; changing it also
   * shows the restart toast.
   */
  private ToggleButton hiddenRestartToggle;
  private ToggleButton firstFeatureToggle;
  /**
   * Mirrors NetworkPolicy's restart feature; unlike the other NetworkPolicy switches, toggling it
   * also shows the restart toast.
   */
  private ToggleButton forceRestartToggle;
  private ToggleButton secondFeatureToggle;
  /**
   * While off, customValueInput is disabled, both on load and after each toggle.
   */
  private ToggleButton customValueToggle;
  private EditText customValueInput;
  /** sensor tracker debug */
  private ToggleButton sensorTrackerDebugToggle;
  private ToggleButton feedPlaybackToggle;
  private ToggleButton feedVideoDetailToggle;
  /** debug logger */
  private ToggleButton debugLoggerToggle;
  /** utm campaign */
  private TextView campaignLabel;
  /** 搜索插件 debug */
  private ToggleButton searchPluginDebugToggle;
  private ToggleButton youtubeContentModeToggle;
  private ToggleButton whatsAppModeToggle;

  private ToggleButton spareToggle;
  private ToggleButton extractFromToggle;
  private Button resetButton;
  /**
   * Shows the current rollout bucket as decimal text; randomIdApplyButton parses it back.
   */
  private EditText randomIdInput;
  private Button randomIdApplyButton;

  private ToggleButton exoPlayerToggle;

  private ToggleButton webViewPlayerToggle;
  private ToggleButton showVideoMetaToggle;

  /**
   * Taken from the app component in onCreate; the clear-cookie button empties it.
   */
  private CookieStore cookieStore;

  /**
   * Plain explicit intent with no data, so handleIntent returns at once and the screen opens
   * normally.
   */
  public static void launch(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, DragonActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fetched before the views are built; the clear-cookie button's listener reads it when
    // clicked.
    cookieStore = PhoenixApplication.getAppComponent().getCookieStore();
    setContentView(R.layout.g6);
    initViews();
    // Runs before initListeners, so the setChecked calls here fire no toggle listener: no
    // preference is rewritten and no restart toast appears. The custom value field's text watcher
    // is already attached, though, so setting its text writes the same value back to
    // NetworkPolicy.
    loadSettings();
    initListeners();
    setupDebugSettings();
    // Handled last, so a deep link that finishes the activity does so after the screen is fully
    // built.
    handleIntent(getIntent());
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A randomid link that arrives while the screen is already open is handled the same way as at
    // creation.
    handleIntent(intent);
  }

  private void handleIntent(Intent intent) {

    if (intent == null || intent.getData() == null) {
      return;
    }
    Uri data = intent.getData();
    if (!TextUtils.equals(data.getScheme(), "randomid")) {
      return;
    }
    try {
      int id = Integer.parseInt(data.getAuthority());
      Config.setRolloutBucket(id);
      if (intent.getBooleanExtra("mock_first_launch", false)) {
        Config.setFirstLaunch(true);
      }
      finish();
    } catch (NumberFormatException e) {
      ProductionEnv.printStacktrace(e);
    }
  }

  private void loadSettings() {
    // When no API URL is stored, the field is left as the layout defines it.
    if (!TextUtils.isEmpty(Config.getApiUrl())) {
      apiUrlInput.setText(Config.getApiUrl());
    }
    firstFeatureToggle.setChecked(NetworkPolicy.isFirstFeatureEnabled());
    forceRestartToggle.setChecked(NetworkPolicy.isRestartFeatureEnabled());
    secondFeatureToggle.setChecked(NetworkPolicy.isSecondFeatureEnabled());
    hiddenRestartToggle.setChecked(NetworkPolicy.isHiddenFeatureEnabled());
    customValueToggle.setChecked(NetworkPolicy.isCustomValueEnabled());
    customValueInput.setText(NetworkPolicy.getCustomValue());
    customValueInput.setEnabled(NetworkPolicy.isCustomValueEnabled());
    // sensor tracker debug
    sensorTrackerDebugToggle.setChecked(
        Config.genericPrefs().getBoolean("sensor_tracker_debug", false));
    // debug logger
    debugLoggerToggle.setChecked(OverridableConfig.isDebugLoggerEnabled());
    // utm campaign
    campaignLabel.setText("utmCampaign:" + Config.getUtmCampaign());
    // 搜索插件 debug
    searchPluginDebugToggle.setChecked(Config.genericPrefs()
        .getBoolean("search_plugin_debug", false));
    youtubeContentModeToggle.setChecked(Config.genericPrefs().getBoolean("disable_youtube_content_mode", false));
    whatsAppModeToggle.setChecked(Config.genericPrefs().getBoolean("disable_whatsapp_mode", false));

    feedPlaybackToggle.setChecked(Config.genericPrefs().getBoolean("backdoor.is_feed_playback_enabled", false));
    feedVideoDetailToggle.setChecked(Config.genericPrefs().getBoolean("backdoor.is_feed_video_detail_enabled", false));

    exoPlayerToggle.setChecked(PlayerSettings.isForceExoPlayer());
    webViewPlayerToggle.setChecked(PlayerSettings.isForceWebViewPlayer());

    showVideoMetaToggle.setChecked(Config.genericPrefs().getBoolean("backdoor.show_video_meta", false));

    extractFromToggle.setChecked(Config.isExtractFromShownOnPlayback());

    // E.g. bucket 17 is shown as "17".
    randomIdInput.setText(String.valueOf(Config.getRolloutBucket()));

    demoAdToggle.setChecked(Config.genericPrefs().getBoolean("key.enable_demo_ad", false));
  }

  private void initViews() {
    apiUrlInput = findViewById(R.id.go);
    findViewById(R.id.gp).setOnClickListener(this);
    apiSwitchButton = findViewById(R.id.a0w);
    // Cached in the field so the click handler can flip it without reading preferences again; a
    // missing "api" preference counts as online.
    onlineApi = isOnlineApi();
    apiSwitchButton.setText(onlineApi ? "online api (click to switch)" : "staging api (click to switch)");
    apiSwitchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each click flips between the two modes: it stores "online" or "staging" under "api",
        // relabels the button and shows the restart toast.
        if (onlineApi) {
          apiSwitchButton.setText("staging api (click to switch)");
          Config.genericPrefs().edit().putString("api", "staging").apply();
          onlineApi = false;
          showRestartHint(v.getContext());
        } else {
          apiSwitchButton.setText("online api (click to switch)");
          Config.genericPrefs().edit().putString("api", "online").apply();
          onlineApi = true;
          showRestartHint(v.getContext());
        }
      }
    });

    debugPanel = findViewById(R.id.e_);
    clearCookieButton = findViewById(R.id.e9);
    clearCookieButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cookieStore.clear();
        Toast.makeText(DragonActivity.this, "Cookie cleared", Toast.LENGTH_SHORT).show();
      }
    });

    customValueInput = findViewById(R.id.ly);
    // Every edit is stored at once; this field has no apply button.
    customValueInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        NetworkPolicy.setCustomValue(s.toString());
      }
    });

    firstFeatureToggle = findViewById(R.id.a14);
    forceRestartToggle = findViewById(R.id.a13);
    secondFeatureToggle = findViewById(R.id.a11);
    feedPlaybackToggle = findViewById(R.id.a0r);
    feedVideoDetailToggle = findViewById(R.id.a0s);
    exoPlayerToggle = findViewById(R.id.a0t);
    webViewPlayerToggle = findViewById(R.id.a0u);
    showVideoMetaToggle = findViewById(R.id.a10);
    extractFromToggle = findViewById(R.id.a0z);
    customValueToggle = findViewById(R.id.a0v);
    spareToggle = findViewById(R.id.a0o);
    sensorTrackerDebugToggle = findViewById(R.id.a0y);
    debugLoggerToggle = findViewById(R.id.a0p);
    campaignLabel = findViewById(R.id.a2q);
    searchPluginDebugToggle = findViewById(R.id.a0x);
    youtubeContentModeToggle = findViewById(R.id.a16);
    whatsAppModeToggle = findViewById(R.id.a15);
    demoAdToggle = findViewById(R.id.a0q);
    resetButton = findViewById(R.id.fm);
    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stores false for the reset flag, then shows the restart toast.
        Config.setResetFlag(false);
        showRestartHint(DragonActivity.this);
      }
    });

    randomIdInput = findViewById(R.id.tp);
    randomIdApplyButton = findViewById(R.id.tq);
    randomIdApplyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // E.g. "17" sets bucket 17 and shows the toast; empty or non-numeric text only prints
          // the stack trace, with nothing stored and no toast.
          Config.setRolloutBucket(Integer.parseInt(randomIdInput.getText().toString()));
          showRestartHint(v.getContext());
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
    });

    hiddenRestartToggle = findViewById(R.id.a12);

    // These four views are found and bound but hidden from the user; loadSettings and
    // initListeners still work on them.
    debugPanel.setVisibility(View.GONE);
    clearCookieButton.setVisibility(View.GONE);
    searchPluginDebugToggle.setVisibility(View.GONE);
    hiddenRestartToggle.setVisibility(View.GONE);

    findViewById(R.id.u2).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The three numeric fields must hold integers. They are parsed before any setter runs, so
        // if one fails nothing is stored. For the two flags,
        // any value above 0 means true: "1" gives true, "0" or "-1" gives false.
        try {
          int mockCode = Integer.parseInt(((TextView) findViewById(R.id.u1)).getText().toString());
          boolean mockEnabled = Integer.parseInt(((TextView) findViewById(R.id.u0)).getText().toString()) > 0;
          boolean mockForced = Integer.parseInt(((TextView) findViewById(R.id.tz)).getText().toString()) > 0;
          Config.setMockCode(mockCode);
          Config.setMockName(((TextView) findViewById(R.id.u3)).getText().toString());
          Config.setMockTitle(((TextView) findViewById(R.id.ty)).getText().toString());
          Config.setMockEnabled(mockEnabled);
          Config.setMockForced(mockForced);
          Config.setMockMessage(((TextView) findViewById(R.id.tx)).getText().toString());
          showRestartHint(v.getContext());
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
    });

    findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The text is stored as entered, empty included, with no check.
        Config.setDebugValue(((TextView) findViewById(R.id.w_)).getText().toString());
        showRestartHint(v.getContext());
      }
    });

    findViewById(R.id.wd).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Config.setDebugExtra(((TextView) findViewById(R.id.wc)).getText().toString());
        showRestartHint(v.getContext());
      }
    });

    findViewById(R.id.wt).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Config.setDebugTag(((TextView) findViewById(R.id.ws)).getText().toString());
        showRestartHint(v.getContext());
      }
    });

    findViewById(R.id.x2).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The count must be an integer; other text only prints the stack trace.
        try {
          GlobalConfig.setNeedShowEditUserInfoCount(Integer.parseInt(((TextView) findViewById(R.id.x3)).getText().toString()));
          showRestartHint(v.getContext());
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
    });
  }

  private void initListeners() {
    // These write only to NetworkPolicy and show no toast; of the NetworkPolicy switches, only
    // forceRestartToggle and hiddenRestartToggle call showRestartHint, and they pass the
    // application context.
    firstFeatureToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NetworkPolicy.setFirstFeatureEnabled(isChecked);
      }
    });
    forceRestartToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NetworkPolicy.setRestartFeatureEnabled(isChecked);
        showRestartHint(PhoenixApplication.getAppContext());
      }
    });
    secondFeatureToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NetworkPolicy.setSecondFeatureEnabled(isChecked);
      }
    });
    customValueToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NetworkPolicy.setCustomValueEnabled(isChecked);
        // Keeps the input's enabled state in step with the switch after loading.
        customValueInput.setEnabled(isChecked);
      }
    });

    // Local Toggles.
    bindToggle(sensorTrackerDebugToggle, "sensor_tracker_debug");
    // The key comes from OverridableConfig, the same class loadSettings reads this toggle's state
    // from.
    bindToggle(debugLoggerToggle, OverridableConfig.BACKDOOR_IS_DEBUG_LOGGER_ENABLED);
    bindToggle(searchPluginDebugToggle, "search_plugin_debug");
    bindToggle(youtubeContentModeToggle, "disable_youtube_content_mode");
    bindToggle(feedPlaybackToggle, "backdoor.is_feed_playback_enabled");
    bindToggle(feedVideoDetailToggle, "backdoor.is_feed_video_detail_enabled");
    bindToggle(whatsAppModeToggle, "disable_whatsapp_mode");
    bindToggle(extractFromToggle, "backdoor.show_extract_from_when_playback");
    // Forcing one player turns the other one off.
    bindToggle(exoPlayerToggle, "backdoor.force_use_exo_player", true, new Runnable() {
      @Override
      public void run() {
        if (PlayerSettings.isForceExoPlayer()) {
          Config.genericPrefs().edit().putBoolean("backdoor.force_use_webview_player", false)
              .apply();
        }
      }
    });
    bindToggle(webViewPlayerToggle, "backdoor.force_use_webview_player", true, new Runnable() {
      @Override
      public void run() {
        if (PlayerSettings.isForceWebViewPlayer()) {
          Config.genericPrefs().edit().putBoolean("backdoor.force_use_exo_player", false)
              .apply();
        }
      }
    });

    // Passing false skips the restart toast; only the hint to return to the feed is shown.
    bindToggle(showVideoMetaToggle, "backdoor.show_video_meta", false, new Runnable() {
      @Override
      public void run() {
        Toast.makeText(DragonActivity.this, "Return to feed and scroll up !", Toast.LENGTH_SHORT).show();
      }
    });

    hiddenRestartToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NetworkPolicy.setHiddenFeatureEnabled(isChecked);
        showRestartHint(PhoenixApplication.getAppContext());
      }
    });
  }

  /**
   * Shorthand for a preference-backed toggle that shows the restart toast on every change and has
   * no follow-up action.
   */
  private static void bindToggle(ToggleButton toggleButton, final String key) {
    bindToggle(toggleButton, key, true, null);
  }

  /**
   * On each check change the boolean is written under key with apply(), which saves
   * asynchronously; then the restart toast shows if restart is true; then afterChange runs. The
   * player follow-ups rely on this order, because they read the value just written.
   */
  private static void bindToggle(ToggleButton toggleButton, final String key,
      final Boolean restart, final Runnable afterChange) {
    toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Config.genericPrefs().edit().putBoolean(key, isChecked).apply();
        if (restart) {
          showRestartHint(buttonView.getContext());
        }
        if (afterChange != null) {
          afterChange.run();
        }
      }
    });
  }

  /**
   * Looks up the debug settings class by name at run time. Only if it loads is the entry view made
   * visible and wired to call its static launchDebug(Context). A missing class, and any failure in
   * the reflective call, are silently ignored.
   */
  private void setupDebugSettings() {
    try {
      Class<?> debugClass = Class.forName("com.alvatix.premium.activity.DebugSettingsActivity");
      findViewById(R.id.fi).setVisibility(View.VISIBLE);
      findViewById(R.id.fi).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            Method launchDebug = debugClass.getMethod("launchDebug", Context.class);
            launchDebug.invoke(null, DragonActivity.this);
          } catch (Exception ignore) {
          }
        }
      });
    } catch (ClassNotFoundException ignored) {
    }
  }

  /**
   * The current API choice as shown on the switch button; set in initViews and flipped by its
   * click handler.
   */
  public boolean onlineApi;

  public static boolean isOnlineApi() {
    // A missing value defaults to "online", so this is false only when something else, such as
    // "staging", is stored.
    return TextUtils.equals("online", Config.genericPrefs().getString("api", "online"));
  }

  /**
   * Static so the static bindToggle helper can call it with whatever context it has; it shows a
   * long toast telling the user that a restart applies the change.
   */
  public static void showRestartHint(final Context context) {
    Toast.makeText(context, "Restarting to take effect...", Toast.LENGTH_LONG).show();
    (new Handler()).postDelayed(new Runnable() {
      @Override
      public void run() {

      }
    }, 1500);
  }

  @Override
  public void onClick(View v) {
    // Only the save-URL view registers this activity as its listener, in initViews; the typed URL
    // is stored as entered and the restart toast is shown.
    if (v.getId() == R.id.gp) {
      Config.setApiUrl(apiUrlInput.getText().toString());
      showRestartHint(v.getContext());
    }
  }

}
