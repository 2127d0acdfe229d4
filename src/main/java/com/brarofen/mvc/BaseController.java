/*
 * Declares the single binding step that puts a model's data into a view.
 */
package com.brarofen.mvc;

/**
 * Shows a model in a view.
 */
public interface BaseController {
    void bind(BaseView view, BaseModel model);
}
