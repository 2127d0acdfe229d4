/*
 * Declares the navigation, tab list, incognito and loading actions that the browser toolbar calls;
 * implementers supply all behaviour.
 */
package app.ads;

/**
 * Receives the browser toolbar's button actions.
 */
public interface MenuActionListener {
    boolean canGoBack();

    boolean canGoForward();

    void setIncognitoMode(boolean enabled);

    void goBack();

    void openNewTab();

    void showTabList();

    void hideTabList();

    void stopLoading();

    void reloadPage();
}
