package app.ads;

import com.bumptech.glide.request.RequestOptions;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.mobiu.browser.R;
import com.miterix.card.models.CardViewModel;
import com.miterix.download.DownloadInfo;
import com.miterix.view.button.SubActionButton;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.alvatix.premium.action.OpenMediaFileAction;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.views.ContentCardView;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.mvc.BaseController;
import com.brarofen.mvc.BaseModel;
import com.brarofen.mvc.BaseView;

import java.io.File;
import java.util.List;

public class CardController implements BaseController {

    /**
     * Shared Glide options, applied only to local video thumbnails; the URL branch of
     * bindThumbnail declares a local options variable that shadows this field.
     */
    private RequestOptions options = new RequestOptions().placeholder(R.color.ar).error(R.color.ar).priority(Priority.NORMAL);


    @Override
    public void bind(BaseView v, BaseModel model) {
        // A view that is not a CardView2, or a model that is not a CardViewModel, fails here with
        // a ClassCastException.
        render((CardView2) v, (CardViewModel) model);
    }

    /**
     * Listeners are set again on every call, so a reused view runs the actions of the model it was
     * last bound to.
     */
    public void render(final CardView2 cardView, final CardViewModel model) {
        bindTitle(cardView, model);
        bindBadges(cardView, model);
        bindMediaTypeIcon(cardView, model);
        bindDescription(cardView, model);
        bindBadge(cardView, model);
        bindThumbnail(cardView, model);
        bindSubActions(cardView, model);

        if (cardView.getActionButton() != null) {
            // TextUtils.isEmpty is true for both null and "", so either one hides the button.
            if (TextUtils.isEmpty(model.getActionText())) {
                cardView.getActionButton().setVisibility(View.GONE);
            } else {
                cardView.getActionButton().setVisibility(View.VISIBLE);
                cardView.getActionButton().setText(model.getActionText());
                cardView.getActionButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action is resolved from the card's root view when the click happens,
                        // not when the card is bound.
                        CardAction action = model.getActionButtonAction((View) cardView.getView());
                        if (action != null) {
                            action.execute();
                        }
                    }
                });
            }
        }

        if (cardView.getView() != null) {
            cardView.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view = cardView.getView();
                    CardAction action = model.getCardAction(cardView.getView());
                    // An install action runs here. The final else-if excludes InstallTaskAction,
                    // so each click runs it once.
                    if (action != null && action instanceof InstallTaskAction) {
                        action.execute();
                    }
                    // Only a ContentCardView exposes an image view; for any other view it stays
                    // null and the album branch below is never taken.
                    CardImageView imageView = null;
                    if (view instanceof ContentCardView) {
                        imageView = ((ContentCardView) view).getImageView();
                    }
                    // An album popup whose cover image is loaded opens its file instead; any
                    // other card action (the install above aside) runs directly.
                    if (imageView != null && imageView.getImage() != null && action instanceof ShowAlbumPopupAction) {
                        ShowAlbumPopupAction albumAction = (ShowAlbumPopupAction) action;
                        // An album action without a cover does nothing on this click.
                        if (albumAction.hasCover()) {
                            OpenMediaFileAction.create(
                                    albumAction.getFilePath(),
                                    albumAction.getContentType(),
                                    OpenMediaFileAction.From.TASK_CARD_BUTTON).execute();
                        }
                    } else if (action != null && !(action instanceof InstallTaskAction)) {
                        action.execute();
                    }
                }
            });
        }

        if (cardView.getMediaTypeIcon() != null) {
            CardViewModel.MediaType type = model.getMediaType();
            // The listener is attached only for a known media type; for a null or UNKNOWN type
            // this call adds none.
            if (type != null && type != CardViewModel.MediaType.UNKNOWN) {
                cardView.getMediaTypeIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardAction cardAction = model.getMediaTypeAction(cardView.getMediaTypeIcon());
                        if (cardAction != null) {
                            cardAction.execute();
                        }
                    }
                });
            }
        }
    }


    private void bindTitle(CardView2 cardView, CardViewModel model) {
        if (cardView.getTitleView() != null) {
            cardView.getTitleView().setText(model.getTitle(cardView.getTitleView()));
        }
    }

    /**
     * A subtitle is built from the badge spans followed by the subtitle text. When both are
     * absent, the empty builder still clears any earlier text.
     */
    protected void bindBadges(CardView2 cardView, CardViewModel model) {
        if (cardView.getSubtitleView() != null) {
            SpannableStringBuilder sp = new SpannableStringBuilder();
            List<CardViewModel.SubBadgeType> badges = model.getSubBadges();
            if (badges != null && !badges.isEmpty()) {
                // Badges are sized to the subtitle's text size in pixels, cut down to an int.
                CharSequence badgeSeq = SpanHelper.buildSubBadges(cardView.getSubtitleView().getContext(), (int) cardView.getSubtitleView().getTextSize(), badges);
                sp.append(badgeSeq);
            }

            CharSequence subTitleSeq = model.getSubtitle(cardView.getSubtitleView());
            if (subTitleSeq != null) {
                sp.append(subTitleSeq);
            }

            cardView.getSubtitleView().setText(sp);
        }
    }

    private void bindDescription(CardView2 cardView, CardViewModel model) {
        if (cardView.getDescriptionView() != null) {
            cardView.getDescriptionView().setText(model.getDescription());
        }
    }

    private void bindBadge(CardView2 cardView, CardViewModel model) {
        if (cardView.getBadgeIcon() == null) {
            return;
        }

        // A null badge type hides the icon; any other type shows its image resource.
        CardViewModel.BadgeType type = model.getBadgeType(cardView.getBadgeIcon().getContext());
        if (type != null) {
            cardView.getBadgeIcon().setVisibility(View.VISIBLE);
            cardView.getBadgeIcon().setImageResource(type.getImageResId());
        } else {
            cardView.getBadgeIcon().setVisibility(View.GONE);
        }
    }

    protected void bindThumbnail(CardView2 cardView, CardViewModel model) {
        // Album items leave the thumbnail view untouched, keeping whatever image it already shows.
        if (model instanceof AlbumItem) {
            return;
        }
        ImageView imageView = cardView.getThumbnailView();
        if (imageView == null) {
            return;
        }

        int defaultRes = R.color.ar;
        String thumbnail = model.getThumbnail();
        String ext = FileUtil.getFileExtension(thumbnail);
        // The branches are tested in order. A video extension on a string that is not a valid URL
        // is loaded as a local file.
        if (MediaUtil.isVideo(ext) && !URLUtil.isValidUrl(thumbnail)) {
            Glide.with(imageView.getContext())
                    .load(new File(thumbnail))
                    .apply(options)
                    .into(imageView);
        } else if (URLUtil.isValidUrl(thumbnail)) {
            RequestOptions options = RequestOptions.placeholderOf(defaultRes);
            // Using the application context ties this URL load to the app's lifecycle rather than
            // to the image view's host.
            Glide.with(PhoenixApplication.getAppContext())
                    .load(thumbnail)
                    .apply(options)
                    .into(imageView);
        } else if (!TextUtils.isEmpty(thumbnail) && thumbnail.startsWith("drawable://")) {
            try {
                defaultRes = Integer.parseInt(thumbnail.substring("drawable://".length()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


            if (model instanceof TaskCardModel) {
                TaskInfo task = ((TaskCardModel) model).getTaskInfo();
                if (task != null) {
                    String path = task.getFilePath();
                    String taskExt = FileUtil.getFileExtension(path);
                    // The extension must equal "APK" exactly. Only then is the icon read from the
                    // APK at the task's path, with defaultRes as the fallback.
                    if (TextUtils.equals(taskExt, "APK")) {
                        ImageLoader2.loadApkIcon(imageView, path, defaultRes);
                        return;
                    }
                }
            }

            imageView.setImageResource(defaultRes);
        } else if (MediaUtil.isImage(ext)) {
            // A missing image file shows the color placeholder instead of starting a Glide load.
            if (new File(thumbnail).exists()) {
                Glide
                        .with(imageView)
                        .load(Uri.fromFile(new File(thumbnail)).toString())
                        .placeholder(R.color.ar).error(R.color.ar)
                        .into(imageView);
            } else {
                imageView.setImageResource(R.color.ar);
            }
        } else {
            imageView.setImageResource(R.color.ar);
        }
    }

    protected void bindSubActions(final CardView2 cardView, CardViewModel model) {
        if (cardView.getSubActions() != null) {
            List<SubActionButton.ActionItem> subActions = model.getSubActions(cardView.getSubActions());
            // A null or empty list hides the sub-action row.
            if (subActions != null && !subActions.isEmpty()) {
                cardView.getSubActions().setVisibility(View.VISIBLE);
                cardView.getSubActions().setData(subActions);
            } else {
                cardView.getSubActions().setVisibility(View.GONE);
            }
        }
    }

    protected void bindMediaTypeIcon(CardView2 cardView, CardViewModel model) {
        if (cardView.getMediaTypeIcon() == null) {
            return;
        }
        CardViewModel.MediaType type = model.getMediaType();
        String btMovieDefaultPath = ContentTypeUtil.getDefaultPath(DownloadInfo.ContentType.BT_MOVIE);
        // Hides the icon when the type is null, or when the BT_MOVIE default path ends with a
        // non-empty thumbnail string.
        if (type == null || (btMovieDefaultPath != null && !TextUtils.isEmpty(model.getThumbnail())
                && btMovieDefaultPath.endsWith(model.getThumbnail()))) {
            cardView.getMediaTypeIcon().setVisibility(View.GONE);
            return;
        }

        int resId;
        // AUDIO_WITH_META, AUDIO and VIDEO each map to their own drawable; every other type falls
        // to the default case.
        switch (type) {
            case AUDIO_WITH_META: {
                resId = R.drawable.t6;
                break;
            }
            case AUDIO: {
                resId = R.drawable.ji;
                break;
            }
            case VIDEO: {
                resId = R.drawable.l6;
                break;
            }
            default: {
                cardView.getMediaTypeIcon().setVisibility(View.GONE);
                // The container is hidden only when the meta view is absent or gone, so a visible
                // meta view keeps the container shown.
                if (cardView.getMetaView() == null || cardView.getMetaView().getVisibility() == View.GONE) {
                    cardView.getMediaTypeContainer().setVisibility(View.GONE);
                }

                return;
            }

        }
        // A known type shows both the icon and its container.
        cardView.getMediaTypeIcon().setImageResource(resId);
        cardView.getMediaTypeIcon().setVisibility(View.VISIBLE);
        cardView.getMediaTypeContainer().setVisibility(View.VISIBLE);
    }
}
