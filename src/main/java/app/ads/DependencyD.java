/*
 * DataModule's provideContentRouter returns a ContentRouter as this interface.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;

import com.brarofen.em.common.proto.Card;

/**
 * The app's content router: opens an intent aimed at the app's own content (such as a video's
 * detail page), for a card or for none. Returns whether it was opened.
 */
public interface DependencyD {
    boolean route(Context context, Card card, Intent intent);
}
