/*
 * Builds and shows a dialog in which the user either keeps the current download root folder or
 * opens a separate screen to pick another. The constructor fills a two-row list (type 0 carries
 * the current path, type 1 none), turns item clicks into a single radio selection, and has the
 * confirm button act on the last clicked row. Instances come only from the static show method. A
 * separate static check compares a legacy stored root folder with the current one.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.ChooseDownloadPathActivity;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.view.SimpleMaterialDesignDialog;

import java.util.ArrayList;
import java.util.List;

public class DownloadPathDialog {

  private Context context;

  private Dialog dialog;

  private static String suggestDirKey = "key.suggest_download_dir";

  static class PathOptionAdapter extends BaseAdapter {

    static class PathOption {

      PathOption(int type, int icon, int title, String path) {
        this.type = type;
        iconRes = icon;
        titleRes = title;
        this.path = path;
      }

      int type;
      int iconRes;
      int titleRes;
      String path = null;
    }

    /**
     * Null until setOptions runs, so getCount reports 0 rows.
     */
    List<PathOption> options = null;

    private PathOptionAdapter() {}

    public void setOptions(List<PathOption> options) {
      this.options = options;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int i) {
      return options == null ? null : options.get(i);
    }

    @Override
    public long getItemId(int i) {
      return options == null ? -1 : options.get(i).type;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
      // Row 0 uses a layout that holds the path text (R.id.fp); the other layout may lack it,
      // hence the null check below.
      if (position == 0) {
        contentView = ViewInflater.inflate(viewGroup, R.layout.g5);
      } else {
        contentView = ViewInflater.inflate(viewGroup, R.layout.g4);
      }
      PathOption option = options.get(position);
      // The tag lets the confirm button recover the option from the selected row view.
      contentView.setTag(option);

      ImageView icon = contentView.findViewById(butterknife.R.id.icon);
      TextView title = contentView.findViewById(R.id.ev);

      View pathview = contentView.findViewById(R.id.fp);

      icon.setImageResource(option.iconRes);
      title.setText(options.get(position).titleRes);
      if (pathview != null) {
        ((TextView) pathview).setText(option.path);
      }
      return contentView;
    }
  }

  /**
   * The confirm listener reads dialog only when clicked, by which point the assignment at the end
   * of the constructor has run.
   */
  private DownloadPathDialog(Context context) {
    this.context = context;
    View contentView = ViewInflater.inflate(context, R.layout.fm);
    confirmButton = (Button) contentView.findViewById(R.id.vq);
    confirmButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialog.dismiss();
            // selectedView is set by the item click listener, which is also what enables this
            // button.
            PathOptionAdapter.PathOption option =
                (PathOptionAdapter.PathOption) selectedView.getTag();
            // Type 0 stores the already current path again and reports it in a toast; any other
            // type opens ChooseDownloadPathActivity.
            if (option.type == 0) {
              Config.setDownloadRootDir(option.path);
              String msg =
                  DownloadPathDialog.this.context.getString(R.string.hz, option.path);
              Toast.makeText(DownloadPathDialog.this.context, msg, Toast.LENGTH_SHORT)
                  .show();
            } else {
              Intent i = new Intent(view.getContext(), ChooseDownloadPathActivity.class);
              NavigationManager.safeStartActivity(view.getContext(), i);
            }
          }
        });

    PathOptionAdapter adapter = new PathOptionAdapter();
    ListView listView = (ListView) contentView.findViewById(R.id.n0);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Unchecks the previously clicked row so only one radio stays checked; clicking the
            // same row again keeps it checked.
            if (selectedView != null && selectedView != view) {
              ((RadioButton) selectedView.findViewById(R.id.vs))
                  .setChecked(false);
            }
            selectedView = view;
            ((RadioButton) selectedView.findViewById(R.id.vs)).setChecked(true);

            confirmButton.setEnabled(true);
          }
        });
    List<PathOptionAdapter.PathOption> allOptions = new ArrayList<>();
    String path = Config.getDownloadRootDir();
    // A path under the external storage directory gets R.drawable.kz, any other gets
    // R.drawable.l0; the current root must be non-null for startsWith.
    int iconRes =
        path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())
            ? R.drawable.kz
            : R.drawable.l0;
    allOptions.add(new PathOptionAdapter.PathOption(0, iconRes, R.string.xm, path));
    allOptions.add(new PathOptionAdapter.PathOption(1, R.drawable.h2, R.string.i1, null));
    adapter.setOptions(allOptions);
    dialog =
        new SimpleMaterialDesignDialog.Builder(this.context).setView(contentView).create();
  }

  public static void show(Context context) {
    // Nothing is built or shown when SystemUtil.isActivityValid rejects the context.
    if (!SystemUtil.isActivityValid(context)) {
      return;
    }
    new DownloadPathDialog(context).showDialog();
  }

  private void showDialog() {
    dialog.show();
  }

  private Button confirmButton;
  private View selectedView = null;

  /**
   * True only when migration is supported, no non-empty root_dir_v2 is stored, and a non-empty
   * legacy root_dir differs from the non-empty current root; equal values give false.
   */
  public static boolean needsPathMigration() {
    if (!isMigrationSupported()) {
      return false;
    }
    SharedPreferences pref = Config.genericPrefs();
    if (!TextUtils.isEmpty(pref.getString("root_dir_v2", null))) {
      return false;
    }
    String oldRootDir = pref.getString("root_dir", null);
    String currentDir = Config.getDownloadRootDir();
    return !TextUtils.isEmpty(oldRootDir)
        && !TextUtils.isEmpty(currentDir)
        && !TextUtils.equals(oldRootDir, currentDir);
  }

  private static boolean isMigrationSupported() {
    return false;
  }
}
