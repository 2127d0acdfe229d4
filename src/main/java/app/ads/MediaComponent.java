/*
 * Component interface that LocalMediaLoader casts to for the media repository.
 */
package app.ads;

/**
 * The part of the app component that hands out the media library.
 */
public interface MediaComponent {
    MediaRepository getMediaRepository();
}
