/*
 * A comment card whose resource view opens the action from annotation 30007 as an Intent; a
 * missing, empty or unparseable action does nothing. It turns off the inherited row click and
 * long-press menu.
 */
package com.alvatix.mixed_list.view.card;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarofen.em.common.proto.CardAnnotation;

import app.ads.ActionListener;
import app.ads.CardContext;
import app.ads.CardListAdapter;
import app.ads.IntentParser;

public class CommentWithVideoViewHolder extends CommentViewHolder {
  public CommentWithVideoViewHolder(CardContext cardContext, View itemView, ActionListener actionListener,CardListAdapter adapter) {
    super(cardContext, itemView, actionListener, adapter);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void onClick(View view){}

  @Override
  public boolean onLongClick(View v) {
    // Returning false means the copy, delete and report dialog never appears for this card.
    return false;
  }

  @OnClick
  void onClickVideo(View view) {
    CardAnnotation actionAnnotation = getAnnotation(30007);
    if (actionAnnotation == null || TextUtils.isEmpty(actionAnnotation.action)) {
      return;
    }

    Intent intent = IntentParser.parse(actionAnnotation.action);
    if (intent == null) {
      return;
    }

    openAction(getFragment().getContext(), this, getCard(), intent);
  }
}
