package app.ads;

/**
 * Marker interface that declares no methods to implement.
 */
public interface Tag {
}
