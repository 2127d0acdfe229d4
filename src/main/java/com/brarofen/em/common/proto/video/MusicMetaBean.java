/*
 * Carries one lookup candidate's tags in private fields exposed through getters only, with no
 * setters in this class, so any getter can return null.
 */
package com.brarofen.em.common.proto.video;

/**
 * One candidate of the online music tag lookup: the tags a provider knows for a song, with the
 * address of its cover.
 */
public class MusicMetaBean {
    private String provider;
    private String providerName;
    private String title;
    private String artist;
    private String album;
    private String coverUrl;

    public String getProvider() {
        return provider;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
