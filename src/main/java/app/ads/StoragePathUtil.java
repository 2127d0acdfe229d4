/*
 * Breaks a directory into breadcrumb segments headed by the first storage root it starts with, and
 * maps a storage type number to an icon. The root list order decides which root wins when several
 * match.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Pair;

import com.mobiu.browser.R;
import com.alvatix.util.ProductionEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoragePathUtil {

    public static List<String> splitPathByRoots(String curDir, List<Pair<String, Integer>> roots) {
        List<String> paths = new ArrayList<>();
        // The first segment is always the separator, and a curDir of just "/" returns only that.
        paths.add(File.separator);
        if (File.separator.equals(curDir)) {
            return paths;
        }

        String remain = null;
        for (Pair<String, Integer> path : roots) {
            if (!TextUtils.isEmpty(path.first) && curDir.startsWith(path.first)) {
                // Roots ["/storage/emulated/0"] with "/storage/emulated/0/Download/a" leave
                // "Download/a"; a curDir equal to the root leaves "".
                remain = path.first.length() + 1 > curDir.length() ? "" : curDir.substring(path.first.length() + 1);
                // The root goes in as one segment without its leading slash, for example
                // "storage/emulated/0".
                paths.add(path.first.startsWith(File.separator) ? path.first.substring(1) : path.first);
                break;
            }
        }

        if (remain == null) {
            // With no matching root this is reported, and the result is just the separator.
            ProductionEnv.throwExceptForDebugging(new IllegalStateException("no suitable root storage, curDir = " + curDir));
            remain = "";
        }

        String[] splits = remain.split(File.separator);
        if (splits.length > 0) {
            for (String split : splits) {
                // Empty pieces from doubled separators are skipped, so the earlier example ends as
                // ["/", "storage/emulated/0", "Download", "a"].
                if (!TextUtils.isEmpty(split)) {
                    paths.add(split);
                }
            }
        }
        return paths;
    }

    public static int getStorageIcon(int type) {
        int iconId;
        // Types 1 and 3 share an icon; any type other than 0, 1, 3 and 4 gets the default icon.
        switch (type) {
            case 0:
                iconId = R.drawable.kz;
                break;
            case 1:
            case 3:
                iconId = R.drawable.l0;
                break;
            case 4:
                iconId = R.drawable.h1;
                break;
            default:
                iconId = R.drawable.h2;
        }
        return iconId;
    }
}
