/*
 * Channel a reported billing call went through; Gson maps each constant to its SerializedName
 * text, for example RECEIVER as "Receiver".
 */
package ir.melderel.billingclient.report.models;

import unnamed.EnumEntryList;
import unnamed.EnumSupport;
import com.google.gson.annotations.SerializedName;

public enum Scenario {
    @SerializedName("IPC")
    IPC,
    @SerializedName("Receiver")
    RECEIVER,
    @SerializedName("Web")
    WEB,
    @SerializedName("Unknown")
    UNKNOWN;

    private static final EnumEntryList $ENTRIES = EnumSupport.entriesOf(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
