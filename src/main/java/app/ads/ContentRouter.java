/*
 * Starts intents for the card and list screens. route accepts an intent when aimAtApp can pin it
 * to one of the app's activities, or when some installed activity resolves it, and then starts it.
 * aimAtApp ranks the app's matching activities by filter match category and writes the single best
 * one into the intent as its explicit class.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.brarofen.em.common.proto.Card;

/**
 * The content router the data module provides: it opens an intent aimed at this app when one of
 * the app's activities takes it, in the activity whose filter names its route best. The same
 * object serves the list screens as their card registry and card action listener.
 */
public class ContentRouter extends CardRegistry implements DependencyD, ActionListener, ResourceService {

  @Override
  public boolean onCardIntent(Context context, Card card, Intent intent) {
    return route(context, card, intent);
  }

  @Override
  public boolean route(Context context, Card card, Intent intent) {
    // aimAtApp runs first and may set the class name; the system is asked to resolve the intent
    // only when that fails. A null or unresolvable intent returns false and nothing starts.
    if (intent == null || !aimAtApp(context, intent) && intent.resolveActivity(context.getPackageManager()) == null) {
      return false;
    }
    if (!(context instanceof Activity)) {
      // Starting an activity from a context that is not an activity needs a new task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
    return true;
  }

  /**
   * Sets an intent that names neither an activity nor another app to the app's own activity whose
   * filter matches it best (a host and path over a scheme alone), so that no chooser comes up.
   * False, and the intent left as it is, when it is not one of the app's activities that takes it
   * or when more than one of them takes it equally well.
   */
  public static boolean aimAtApp(Context context, Intent intent) {
    if (intent.getComponent() != null
        || intent.getPackage() != null && !intent.getPackage().equals(context.getPackageName())) {
      return false;
    }
    ResolveInfo best = null;
    int bestMatch = -1;
    int atBest = 0;
    for (ResolveInfo info : context.getPackageManager().queryIntentActivities(
        new Intent(intent).setPackage(context.getPackageName()), PackageManager.MATCH_DEFAULT_ONLY)) {
      // Only the match category counts. For example, a host filter at MATCH_CATEGORY_HOST beats a
      // scheme-only filter at MATCH_CATEGORY_SCHEME. atBest counts how many activities share the
      // top category.
      int match = info.match & IntentFilter.MATCH_CATEGORY_MASK;
      if (match > bestMatch) {
        best = info;
        bestMatch = match;
        atBest = 1;
      } else if (match == bestMatch) {
        atBest++;
      }
    }
    if (best == null || atBest > 1) {
      return false;
    }
    intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
    return true;
  }
}
