/*
 * Shows the saved search history as a flow of clickable tags on a card, plus optional text and
 * image fields filled from card annotations. bindViews records which views match which annotation
 * ids, configures the tag layout and wires the clear button. bindCard then rebuilds the tags from
 * SearchHistoryManager and fills each mapped view. Tapping a tag goes through openSearch, which
 * opens either a parsed URL or a web search.
 */
package app.ads;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobiu.browser.R;
import com.alvatix.mixed_list.api.AnnotationEntry;
import com.alvatix.mixed_list.view.list.FlowLayout;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.manager.SearchHistoryManager;
import com.alvatix.premium.search.SearchConst;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.view.SimpleMaterialDesignDialog;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchHistoryCardHolder
  extends BaseCard
{
  /**
   * Only views actually found in bindViews are added, so bindCard touches only views that exist in
   * this layout.
   */
  private final Map<View, AnnotationEntry> viewEntries = new HashMap();
  
  private FlowLayout tagLayout;
  private ImageButton clearButton;
  
  public SearchHistoryCardHolder(CardContext cardContext, View cardView, ActionListener listener)
  {
    super(cardContext, cardView, listener);
  }
  
  @Override
  public void bindViews(int pos, final View cardView)
  {
    List<AnnotationEntry> entries = new LinkedList();
    
    entries.add(new AnnotationEntry(R.id.q5, 20005, AnnotationEntry.AnnotationValueType.STRING));
    entries.add(new AnnotationEntry(butterknife.R.id.icon, 20006, AnnotationEntry.AnnotationValueType.STRING));
    for (AnnotationEntry entry : entries)
    {
      View annotationView = cardView.findViewById(entry.viewId);
      if (annotationView != null) {
        this.viewEntries.put(annotationView, entry);
      }
    }
    this.tagLayout = ((FlowLayout)cardView.findViewById(R.id.k_));
    // The tag flow is capped at three lines only when this SystemUtil content check holds;
    // otherwise the layout keeps its own limit.
    if (SystemUtil.isYoutubeContent(getContext())) {
      this.tagLayout.setMaxLines(3);
    }
    boolean isRtl = cardView.getContext().getResources().getBoolean(R.bool.g);
    if (Build.VERSION.SDK_INT >= 17) {
      // 1 and 0 are View.LAYOUT_DIRECTION_RTL and LTR; the direction follows the boolean resource,
      // and setLayoutDirection needs API 17.
      this.tagLayout.setLayoutDirection(isRtl ? 1 : 0);
    }
    final Context context = cardView.getContext();
    this.clearButton = ((ImageButton)cardView.findViewById(R.id.e8));
    this.clearButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Clearing asks for confirmation first; only the positive button clears stored history and
        // empties the tags, while the negative button just dismisses.
        new SimpleMaterialDesignDialog.Builder(context).setTitle(R.string.ut).setMessage(R.string.us).setPositiveButton(R.string.u7, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            SearchHistoryManager.getInstance().clearHistory();
            SearchHistoryCardHolder.this.tagLayout.removeAllViews();
            
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(PhoenixApplication.getAppContext(), R.string.uu, 1).show();
          }
        }).setNegativeButton(R.string.c9, null).show();
      }
    });
  }
  
  @Override
  public void bindCard(Card card)
  {
    if (card == null) {
      return;
    }
    // Tags are rebuilt on every bind, even when the card carries none of the mapped annotations.
    refreshHistory();
    for (View annotationView : this.viewEntries.keySet())
    {
      AnnotationEntry entry = (AnnotationEntry)this.viewEntries.get(annotationView);
      CardAnnotation cardAnnotation = CardAnnotations.findAnnotation(card, entry.annotationId);
      if (cardAnnotation == null) {
        continue;
      }
      // A view whose annotation or value is missing is left as it was, keeping whatever it showed
      // before.
      Object value = entry.valueType.getAnnotationValue(cardAnnotation);
      if (value == null) {
        continue;
      }
      // Values are cast to String; a failed cast or load error is printed and the loop moves on to
      // the next view.
      try
      {
        if ((annotationView instanceof TextView))
        {
          TextView textView = (TextView)annotationView;
          String text = (String)value;
          textView.setText(text);
        }
        else if ((annotationView instanceof ImageView))
        {
          String url = (String)value;
          ImageView imageView = (ImageView)annotationView;
          RequestOptions options = RequestOptions.placeholderOf(R.drawable.cd);
          // Glide is tied to the fragment so the load follows its lifecycle, and the placeholder
          // shows until the image arrives.
          Glide.with(getFragment()).load(url).apply(options).into(imageView);
        }
      }
      catch (Throwable th)
      {
        th.printStackTrace();
      }
    }
  }
  
  public void openSearch(String query, Context context)
  {
    String url = FileNameUtil2.parseUrl(query);
    String from = SearchConst.SearchFrom.HISTORY.getFromKey();
    // A query that FileNameUtil2.parseUrl turns into a non-empty URL opens through
    // NavigationManager's video route; any other query becomes a web search. Both pass the history
    // source key.
    if (!TextUtils.isEmpty(url)) {
      NavigationManager.openYoutubeVideo(context, url, query, false, from);
    } else {
      // With no search extras the search type is passed as an empty string.
      Bundle extras = SearchSettings.getSearchExtras();
      NavigationManager.openWebSearch(
        context, 
        query, 
        extras == null ? "" : extras.getString("phoenix.intent.extra.SEARCH_TYPE"), 
        from);
    }
  }
  
  private void refreshHistory()
  {
    List<String> history = SearchHistoryManager.getInstance().getHistory();
    
    // Old tags are removed first so repeated binds do not append duplicates.
    this.tagLayout.removeAllViews();
    for (final String keyword : history)
    {
      TextView tag = (TextView)LayoutInflater.from(this.tagLayout.getContext()).inflate(R.layout.k, this.tagLayout, false);
      
      tag.setText(keyword);
      tag.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Each tag captures its own keyword, so a tap searches that exact text.
          SearchHistoryCardHolder.this.openSearch(keyword, v.getContext());
        }
      });
      this.tagLayout.addView(tag);
    }
  }
}
