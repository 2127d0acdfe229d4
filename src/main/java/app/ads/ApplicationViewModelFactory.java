/*
 * Builds ViewModels for a ViewModelProvider by calling the model class's public constructor that
 * takes an Application, passing the instance given at construction. A class without that
 * constructor falls back to the no-argument creation of NewInstanceFactory, and reflective
 * failures are rethrown as RuntimeException naming the class.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.InvocationTargetException;

public class ApplicationViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    @SuppressLint({"StaticFieldLeak"})
    private Application application;

    public ApplicationViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            return modelClass.getConstructor(Application.class).newInstance(application);
        } catch (NoSuchMethodException e) {
            return super.create(modelClass);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
