/*
 * Lets a page turn the back and forward buttons on or off, show its url, marked incognito or not,
 * and show or hide the bar.
 */
package app.ads;

/**
 * The toolbar a web page drives: navigation buttons, the shown address and its visibility.
 */
public interface NavigationToolbar {
    void setGoBackEnable(boolean enabled);

    void setGoForwardEnable(boolean enabled);

    void updateTitle(String url, boolean incognito);

    void setVisible(boolean visible);
}
