package app.ads;

/**
 * Extra gate used by isConditionMet once event requirements are satisfied.
 */
public interface ConditionChecker {

    /**
     * Check if fire condition is satisfied
     *
     * @param condition the condition
     * @return true if satisfied
     */
    boolean check(ViewVisibilityCondition condition);
}
