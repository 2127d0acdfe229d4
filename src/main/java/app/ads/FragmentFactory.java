/*
 * Abstract hook for creating fragments; instantiate hands the class name to the framework's
 * reflective Fragment.instantiate, and subclasses supply view lookup and readiness.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentFactory {
    public abstract View findView(int id);

    public Fragment instantiate(Context context, String className, Bundle bundle) {
        return Fragment.instantiate(context, className, bundle);
    }

    public abstract boolean isReady();
}
