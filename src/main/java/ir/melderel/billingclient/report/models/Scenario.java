package ir.melderel.billingclient.report.models;

import unnamed.EnumEntryList;
import unnamed.EnumSupport;
import unnamed.JsonName;

public enum Scenario {
    @JsonName("IPC")
    IPC,
    @JsonName("Receiver")
    RECEIVER,
    @JsonName("Web")
    WEB,
    @JsonName("Unknown")
    UNKNOWN;

    private static final EnumEntryList $ENTRIES = EnumSupport.entriesOf(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
