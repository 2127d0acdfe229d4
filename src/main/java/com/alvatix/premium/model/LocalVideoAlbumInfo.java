/*
 * Holds one local video album, with its id, folder path, episode list and content type, and can
 * later take a NetVideoInfo through setNetVideoInfo. Once attached, that NetVideoInfo supplies the
 * title and duration and is the only source of the create time. The constructor derives a fallback
 * title from the first episode's path, or from the id when there are no episodes.
 */
package com.alvatix.premium.model;

import android.text.TextUtils;

import com.brarofen.base.utils.FileNameUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import common.TitleHelper;

public class LocalVideoAlbumInfo implements Serializable{
    private long id;
    private String filePath;
    private List<LocalVideoEpisodeInfo> videoList;

    /**
     * Separate list returned by getVideoList. The constructor copies videoList's entries into it,
     * so a caller that adds or removes entries does not change the list hasUnreadEpisode scans.
     * The one-argument constructor leaves it null.
     */
    private List<LocalVideoEpisodeInfo> videoListForUi;
    private NetVideoInfo netVideoInfo;
    private String videoTitle;
    private String contentType;

    public LocalVideoAlbumInfo(long id) {
        this.id = id;
    }

    public LocalVideoAlbumInfo(long id, String filePath, List<LocalVideoEpisodeInfo> videoList, String contentType) {
        this.id = id;
        this.filePath = filePath;
        this.videoList = videoList;

        this.videoListForUi = new ArrayList<>();
        if (videoList != null) {
            this.videoListForUi.addAll(videoList);
        }

        // An album with no episodes gets its id as the title: for example, id 42 with an empty
        // list gets the title "42".
        if(videoList != null && !videoList.isEmpty()){
            this.videoTitle = TitleHelper.titleFromPath(videoList.get(0).getFilePath());
        }else{
            this.videoTitle = String.valueOf(id);
        }

        this.contentType = contentType;
    }

    /**
     * Returns true at the first episode that reports unread. A null list counts as having no
     * unread episodes.
     */
    public boolean hasUnreadEpisode() {
        if (videoList == null) {
            return false;
        }
        for (LocalVideoEpisodeInfo episodeInfo : videoList) {
            if (episodeInfo.unread()) {
                return true;
            }
        }
        return false;
    }

    public List<LocalVideoEpisodeInfo> getVideoList() {
        return videoListForUi;
    }

    public long getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public NetVideoInfo getNetVideoInfo() {
        return netVideoInfo;
    }

    public String getContentType() {
        return contentType;
    }

    public void setNetVideoInfo(NetVideoInfo netVideoInfo) {
        this.netVideoInfo = netVideoInfo;
    }

    public String getVideoTitle() {
        if (netVideoInfo != null) {
            return netVideoInfo.getTitle();
        }
        return videoTitle;
    }

    public long getDuration() {
        return (netVideoInfo != null) ? netVideoInfo.getDuration() : 0;
    }

    /**
     * Uses the base name of filePath when it is non-empty, and otherwise falls back to
     * getVideoTitle, which itself prefers the attached network title.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(getFilePath()) ? getVideoTitle() : FileNameUtil.getBaseName(getFilePath());
    }

    /**
     * Reads ctime straight from the attached NetVideoInfo, so setNetVideoInfo must have been
     * called first.
     */
    public long getCreateTime() {
        return netVideoInfo.ctime;
    }

}
