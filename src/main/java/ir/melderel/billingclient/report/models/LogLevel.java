/*
 * Report severities from DEBUG to FATAL; getEntries() returns an entry list built once from
 * values() in declaration order.
 */
package ir.melderel.billingclient.report.models;

import unnamed.EnumEntryList;
import unnamed.EnumSupport;

public enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL;

    private static final EnumEntryList $ENTRIES = EnumSupport.entriesOf(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
