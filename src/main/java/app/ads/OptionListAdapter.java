/*
 * Adapts a list of ValueWithFlag items to single-choice rows, reading each value as a LocaleItem
 * for its label and each flag for its check state. In the language list, the entry whose tag
 * equals systemLanguageName gets its locale's language name, written in that language, added in
 * parentheses. LocaleItem sorts by label, ignoring case.
 */
package app.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;
import java.util.Locale;

/**
 * Rows of a single-choice list (languages or content locations): each item is a ValueWithFlag
 * holding a LocaleItem, and the flagged one shows checked. In the language list the system
 * entry also names the system's language.
 */
public class OptionListAdapter extends BaseAdapter {
  /**
   * Only TYPE_LANGUAGE adds the language suffix; any other type shows plain labels.
   */
  public static final int TYPE_LANGUAGE = 0;
  public static final int TYPE_LOCATION = 1;

  private final int type;
  private final List<ValueWithFlag> items;
  private final String systemLanguageName;

  public OptionListAdapter(int type, List<ValueWithFlag> items, String systemLanguageName) {
    this.type = type;
    this.items = items;
    this.systemLanguageName = systemLanguageName;
  }

  @Override
  public int getCount() {
    // A null list shows as an empty list.
    return items == null ? 0 : items.size();
  }

  @Override
  public ValueWithFlag getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position serves as the id, so ids shift when the list changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Reuses the recycled row when one is given, or else inflates the platform single-choice
    // layout, whose root is a CheckedTextView.
    CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
        : LayoutInflater.from(parent.getContext())
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
    ValueWithFlag item = getItem(position);
    // Every value must be a LocaleItem, or this cast throws.
    LocaleItem localeItem = (LocaleItem) item.value;
    String text = localeItem.getLabel();
    // A Locale item labelled "System" with systemLanguageName "System" and a French locale shows
    // as "System (français)"; items with no Locale never get the suffix.
    if (type == TYPE_LANGUAGE && localeItem.getLanguageTag().equals(systemLanguageName)
        && localeItem.getLocale() != null) {
      text += " (" + localeItem.getLocale().getDisplayLanguage(localeItem.getLocale()) + ")";
    }
    row.setText(text);
    row.setChecked(item.flag);
    return row;
  }

  /**
   * One option: the label shown and either a language's Locale or a location code. A language
   * item's tag is its label, which is how the system-language entry is told apart.
   */
  public static class LocaleItem implements Comparable<LocaleItem> {
    private final String label;
    private final String languageTag;
    private final Locale locale;

    public LocaleItem(String label, Locale locale) {
      this.label = label;
      // The tag is the label itself, so matching against systemLanguageName compares labels.
      this.languageTag = label;
      this.locale = locale;
    }

    public LocaleItem(String label, String languageTag) {
      this.label = label;
      this.languageTag = languageTag;
      // Location items carry a code but no Locale, so getLocale returns null for them.
      this.locale = null;
    }

    public String getLabel() {
      return label;
    }

    public String getLanguageTag() {
      return languageTag;
    }

    public Locale getLocale() {
      return locale;
    }

    @Override
    public int compareTo(LocaleItem other) {
      // Orders by label ignoring case, so "english" and "English" sort as equal.
      return label.compareToIgnoreCase(other.label);
    }
  }
}
