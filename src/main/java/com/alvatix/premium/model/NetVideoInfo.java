/*
 * Holds descriptive metadata for one video: identifiers, cast and crew lists, rating, episode
 * counts, cover and picture data, and several timestamps. It is almost entirely plain getters and
 * setters, and the only transformation happens in setTitle, which turns HTML in incoming titles
 * into plain text. LocalVideoAlbumInfo attaches an instance so that its title and duration replace
 * the album's own values and its ctime supplies the album's create time.
 */
package com.alvatix.premium.model;

import android.text.Html;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class NetVideoInfo implements Serializable {

    long id;
    long duration;
    long downloadCount;
    float rating;
    /**
     * Package-private, with a setter but no getter here. LocalVideoAlbumInfo.getCreateTime reads
     * this field directly.
     */
    long ctime;
    /**
     * Stays false until setHasMediaMeta is called.
     */
    boolean hasMediaMeta = false;
    int totalEpisodesNum;

    /**
     * createdDate has only a getter in this class, while updatedDate has both a getter and a
     * setter.
     */
    private long updatedDate, createdDate;
    /**
     * An int, unlike the long timestamps around it, and exposed through a getter only.
     */
    int releaseDate;

    List<String> actors;
    List<String> directors;
    private String region;
    /**
     * Element types are left as Object, so callers must cast entries themselves. The same applies
     * to videoEpisodes and categories.
     */
    private List<Object> marketComments;
    private List<Object> marketRatings;
    List<String> tags;
    List<String> screenwriters;
    String title, type, format, source, description;
    String downloadIdentify;

    /**
     * Both flags default to false and are readable only through getNoPlayInfos and
     * getNoDownloadUrls.
     */
    boolean noPlayInfos;
    boolean noDownloadUrls;

    VideoCover cover;

    List<Object> videoEpisodes;

    int seasonNum;

    int latestEpisodeNum;

    List<Object> categories;

    VideoPictures pictures;


    List<String> presenters;


    long latestEpisodeDate;


    private String subscribeUrl;
    private List<String> providerNames;


    public int getReleaseDate() {
        return releaseDate;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public boolean getNoDownloadUrls() {
        return noDownloadUrls;
    }

    public boolean getNoPlayInfos() {
        return noPlayInfos;
    }

    /**
     * List getters return the stored list itself, so changes a caller makes to it show up in this
     * object.
     */
    public List<String> getProviderNames() {
        return providerNames;
    }

    public String getSubscribeUrl() {

        return subscribeUrl;
    }

    public List<Object> getMarketComments() {
        return marketComments;
    }

    public List<Object> getMarketRatings() {
        return marketRatings;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getScreenwriters() {
        return screenwriters;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;
    }

    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setLatestEpisodeDate(long latestEpisodeDate) {
        this.latestEpisodeDate = latestEpisodeDate;
    }

    public List<String> getTags() {
        return tags;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Html.fromHtml decodes entities and drops tags, so "Tom &amp; Jerry" is stored as "Tom &
        // Jerry". Null and empty titles are kept unchanged because they skip the conversion.
        this.title = !TextUtils.isEmpty(title) ? Html.fromHtml(title).toString() : title;
    }

    public List<String> getDirectors() {
        return directors;
    }

    public List<String> getActors() {
        return actors;
    }

    public List<String> getPresenters() {
        return presenters;
    }

    public int getSeasonNum() {
        return seasonNum;
    }

    public int getLatestEpisodeNum() {
        return latestEpisodeNum;
    }

    public long getLatestEpisodeDate() {
        return latestEpisodeDate;
    }

    public int getTotalEpisodesNum() {
        return totalEpisodesNum;
    }

    public float getRating() {
        return rating;
    }

    public String getType() {
        return type;
    }

    public VideoCover getCover() {
        return cover;
    }

    public VideoPictures getPictures() {
        return pictures;
    }

    public List<Object> getCategories() {
        return categories;
    }

    public String getRegion() {
        return region;
    }

    public long getUpdatedDate() {
        return updatedDate;
    }

    public List<Object> getVideoEpisodes() {
        return videoEpisodes;
    }

    public void setLatestEpisodeNum(int latestEpisodeNum) {
        this.latestEpisodeNum = latestEpisodeNum;
    }

    public void setCover(VideoCover cover) {
        this.cover = cover;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoEpisodes(List<Object> videoEpisodes) {
        this.videoEpisodes = videoEpisodes;
    }

    public void setSeasonNum(int seasonNum) {
        this.seasonNum = seasonNum;
    }

    public void setTotalEpisodesNum(int totalEpisodesNum) {
        this.totalEpisodesNum = totalEpisodesNum;
    }

    public void setProviderNames(List<String> providerNames) {
        this.providerNames = providerNames;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getDownloadIdentify() {
        return downloadIdentify;
    }

    public void setDownloadIdentify(String downloadIdentify) {
        this.downloadIdentify = downloadIdentify;
    }

    /**
     * LocalVideoAlbumInfo.getDuration returns this value when an instance is attached, and 0 when
     * none is.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Only writer of ctime in this class. The value is read back through
     * LocalVideoAlbumInfo.getCreateTime rather than through a getter here.
     */
    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public boolean isHasMediaMeta() {
        return hasMediaMeta;
    }

    public void setHasMediaMeta(boolean hasMediaMeta) {
        this.hasMediaMeta = hasMediaMeta;
    }
}
