/*
 * Serves a card's displayed values and tap actions to CardController through one getter per slot.
 * Several getters receive the view they fill or handle, so the model can use that view when
 * building its answer, and the nested enums name the media kind and the badge images.
 */
package com.miterix.card.models;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarofen.mvc.BaseModel;
import com.miterix.view.button.SubActionButton;

import java.util.List;

import app.ads.CardAction;

/**
 * What a card shows in each slot and what its taps do; CardController binds it. A null leaves the
 * slot empty or the tap without effect.
 */
public interface CardViewModel extends BaseModel {

    enum MediaType {
        UNKNOWN, AUDIO, AUDIO_WITH_META, VIDEO
    }

    /**
     * A corner badge; none is defined yet.
     */
    enum BadgeType {
        ;

        private final int imageResId;

        BadgeType(int imageResId) {
            this.imageResId = imageResId;
        }

        public int getImageResId() {
            return imageResId;
        }
    }

    /**
     * A small icon before the subtitle; none is defined yet.
     */
    enum SubBadgeType {
        ;

        private final int imageResId;

        SubBadgeType(int imageResId) {
            this.imageResId = imageResId;
        }

        public int getImageResId() {
            return imageResId;
        }
    }

    CharSequence getTitle(TextView view);

    CharSequence getSubtitle(TextView view);

    CharSequence getDescription();

    List<SubBadgeType> getSubBadges();

    BadgeType getBadgeType(Context context);

    String getThumbnail();

    MediaType getMediaType();

    CharSequence getActionText();

    /**
     * Three tap targets, the action button, the whole card and the media type, each given its
     * view.
     */
    CardAction getActionButtonAction(View view);

    CardAction getCardAction(View view);

    CardAction getMediaTypeAction(View view);

    List<SubActionButton.ActionItem> getSubActions(SubActionButton view);
}
