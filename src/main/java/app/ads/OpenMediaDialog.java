/*
 * Lets the user pick which installed app plays a local audio or video file, and can remember the
 * pick as the default player. open plays an audio file straight away when a player package is
 * known, and otherwise builds the picker. The picker resolves apps through MediaAppResolver, may
 * put a built-in player entry first, and lists them in AppListAdapter. Choosing an entry may save
 * the default through Config, plays the file through MediaFileOpener, then closes the picker. The
 * picker shows either as a standalone EventDialog or as the fragment's own view, whose fields are
 * restored from the saved bundle.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.alvatix.premium.action.OpenMediaFileAction;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.view.EventDialog;
import com.brarofen.base.view.SimpleMaterialDesignDialog;

import java.util.ArrayList;
import java.util.List;

public class OpenMediaDialog extends CommonPopupFragment {

  private String filePath;
  private String playlistItemId;
  private boolean isVideo;
  private boolean isPlay;
  private boolean showAlwaysCheckbox;
  private OpenMediaFileAction.From openFrom;
  /**
   * Set directly by showDialog. When the fragment is recreated it is null, and onCreate falls back
   * to the activity.
   */
  private Context context;
  /**
   * Non-null only while shown through showAsDialog. dismissDialog uses it to tell which of the two
   * display paths is active.
   */
  private EventDialog dialog;
  private final AppListAdapter adapter = new AppListAdapter();
  private final AppItemClickListener itemClickListener = new AppItemClickListener();
  private View contentView;
  private ListView appList;
  private View alwaysContainer;
  private AppCompatCheckBox alwaysCheckBox;

  public static void open(Context context, String filePath, String playlistItemId, boolean isVideo,
      OpenMediaFileAction.From openFrom, String playerPackage) {
    // Only an audio file with a saved player package skips the picker. Any other file, or an empty
    // package, shows it with playback and the remember checkbox both turned on.
    if (!MediaUtil.isAudio(filePath) || TextUtils.isEmpty(playerPackage)) {
      showDialog(context, filePath, playlistItemId, isVideo, true, true, openFrom);
      return;
    }
    MediaFileOpener.playMedia(context, playerPackage, filePath, playlistItemId, isVideo, openFrom);
  }

  private static void showDialog(Context context, String filePath, String playlistItemId,
      boolean isVideo, boolean isPlay, boolean showAlwaysCheckbox,
      OpenMediaFileAction.From openFrom) {
    final OpenMediaDialog fragment = new OpenMediaDialog();
    fragment.context = context;
    fragment.filePath = filePath;
    fragment.playlistItemId = playlistItemId;
    fragment.isVideo = isVideo;
    fragment.isPlay = isPlay;
    fragment.showAlwaysCheckbox = showAlwaysCheckbox;
    fragment.openFrom = openFrom;
    fragment.showAsDialog();
  }

  private void showAsDialog() {
    // Nothing is shown when no app resolves, because loadApps has already shown the no-apps
    // message.
    if (!loadApps()) return;

    dialog = new EventDialog(context, R.style.sb);
    final View view = buildView();
    dialog.setContentView(view);
    // The dialog is built even for an invalid activity but shown only for a valid one. It then
    // closes on stop if Config says so.
    if (SystemUtil.isActivityValid(context)) {
      dialog.setNeedCloseOnStop(Config.shouldClosePopupWhenActivityStop(context));
      dialog.show();
    }
  }

  @Override public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    bundle.putString("key_file_path", filePath);
    bundle.putString("key_playlist_item_id", playlistItemId);
    bundle.putBoolean("key_is_video_player", isVideo);
    bundle.putBoolean("key_is_play", isPlay);
    bundle.putBoolean("key_is_show_always_checkbox", showAlwaysCheckbox);
    // The enum is stored by name and may be null. onCreate turns it back with valueOf.
    bundle.putString("key_open_media_from", openFrom == null ? null : openFrom.name());
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      filePath = savedInstanceState.getString("key_file_path");
      playlistItemId = savedInstanceState.getString("key_playlist_item_id");
      isVideo = savedInstanceState.getBoolean("key_is_video_player");
      isPlay = savedInstanceState.getBoolean("key_is_play");
      showAlwaysCheckbox = savedInstanceState.getBoolean("key_is_show_always_checkbox");
      String openMediaFromName = savedInstanceState.getString("key_open_media_from");
      if (openMediaFromName != null) {
        try {
          // An unknown name is logged and leaves openFrom unchanged, which is null on a fresh
          // instance.
          openFrom = OpenMediaFileAction.From.valueOf(openMediaFromName);
        } catch (IllegalArgumentException exception) {
          exception.printStackTrace();
        }
      }
    }

    if (context == null) {
      context = getActivity();
    }
    // Apps are resolved again on recreation because the adapter's list is not saved. If none
    // resolve, the fragment closes.
    if (!loadApps()) {
      dismiss();
    }
  }

  private boolean loadApps() {
    List<ShareAppInfo> locals = MediaAppResolver.findMediaApps(context, filePath, isVideo);
    if (locals == null || locals.isEmpty()) {
      showNoAppsDialog(context);
      return false;
    }
    // Offer the built-in player first for audio files.
    if (MusicAnalytics.isBuiltinPlayerEnabled() && MediaUtil.isAudio(filePath)) {
      // The extra entry takes its label from a string resource. Its package name is a fixed value
      // that the click handler checks so that choosing it always saves it as the default.
      locals.add(0, new ShareAppInfo(R.drawable.ic_music_launcher, R.string.a34) {
        @Override public String getLabel(PackageManager pm) {
          return context.getString(this.labelRes);
        }

        @Override public String getDisplayName(PackageManager pm) {
          return context.getString(this.labelRes);
        }

        @Override public String getPackageName() {
          return "alvatix.builtin.player";
        }
      });
    }
    adapter.setItems(locals);
    return true;
  }

  private static void showNoAppsDialog(Context context) {
    new SimpleMaterialDesignDialog.Builder(context)
        .setTitle(R.string.lg)
        .setMessage(R.string.mr)
        .setPositiveButton(R.string.u7, null)
        .show();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return buildView();
  }

  private View buildView() {
    contentView = ViewInflater.inflate(context, R.layout.ej);
    appList = (ListView) contentView.findViewById(R.id.mv);
    appList.setOnItemClickListener(itemClickListener);
    setupTitle();
    setupAlwaysCheckbox();
    appList.setAdapter(adapter);
    return contentView;
  }

  private void setupTitle() {
    TextView title = (TextView) contentView.findViewById(butterknife.R.id.title);
    if (title != null) {
      // Uses one title when the built-in player is the default for this media kind and the file is
      // not audio. Otherwise the title depends only on video versus audio.
      int titleRes = Config.isBuiltinPlayerDefault(isVideo) && !MediaUtil.isAudio(filePath)
          ? R.string.a5x
          : isVideo ? R.string.w0 : R.string.vw;
      title.setText(titleRes);
    }
  }

  private void setupAlwaysCheckbox() {
    alwaysContainer = contentView.findViewById(R.id.dj);
    alwaysCheckBox = (AppCompatCheckBox) alwaysContainer.findViewById(R.id.di);
    // Starts unchecked on every build, so an earlier remember choice is not carried over.
    alwaysCheckBox.setChecked(false);
    TextView alwaysText = (TextView) alwaysContainer.findViewById(R.id.iu);
    alwaysText.setText(isVideo ? R.string.xq : R.string.xp);
    alwaysText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        alwaysCheckBox.toggle();
      }
    });
  }

  class AppListAdapter extends BaseAdapter {
    private List<ShareAppInfo> items = new ArrayList<>();

    private AppListAdapter() {}

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public Object getItem(int position) {
      return getItemAt(position);
    }

    public void setItems(List<ShareAppInfo> items) {
      this.items = items;
      notifyDataSetChanged();
    }

    public int getCount() {
      return items == null ? 0 : items.size();
    }

    public ShareAppInfo getItemAt(int position) {
      return items.get(position);
    }

    /**
     * Inflates a new row on each call and fills its icon and display name from the ShareAppInfo at
     * that position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = ViewInflater.inflate(parent, R.layout.lc);
      ImageView icon = (ImageView) view.findViewById(R.id.wi);
      TextView label = (TextView) view.findViewById(R.id.wq);
      ShareAppInfo appInfo = getItemAt(position);
      if (appInfo != null) {
        icon.setImageDrawable(appInfo.getIcon(context));
        label.setText(appInfo.getDisplayName(context.getPackageManager()));
      }
      return view;
    }
  }

  class AppItemClickListener implements AdapterView.OnItemClickListener {
    private AppItemClickListener() {}

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      // Positions before the header count are ignored. Other items are read from the list's own
      // adapter, which wraps AppListAdapter when headers exist.
      if (adapterView.getAdapter() instanceof HeaderViewListAdapter) {
        int headerViewCount = ((HeaderViewListAdapter) adapterView.getAdapter()).getHeadersCount();
        if (position < headerViewCount) return;
      }

      Object item = adapterView.getAdapter().getItem(position);
      if (!(item instanceof ShareAppInfo)) {
        return;
      }
      ShareAppInfo appItem = (ShareAppInfo) item;
      String appName = appItem.getLabel(context.getPackageManager());
      String packageName = appItem.getPackageName();
      // An entry without a label or package name is ignored, and the dialog stays open.
      if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(packageName)) {
        return;
      }
      String playerName = appName;
      String playerPackage = packageName;
      // The pick is saved as default when no checkbox is offered, when the checkbox is checked, or
      // always for the built-in player entry.
      if (!OpenMediaDialog.this.showAlwaysCheckbox || OpenMediaDialog.this.alwaysCheckBox.isChecked()
          || "alvatix.builtin.player".equals(playerPackage)) {
        Config.setDefaultPlayer(isVideo, playerName, playerPackage);
      }
      // Plays only when isPlay is set and a path exists. The picker closes either way.
      if (isPlay && !TextUtils.isEmpty(filePath)) {
        MediaFileOpener
            .playMedia(context, playerPackage, filePath, playlistItemId, isVideo, openFrom);
      }
      dismissDialog();
    }
  }

  /**
   * Closes the EventDialog when the picker was shown that way, and otherwise dismisses the
   * fragment.
   */
  private void dismissDialog() {
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    } else {
      dismiss();
    }
  }
}
