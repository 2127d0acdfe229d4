package app.ads;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

public class ApplicationViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * The Application lives as long as the process, so holding it keeps no activity alive.
     */
    @SuppressLint({"StaticFieldLeak"})
    private Application application;

    public ApplicationViewModelFactory(Application application) {
        this.application = application;
    }
}
