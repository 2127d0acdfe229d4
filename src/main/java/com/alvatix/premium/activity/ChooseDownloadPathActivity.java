/*
 * Lets the user browse to a folder and confirm it as a download location. A virtual root, the
 * separator "/", lists the storage volumes found at start. Any other currentDir is a real
 * directory whose visible subfolders are listed, with a "..." row first. State centres on
 * currentDir and the shared entries list: row clicks, the breadcrumb bar and the "..." row change
 * currentDir and then call refreshList, which rebuilds entries, rebinds the bottom bar and
 * invalidates the menu. Confirming from the bottom bar checks writability and free space before
 * handing the path to StorageWarningDialog.
 */
package com.alvatix.premium.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.storage.StorageManager;
import com.brarofen.base.utils.FileNameUtil;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.TextUtil;
import com.brarofen.base.view.SimpleMaterialDesignDialog;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.ads.CreateFolderDialog;
import app.ads.ImageLoader2;
import app.PathListAdapter;
import app.ads.StorageViewHolder;
import app.ads.StoragePathUtil;
import app.ads.StorageWarningDialog;
import app.ads.ViewInflater;

public class ChooseDownloadPathActivity extends BaseDelegateActivity {

    /**
     * Not a real directory: when currentDir equals this, the list shows storage volumes instead of
     * files, and the menu item and the "..." row are left out.
     */
    private static final String rootDir = File.separator;

    private RecyclerView pathRecycler;

    private PathListAdapter pathListAdapter;
    private PathAdapter fileAdapter;
    private MenuItem confirmMenuItem;

    /**
     * Backing list of the file adapter. It is cleared and refilled in place, so the adapter, which
     * holds this same list, sees every rebuild. Each pair is a name or path plus a Type tag.
     */
    private List<Pair<String, Integer>> entries = new ArrayList<>();
    private String currentDir;
    /**
     * Storage volumes found in onCreate. They are kept so the root listing can be restored and so
     * isStorageRoot and the breadcrumb can recognise volume boundaries.
     */
    private List<Pair<String, Integer>> storageEntries = new ArrayList<>();
    private StorageViewHolder bottomBar;
    /**
     * Canonical path of the primary external storage. It stays null if resolving it fails, and
     * then every volume is tagged removable.
     */
    private String externalStorageRoot = null;
    /**
     * Bytes the caller needs, 0 unless given. It is compared against free space when confirming.
     */
    private long neededFileSize = 0;
    private boolean changeDefaultDir = false;

    /**
     * Opens the choose-download-path screen with the given directory preselected.
     */
    public static void start(Context context, String initDir) {
        // Uses a needed size of 0 and sets the change-default-dir flag to true.
        NavigationManager.safeStartActivity(context,
                createIntentWithDefaults(context, initDir));
    }

    /**
     * Opens the folder choosing page with file size
     * @param neededFileSize file size
     * @param checkDefaultDownloadRoot stored as the change-default-dir flag
     */
    public static void start(final Activity activity, String initDir, long neededFileSize, boolean checkDefaultDownloadRoot) {
        // Request code 2 is the code ChooseInsFormatActivity checks in onActivityResult.
        NavigationManager.tryStartActivityForResult(activity,
                                                                        createIntent(activity, initDir, neededFileSize, checkDefaultDownloadRoot),
                                                                        2);
    }

    private static Intent createIntentWithDefaults(Context context, String initDir) {
        return createIntent(context, initDir, 0, true);
    }

