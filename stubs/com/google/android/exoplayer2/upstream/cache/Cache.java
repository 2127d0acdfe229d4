/*
 * Stand-in for ExoPlayer's media cache (ExoPlayer is not served). The app component hands one to
 * the video preloader and playback manager; the app's own player (MediaPlayer) keeps no cache.
 */
package com.google.android.exoplayer2.upstream.cache;

/**
 * An empty class here; ExoPlayer's Cache is an interface.
 */
public class Cache {
}
