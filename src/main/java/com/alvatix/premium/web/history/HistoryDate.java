/*
 * Three values, ordered from the newest group to the oldest.
 */
package com.alvatix.premium.web.history;

/**
 * The day group a history entry falls in.
 */
public enum HistoryDate {
    TODAY,
    YESTERDAY,
    EARLIER
}
