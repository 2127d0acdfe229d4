package com.alvatix.premium.model;

import java.io.Serializable;

/**
 * The pictures the server gives for an online video.
 */
public class VideoPictures implements Serializable {
}
