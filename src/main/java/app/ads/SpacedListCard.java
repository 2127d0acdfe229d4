/*
 * Horizontal sliding card holder that passes 20 as the base constructor's fourth argument and then
 * sets a horizontal spacing of 8. INSTANCE_FACTORY is a static Companion instance, and Companion
 * has only its constructors.
 */
package app.ads;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SpacedListCard
        extends HorizontalSlidingCardViewHolder {
    public static final Companion INSTANCE_FACTORY = new Companion(null);

    public SpacedListCard(@NotNull CardContext fragment,
                          @NotNull View itemView,
                          @NotNull ActionListener actionListener) {
        super(fragment, itemView, actionListener,
                20);
        setHorizontalSpacing(8);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one, and
         * INSTANCE_FACTORY passes null to it.
         */
        public Companion(DefaultConstructorMarker p0) {
            this();
        }
    }

}
