/*
 * A contract for importing old-format data: check isConvertible first, then subscribe to convert
 * to get the imported count.
 */
package common;

import android.content.Context;

import rx.Observable;

/**
 * Brings data kept in an older form into the media library.
 */
public interface DataConverter {
    boolean isConvertible(Context context);

    /**
     * Emits how many entries came in.
     */
    Observable<Integer> convert(Context context);
}
