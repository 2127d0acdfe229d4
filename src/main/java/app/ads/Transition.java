/*
 * Declares four checks between Transition instances: entering, leaving, returning and exiting.
 * Defaults.create builds an anonymous instance that refuses canEnter and canLeave and allows
 * canReturn and canExit, whatever transition it is given.
 */
package app.ads;

public interface Transition {

    boolean canEnter(Transition from);

    boolean canLeave(Transition to);

    boolean canReturn(Transition from);

    boolean canExit(Transition to);

    public static class Defaults {
        public static Transition create() {
            return createWithMode(3);
        }

        private static Transition createWithMode(final int mode) {
            return new Transition() {

                // Each answer ignores its argument, so null gets the same result.
                @Override
                public boolean canEnter(Transition from) {
                    return false;
                }

                @Override
                public boolean canLeave(Transition to) {
                    return false;
                }

                @Override
                public boolean canReturn(Transition from) {
                    return true;
                }

                @Override
                public boolean canExit(Transition to) {
                    return true;
                }
            };
        }
    }
}
