/*
 * Packs what is known about a media file to open into a value that can run itself or travel to
 * another screen as a Parcelable. create picks, from the shape of the string, which of filePath
 * and mediaUri to fill. execute hands the action to NavigationManager. writeToParcel and CREATOR
 * must write and read the fields in the same order.
 */
package com.alvatix.premium.action;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.app.PhoenixApplication;

import app.ads.CardAction;

/**
 * A request to open a media file, carried to My Things in the "open_media_param" extra, where
 * MediaFileOpener plays it. It names either a file path or a media library entry (mediaUri: the
 * entry's id as text); MediaFileOpener fills in the path and media type of an entry.
 */
public class OpenMediaFileAction implements CardAction, Parcelable {
    public String filePath;
    public String mediaUri;
    /**
     * A DownloadInfo.ContentType name, such as "AUDIO".
     */
    public String contentType;
    public MediaUtil.MediaType mediaType;
    public From from;
    public boolean skipDefaultPlayer;

    public enum From {
        MEDIA_CARD_BUTTON, TASK_CARD_BUTTON, PLAY_AS_MUSIC, NOTIFICATION
    }

    public OpenMediaFileAction() {
    }

    /**
     * pathOrUri is a file path, or the id of a library entry.
     */
    public static OpenMediaFileAction create(String pathOrUri, String contentType, From from) {
        OpenMediaFileAction action = new OpenMediaFileAction();
        // Only a non-empty, all-digit string counts as a library id: "4821" goes to mediaUri,
        // "/sdcard/a.mp3" goes to filePath, and null or empty lands in filePath unchanged.
        if (!TextUtils.isEmpty(pathOrUri) && TextUtils.isDigitsOnly(pathOrUri)) {
            action.mediaUri = pathOrUri;
        } else {
            action.filePath = pathOrUri;
        }
        action.contentType = contentType;
        action.from = from;
        return action;
    }

    /**
     * Opens the file from the screen in front, or from the app when there is none.
     */
    @Override
    public void execute() {
        Activity activity = PhoenixApplication.getTopActivity();
        // With no activity in front, openMediaFile is given the application context instead of an
        // activity.
        Context context = activity != null ? activity : PhoenixApplication.getAppContext();
        NavigationManager.openMediaFile(context, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the read order in createFromParcel; changing one without the
        // other shifts every later field.
        dest.writeString(filePath);
        dest.writeString(mediaUri);
        dest.writeString(contentType);
        // Enums travel by constant name, and null is written as a null string so it reads back as
        // null.
        dest.writeString(mediaType == null ? null : mediaType.name());
        dest.writeString(from == null ? null : from.name());
        dest.writeInt(skipDefaultPlayer ? 1 : 0);
    }

    public static final Creator<OpenMediaFileAction> CREATOR = new Creator<OpenMediaFileAction>() {
        @Override
        public OpenMediaFileAction createFromParcel(Parcel source) {
            OpenMediaFileAction action = new OpenMediaFileAction();
            action.filePath = source.readString();
            action.mediaUri = source.readString();
            action.contentType = source.readString();
            String mediaType = source.readString();
            // valueOf throws IllegalArgumentException if the name is not a constant of the enum.
            action.mediaType = mediaType == null ? null : MediaUtil.MediaType.valueOf(mediaType);
            String from = source.readString();
            action.from = from == null ? null : From.valueOf(from);
            action.skipDefaultPlayer = source.readInt() == 1;
            return action;
        }

        @Override
        public OpenMediaFileAction[] newArray(int size) {
            return new OpenMediaFileAction[size];
        }
    };
}
