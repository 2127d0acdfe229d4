/*
 * Starts the app as a launcher would and prints what comes up, for manual use rather than as an
 * assertion. The launch intent comes from the package manager, its component's class is loaded by
 * name, and the activity is built to resumed before the main looper is idled. After that the
 * current tab from TabManager2 is printed, and the decor view is measured, laid out and drawn at
 * 1080×1920 into a PNG.
 */
package com.mobiu.browser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;
import app.ads.TabManager2;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way a launcher does (the manifest's MAIN/LAUNCHER activity, through the
 * manifest's Application), optionally with a URL as the intent's data, brings it to resumed,
 * prints what the screen shows and saves a PNG of the window. Not part of the test run:
 * mvn -q test -Dtest=LaunchApp [-Durl=https://...] [-Dpng=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
  @Test
  public void launch() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    String url = System.getProperty("url");
    if (url != null && !url.isEmpty()) {
      // A non-empty url property turns the launch into a VIEW of that URL, aimed at the same
      // launcher component.
      intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
    }
    ComponentName component = intent.getComponent();
    @SuppressWarnings("unchecked")
    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    // Runs the work posted during start-up so that the printed state has settled.
    ShadowLooper.idleMainLooper();

    System.out.println("application: " + context.getClass().getName());
    System.out.println("activity:    " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
    if (activity instanceof FragmentActivity) {
      Fragment tab = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.jc);
      System.out.println("tab:         " + (tab == null ? "none" : tab.getClass().getName())
          + " (" + (TabManager2.INSTANCE.getCurrentIndex() + 1) + " of " + TabManager2.INSTANCE.tabCount() + ")");
    }
    TabManager2.Tab current = TabManager2.INSTANCE.getCurrentTab();
    if (current != null) {
      // The tab fragment's getTitle is what gets printed as the URL.
      System.out.println("url:         " + current.getFragment().getTitle());
      System.out.println("page title:  " + current.getFragment().getPageTitle());
    }

    View window = activity.getWindow().getDecorView();
    // The view is measured and laid out explicitly so that drawing has a size; the NATIVE graphics
    // mode makes the bitmap hold real pixels.
    window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    window.layout(0, 0, 1080, 1920);
    Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(bitmap));
    // Taken from the png property, or target/screen.png by default; the folder has to exist
    // already.
    File png = new File(System.getProperty("png", "target/screen.png"));
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot:  " + png.getAbsolutePath());
  }
}
