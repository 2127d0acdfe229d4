/*
 * Builds feed cards for a comment list through CardAnnotationFactory. There are two header cards
 * of type 1170 that differ only in icon and localized title, and a placeholder card of type 1169
 * with no annotations.
 */
package app.ads;

import android.content.Context;

import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

public class CommentCards {

    // Header card 1170 with an icon annotation (10) and a title annotation (20001).
    public static Card createTopCommentsCard(Context context) {
        return CardAnnotationFactory.createCard(1170, null,
                CardAnnotationFactory.ofInt(10, ResourceIds.IconRes.ic_hot_comment),
                CardAnnotationFactory.ofString(20001, context.getString(ResourceIds.StringRes.top_comments)));
    }

    /**
     * Uses the same header type and annotation keys as the top-comments card; only the icon and
     * the title string change.
     */
    public static Card createRecentCommentsCard(Context context) {
        return CardAnnotationFactory.createCard(1170, null,
                CardAnnotationFactory.ofInt(10, ResourceIds.IconRes.ic_recent_comment),
                CardAnnotationFactory.ofString(20001, context.getString(ResourceIds.StringRes.recent_comments)));
    }

    public static Card createPlaceholderCard() {
        return CardAnnotationFactory.createCard(1169, null, new CardAnnotation[0]);
    }
}
