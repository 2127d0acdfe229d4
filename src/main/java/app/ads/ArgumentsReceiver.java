/*
 * Lets a page receive the merged bundle from FragmentDelegateAdapter.updateFragmentArgs.
 */
package app.ads;

import android.os.Bundle;

public interface ArgumentsReceiver {
    void onArgumentsUpdated(Bundle bundle);
}
