package com.brarofen.mvc;

/**
 * A model a controller binds to a view.
 */
public interface BaseModel {
}
