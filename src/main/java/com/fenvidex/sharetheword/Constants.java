package com.fenvidex.sharetheword;

/**
 * AlarmReceiver posts its notifications on CHANNEL_ID; changing it moves them to another channel.
 */
public interface Constants {
    /**
     * Notification channel ID.
     */
    public static final String CHANNEL_ID = "share_the_word";
    /**
     * User visible Channel Name
     */
    public static final String CHANNEL_NAME = "Share The Word Bible Verse Notifications";
    // Notification channel Description
    public static final String CHANNEL_DESCRIPTION = "http://www.verse-publisher.example";

}
