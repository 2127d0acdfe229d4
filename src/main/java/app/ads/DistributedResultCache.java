/*
 * One shared instance, INSTANCE; storage behaviour is inherited unchanged from LocalResultCache.
 */
package app.ads;

/**
 * Results that other clients extracted and shared, kept apart from this client's own results.
 */
public class DistributedResultCache extends LocalResultCache {
  public static final DistributedResultCache INSTANCE = new DistributedResultCache();
}