    private static Intent createIntent(Context context, String initDir, long neededFileSize, boolean change) {
        Intent intent = new Intent(context, ChooseDownloadPathActivity.class);
        intent.putExtra("intent_init_dir", initDir);
        intent.putExtra("intent_needed_file_size", neededFileSize);
        intent.putExtra("intent_change_default_dir", change);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g1);
        // Storage must be loaded before the start dir is resolved, and both must happen before the
        // views are built. The breadcrumb is split by the storage roots, and the bottom bar binds
        // currentDir.
        loadStorageDirectories();
        resolveInitDir();
        initViews();
        // These extras are read only on confirmation, so reading them after the views are built is
        // enough.
        changeDefaultDir = getIntent().getBooleanExtra("intent_change_default_dir",
                false);
        neededFileSize = getIntent().getLongExtra("intent_needed_file_size", 0);
    }

    private void loadStorageDirectories() {
        StorageManager.getInstance().updateAvailableStorage();

        List<String> dirs = StorageManager.getInstance().getExternalStorageDirectories();
        List<String> invalid = StorageManager.getInstance().getInvalidExternalStorageDirectories();

        try {
            // Canonical paths are compared so a volume listed under a symlink that resolves to the
            // same place as the primary storage is still tagged INTERNAL_DIR.
            this.externalStorageRoot = Environment.getExternalStorageDirectory().getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(externalStorageRoot)) {
            for (String dir : dirs) {
                storageEntries.add(Pair.create(dir, Type.REMOVEABLE_DIR));
            }
        } else {
            for (String dir : dirs) {
                String path = null;
                try {
                    // If canonicalisation fails, path stays null and the comparison below decides.
                    // The dir is added either way.
                    path = new File(dir).getCanonicalPath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (FileNameUtil.isPathEqual(path, externalStorageRoot)) {
                    storageEntries.add(Pair.create(dir, Type.INTERNAL_DIR));
                } else {
                    storageEntries.add(Pair.create(dir, Type.REMOVEABLE_DIR));
                }
            }
        }
        // Invalid volumes are listed after the valid ones and tagged unavailable; clicking one
        // only shows the not-writable dialog.
        for (String dir : invalid) {
            storageEntries.add(Pair.create(dir, Type.UNAVALIABLE_DIR));
        }


        // entries starts as the root listing; resolveInitDir replaces it if it opens a real
        // directory.
        entries.addAll(storageEntries);
    }

    private void resolveInitDir() {
        currentDir = getIntent().getStringExtra("intent_init_dir");
        // A missing or empty start dir falls back to the virtual root.
        if (TextUtils.isEmpty(currentDir)) {
            resetToRoot();
        }
        if (!rootDir.equals(currentDir)) {
            File dir = new File(currentDir);
            // A start dir that does not exist is created. If creation fails, the screen opens at
            // the root and keeps the storage listing already in entries.
            if (!dir.exists() && !dir.mkdirs()) {
                resetToRoot();
            } else {

                // Runs before initViews, so the adapter and bottom bar are still null here;
                // refreshList checks both for null.
                refreshList();
            }
        }

    }

    private void requestDirectoryAccess(final Activity activity) {
        // The dialog creates a folder under currentDir; on success the list is reloaded so the new
        // folder appears.
        new CreateFolderDialog(activity, currentDir, new CreateFolderDialog.OnFolderCreatedListener() {
            @Override
            public void onFolderCreated() {
                refreshList();
            }
        }).show();
    }

    private void initViews() {

        initPathList();
        initFileList();
        initBottomBar();

    }

    private void initPathList() {

        pathRecycler = (RecyclerView) findViewById(R.id.s4);
        pathRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Selecting a breadcrumb jumps straight to that path; the adapter itself manages its
        // segments.
        pathListAdapter = new PathListAdapter(StoragePathUtil.splitPathByRoots(currentDir, storageEntries), new PathListAdapter.OnPathSelectedListener() {
            @Override
            public void onPathSelected(String path) {
                currentDir = path;
                refreshList();
            }
        });
        pathRecycler.setAdapter(pathListAdapter);
        // Keeps the deepest segment in view.
        pathRecycler.scrollToPosition(pathListAdapter.getItemCount() - 1);
    }

    private void initFileList() {
        ListView listView = (ListView) findViewById(R.id.ic);
        fileAdapter = new PathAdapter(this, 0, entries);
        listView.setAdapter(fileAdapter);
        listView.setOnItemClickListener(new ItemClickListener());
    }

    private void initBottomBar() {
        bottomBar = new StorageViewHolder(findViewById(R.id.ma), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDirectory(ChooseDownloadPathActivity.this, currentDir);
            }
        });
        bottomBar.bindPath(currentDir);
    }

    private void confirmDirectory(final Activity activity, final String path) {

        // The flag passed to StorageWarningDialog is true when the caller asked for it or when the
        // chosen path is already the configured download root.
        boolean useDefaultFlag = changeDefaultDir ||
                FileNameUtil.isPathEqual(path, Config.getDownloadRootDir());
        File dir = new File(path);
        if (!FileUtil.canWrite(dir)) {
            showNotWritableDialog(path);
            return;
        }
        // With the default needed size of 0, this check passes whenever the reported free bytes
        // are not negative. Example: needing 500 MB with 200 MB free shows a warning. Its negative
        // button still proceeds to StorageWarningDialog; the positive one only closes.
        if (neededFileSize > FileUtil.getAvailableBytes(path)) {
            final boolean finalUseDefaultFlag = useDefaultFlag;
            new SimpleMaterialDesignDialog.Builder(ChooseDownloadPathActivity.this)
                    .setTitle(R.string.te).setMessage(R.string.tf)
                    .setNegativeButton(R.string.c9, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new StorageWarningDialog(activity, path, finalUseDefaultFlag).show();
                        }
                    }).setPositiveButton(R.string.cu, null)
                    .create().show();
            return;
        }

        new StorageWarningDialog(activity, path, useDefaultFlag).show();

    }

    private void showNotWritableDialog(String path) {
        String message = String.format(getString(R.string.v4), path);

        new SimpleMaterialDesignDialog.Builder(ChooseDownloadPathActivity.this)
                .setTitle(R.string.v6).setMessage(message)
                .setPositiveButton(R.string.u7, null).show();
    }

    /**
     * Returns {free bytes, total bytes} for path.
     */
    private long[] getStorageSpace(String path) {
        return new long[]{FileUtil.getAvailableBytes(path), FileUtil.getAllBytes(path)};
    }

    private void refreshList() {
        // At the root the list is restored from storageEntries without touching the file system.
        if (TextUtils.equals(currentDir, rootDir)) {
            entries.clear();
            entries.addAll(storageEntries);
        } else {
            File dir = new File(currentDir);
            // A vanished directory shows the dialog and returns before the adapter is notified.
            // The old rows stay until the dialog's button resets to the root.
            if (!dir.exists()) {
                showDirUnavailableDialog();
                return;
            }
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                // listFiles returns null when the directory cannot be listed. The dialog is shown,
                // but the list still rebuilds with only the "..." row so the user can go back.
                if (files == null) {
                    showDirUnavailableDialog();
                    files = new File[0];
                }
                // Collator follows the default locale, so names sort as a reader expects rather
                // than by code point. For example, "apple" comes before "Banana", while
                // String.compareTo would put "Banana" first.
                Arrays.sort(files, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByName((File) lhs, (File) rhs);
                    }

                    public int compareByName(File file1, File file2) {
                        return Collator.getInstance().compare(file1.getName(), file2.getName());
                    }
                });
                buildDirEntries(files);
                // If currentDir exists but is not a directory, entries are left as they were.
                if (bottomBar != null) {
                    bottomBar.bindPath(currentDir);
                }
            }

        }
        if (fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
        }
        // Rebuilds the menu so onCreateOptionsMenu recomputes whether the item shows for the new
        // currentDir.
        invalidateOptionsMenu();
    }

    private void setConfirmItemEnabled(boolean enabled) {
        if (confirmMenuItem != null) {
            confirmMenuItem.setVisible(enabled);
            confirmMenuItem.setEnabled(enabled);
        }
    }

    /**
     * Only names are stored, not full paths; ItemClickListener joins them onto currentDir. Files
     * and hidden directories are skipped.
     */
    private void buildDirEntries(File[] files) {
        entries.clear();

        for (File file : files) {
            if (!file.isDirectory() || file.isHidden()) {
                continue;
            }
            entries.add(Pair.create(file.getName(), Type.DIRECTORY));
        }

        // The "..." row is inserted at index 0 after sorting, so it stays on top. refreshList only
        // calls this away from the root, so the row is added on every call from there.
        if (!TextUtils.equals(currentDir, rootDir)) {
            entries.add(0, Pair.create("...", Type.PARENT_DIR));
        }
    }

    private void showDirUnavailableDialog() {

        new SimpleMaterialDesignDialog.Builder(this).setTitle(R.string.v6)
                .setMessage(R.string.v5)
                .setPositiveButton(R.string.u7, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // At the root the screen is left. Elsewhere it resets to the root only
                        // when the directory is really gone, so an unreadable but existing one
                        // keeps its near-empty listing.
                        if (rootDir.equals(currentDir)) {
                            onBackPressed();
                        } else if (!new File(currentDir).exists()) {
                            resetToRoot();
                            pathListAdapter.reset();
                            refreshList();
                        }
                    }
                }).show();
    }

    private boolean isStorageRoot(String path) {
        // Matches unavailable volumes too, since storageEntries holds all three volume tags.
        for (Pair<String, Integer> root : storageEntries) {
            if (FileNameUtil.isPathEqual(root.first, path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        confirmMenuItem = menu.add(0, R.id.oi, 0, R.string.hq).
                setIcon(ImageLoader2.getDrawable(R.drawable.h0));
        confirmMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The item opens CreateFolderDialog. It is hidden and disabled at the virtual root, where
        // no real folder exists.
        setConfirmItemEnabled(!rootDir.equals(currentDir));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.oi) {
            requestDirectoryAccess(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class PathAdapter extends ArrayAdapter<Pair<String, Integer>> {

        private List<Pair<String, Integer>> items;

        public PathAdapter(Context context, int resource, List<Pair<String, Integer>> items) {
            super(context, resource, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = ViewInflater.inflate(parent, R.layout.g0);
            TextView textView = (TextView) row.findViewById(R.id.ev);
            ImageView iconView = (ImageView) row.findViewById(butterknife.R.id.icon);

            String path = items.get(position).first;

            String display = null;

            // Volume rows show a label for the primary storage or for other storage instead of
            // their path.
            if (isStorageRoot(path)) {
                if (FileNameUtil.isPathEqual(externalStorageRoot, path)) {
                    display = getString(R.string.qi);
                } else {
                    display = getString(R.string.z3);
                }
            } else if (path.indexOf(File.separatorChar) != -1) {
                int pos = path.lastIndexOf(File.separatorChar);
                if (pos != path.length() - 1) {
                    display = path.substring(pos + 1);
                } else {
                    pos = path.lastIndexOf(File.separatorChar, pos - 1);
                    display = path.substring(pos + 1, path.length() - 1);
                }
            } else {
                display = path;
            }
            // Unavailable volumes get an extra status label; other rows at the root also show free
            // and total space.
            if (items.get(position).second == Type.UNAVALIABLE_DIR) {
                display = String.format(getString(R.string.or), display, getString(R.string.ts));
            } else if (currentDir.equals(rootDir)) {
                long[] info = getStorageSpace(FileNameUtil.joinPath(currentDir, path));
                display = String.format(getString(R.string.z4), display, TextUtil.formatSizeInfo(info[0]), TextUtil.formatSizeInfo(info[1]));
            }
            textView.setText(display);

            iconView.setImageResource(StoragePathUtil.getStorageIcon(items.get(position).second));
            return row;

        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        private ItemClickListener() {}

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // default comes first, but Java still matches the two cases below. It handles volumes
            // and folders alike by descending into the clicked entry.
            switch (entries.get(position).second) {
                default:
                    String path = entries.get(position).first;
                    currentDir = FileNameUtil.joinPath(currentDir, path);
                    // The breadcrumb gets the same segment that was joined onto currentDir,
                    // keeping the two in step for removeLastPath in navigateUp.
                    pathListAdapter.addPath(path);
                    pathRecycler.scrollToPosition(pathListAdapter.getItemCount() - 1);
                    refreshList();
                    break;
                case Type.PARENT_DIR:
                    navigateUp();
                    break;
                case Type.UNAVALIABLE_DIR:
                    showNotWritableDialog(entries.get(position).first);

            }
        }
    }


    private void navigateUp() {
        // At the root, going up leaves the screen through the superclass back handling.
        if (TextUtils.equals(currentDir, rootDir)) {
            super.onBackPressed();
        } else if (isStorageRoot(currentDir)) {
            resetToRoot();
            refreshList();
            pathListAdapter.removeLastPath();
        } else {
            // drop the last path segment, keeping the trailing separator
            int pos = currentDir.lastIndexOf(File.separatorChar, currentDir.length() - 2);
            // Searching from length - 2 skips a trailing separator. Example:
            // "/storage/emulated/0/Download/" yields "/storage/emulated/0/", and "/a/b" yields
            // "/a/".
            currentDir = currentDir.substring(0, pos + 1);
            refreshList();
            pathListAdapter.removeLastPath();
        }
    }

    private void resetToRoot() {
        currentDir = rootDir;
    }

    /**
     * Int tags carried as the second element of each entry pair. StoragePathUtil.getStorageIcon
     * maps them to icons, and ItemClickListener switches on them.
     */
    private static class Type {

        public static final int REMOVEABLE_DIR = 1;

        public static final int INTERNAL_DIR = 0;

        public static final int DIRECTORY = 2;

        public static final int PARENT_DIR = 4;

        public static final int UNAVALIABLE_DIR = 3;
    }

}
