/*
 * Carries one player or playlist event: names, title, urls, times and an error text, all readable
 * through getters only. The class has no setters or constructor taking values, so its own code
 * never assigns the fields; they stay null or zero unless filled from outside its methods.
 */
package app.ads;

/**
 * A playback or playlist event a page's player reports through JsBridge.
 */
public class PlayerEvent {
    private String eventName;
    private String action;
    private String title;
    private String contentUrl;
    private long duration;
    private long playPosition;
    private long playedTime;
    private String listUrl;
    private String listType;
    private String error;

    public String getEventName() {
        return eventName;
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public long getDuration() {
        return duration;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public String getListUrl() {
        return listUrl;
    }

    public String getListType() {
        return listType;
    }

    public String getError() {
        return error;
    }
}
