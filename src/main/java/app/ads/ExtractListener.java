package app.ads;

/**
 * The caller's side of an extraction, handed down the chain with the request. Like
 * PartialResultListener, which it is to the extractors, it declares no methods.
 */
public interface ExtractListener extends PartialResultListener {
}
