package app.ads;

/**
 * Adds nothing to Extractor. Implementors supply only Extractor's methods.
 */
public interface ExtractorSpec extends Extractor {
}
