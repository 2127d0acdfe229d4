/*
 * Replaces a compat activity's action bar with a custom search bar and colors it for day or night
 * mode. inflateSearchBar hides the home and title, installs the inflated layout as the bar's
 * custom view and makes the address field open a video search. It then calls applySearchBarTheme,
 * which finds the same views again through the bar's custom view and sets colors and icons.
 * applySearchBarTheme can also be called later by itself to restyle an existing bar, and does
 * nothing until a custom view is in place.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mobiu.browser.R;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.search.SearchConst;

import kotlin.jvm.internal.Intrinsics;

public final class SearchBarHelper {
    public static final View inflateSearchBar(final Activity activity, final boolean nightMode) {
        ActionBar actionBar;
        ActionBar supportActionBar;
        // A non-compat activity, or one without a support action bar, gets no search bar, and null
        // is returned.
        AppCompatActivity compatActivity = activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
        if (compatActivity != null && (actionBar = compatActivity.getSupportActionBar()) != null && (supportActionBar = actionBar) != null) {
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);
            // Inflating with a null parent drops the layout root's own params; the
            // ActionBar.LayoutParams passed below set the size instead.
            View inflate = LayoutInflater.from((Context) activity).inflate((int) R.layout.ai, (ViewGroup) null);
            View findViewById = inflate.findViewById(R.id.av);
            Intrinsics.checkNotNullExpressionValue((Object) findViewById, "content.findViewById(R.id.address)");
            final EditText editText = (EditText) findViewById;
            // -1 is MATCH_PARENT for both width and height, so the custom content fills the whole
            // action bar.
            supportActionBar.setCustomView(inflate, new ActionBar.LayoutParams(-1, -1));
            // The field acts as a button: a click opens the search screen with VIDEO type, the
            // field's current text and the nightMode value captured when the bar was inflated.
            editText.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intrinsics.checkNotNullExpressionValue((Object) view, "it");
                    NavigationManager.openSearch(view.getContext(), SearchConst.SearchType.VIDEO, editText.getText().toString(), true, nightMode);
                }
            });
            // This must come after setCustomView, because applySearchBarTheme reads its views from
            // the bar's custom view and returns early when there is none.
            applySearchBarTheme((AppCompatActivity) activity, nightMode);
            return inflate;
        }
        return null;
    }

    public static final void applySearchBarTheme(AppCompatActivity activity, boolean nightMode) {
        ActionBar actionBar;
        // A null activity, a missing action bar or a missing custom view makes this method a
        // no-op.
        if (activity != null && (actionBar = activity.getSupportActionBar()) != null && actionBar != null && actionBar.getCustomView() != null) {
            ActionBar contentBar = activity.getSupportActionBar();
            if (contentBar == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkNotNullExpressionValue((Object) contentBar, "activity.supportActionBar!!");
            View content = contentBar.getCustomView();
            // The custom view must contain the address field, its background, the star icon and
            // the search icon. A missing id fails the not-null check and throws.
            View findViewById = content.findViewById(R.id.av);
            Intrinsics.checkNotNullExpressionValue((Object) findViewById, "content.findViewById(R.id.address)");
            EditText address = (EditText) findViewById;
            View addressBackground = content.findViewById(R.id.aw);
            Intrinsics.checkNotNullExpressionValue((Object) addressBackground, "content.findViewById(R.id.address_background)");
            View starPage = content.findViewById(R.id.y5);
            Intrinsics.checkNotNullExpressionValue((Object) starPage, "content.findViewById(R.id.star_page)");
            ImageView starPageView = (ImageView) starPage;
            View iconSearch = content.findViewById(R.id.kv);
            Intrinsics.checkNotNullExpressionValue((Object) iconSearch, "content.findViewById(R.id.icon_search)");
            ImageView iconSearchView = (ImageView) iconSearch;
            // Both branches set the same six things from day or night resources: bar background,
            // text color, field background, background drawable, star icon and search icon.
            if (nightMode) {
                ActionBar backgroundBar = activity.getSupportActionBar();
                if (backgroundBar == null) {
                    Intrinsics.throwNpe();
                }
                backgroundBar.setBackgroundDrawable((Drawable) new ColorDrawable(ContextCompat.getColor((Context) activity, R.color.fl)));
                address.setTextColor(ContextCompat.getColor((Context) activity, R.color.hn));
                address.setBackgroundColor(ContextCompat.getColor((Context) activity, R.color.hm));
                addressBackground.setBackgroundResource(R.drawable.f5);
                starPageView.setImageResource(R.drawable.ky);
                iconSearchView.setImageResource(R.drawable.hf);
            } else {
                ActionBar backgroundBar = activity.getSupportActionBar();
                if (backgroundBar == null) {
                    Intrinsics.throwNpe();
                }
                backgroundBar.setBackgroundDrawable((Drawable) new ColorDrawable(ContextCompat.getColor((Context) activity, R.color.am)));
                address.setTextColor(ContextCompat.getColor((Context) activity, R.color.it));
                address.setBackgroundColor(ContextCompat.getColor((Context) activity, R.color.ae));
                addressBackground.setBackgroundResource(R.drawable.f4);
                starPageView.setImageResource(R.drawable.ku);
                iconSearchView.setImageResource(R.drawable.he);
            }
            // Forces the options menu to be rebuilt, so items made with a night-mode flag, such as
            // those from MenuHelper, can be recreated for the current mode.
            activity.invalidateOptionsMenu();
        }
    }
}
