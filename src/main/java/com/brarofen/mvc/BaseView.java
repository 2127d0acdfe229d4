/*
 * Lets a controller reach the Android view behind a view part through getView.
 */
package com.brarofen.mvc;

import android.view.View;

/**
 * A view part a controller binds a model to.
 */
public interface BaseView {
    View getView();
}
