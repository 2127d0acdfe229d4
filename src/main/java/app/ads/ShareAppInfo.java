/*
 * The three constructors fill the same fields. One takes resources only, one also wraps a
 * ResolveInfo and copies its package and class names, and one takes names alone. The getters load
 * labels and icons from a PackageManager each time they are called. isSameApp compares only the
 * package and class names, so an entry built from names matches a resolved activity that has the
 * same names.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

/**
 * A share or open target: an activity found by the package manager, or a built-in entry (such as
 * "copy link" or "system share") that has its own icon and label resources or only a key in place
 * of the package and class names. A built-in entry has no labels from the package manager, which
 * is how callers tell it from a real app.
 */
public class ShareAppInfo {
  /**
   * Zero means no resource; the constructor that takes names always sets both to zero.
   */
  public final int iconRes;
  public final int labelRes;
  private final ResolveInfo resolveInfo;
  private final String packageName;
  private final String className;

  public ShareAppInfo(int iconRes, int labelRes) {
    this(iconRes, labelRes, null);
  }

  public ShareAppInfo(int iconRes, int labelRes, ResolveInfo resolveInfo) {
    this.iconRes = iconRes;
    this.labelRes = labelRes;
    this.resolveInfo = resolveInfo;
    // The names are copied here so that isSameApp works without the ResolveInfo; an entry built
    // from resources only gets null names.
    this.packageName = resolveInfo == null ? null : resolveInfo.activityInfo.packageName;
    this.className = resolveInfo == null ? null : resolveInfo.activityInfo.name;
  }

  public ShareAppInfo(String packageName, String className) {
    this.iconRes = 0;
    this.labelRes = 0;
    this.resolveInfo = null;
    this.packageName = packageName;
    this.className = className;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getClassName() {
    return className;
  }

  /**
   * The application's name; "" for a built-in entry.
   */
  public String getLabel(PackageManager pm) {
    // A null PackageManager is handled like a built-in entry and returns "" rather than failing.
    if (resolveInfo == null || pm == null) {
      return "";
    }
    CharSequence label = resolveInfo.activityInfo.applicationInfo.loadLabel(pm);
    return label == null ? "" : label.toString();
  }

  /**
   * The name the activity shows in a chooser (its own label, else its application's); "" for a
   * built-in entry.
   */
  public String getDisplayName(PackageManager pm) {
    if (resolveInfo == null || pm == null) {
      return "";
    }
    CharSequence label = resolveInfo.loadLabel(pm);
    return label == null ? "" : label.toString();
  }

  /**
   * The activity's icon, or the entry's icon resource; null when there is neither.
   */
  public Drawable getIcon(Context context) {
    if (resolveInfo != null) {
      // A resolved activity's icon always wins over iconRes, even when iconRes is set.
      return resolveInfo.loadIcon(context.getPackageManager());
    }
    return iconRes == 0 ? null : ContextCompat.getDrawable(context, iconRes);
  }

  /**
   * Whether both are the same activity of the same package.
   */
  public static boolean isSameApp(ShareAppInfo a, ShareAppInfo b) {
    // TextUtils.equals counts two nulls as equal, so two entries built from resources only (both
    // with null names) count as the same app.
    return a != null && b != null && TextUtils.equals(a.packageName, b.packageName)
        && TextUtils.equals(a.className, b.className);
  }
}
