/*
 * Holds two cover image URLs: the setters' parameter names mark s as the small one and l as the
 * large one.
 */
package com.alvatix.premium.model;

import java.io.Serializable;

public class VideoCover implements Serializable {
    String l;
    String s;

    public String getS() {
        return s;
    }

    public String getL() {
        return l;
    }

    public void setS(String smallUrl) {
        s = smallUrl;
    }

    public void setL(String largeUrl) {
        l = largeUrl;
    }

}
