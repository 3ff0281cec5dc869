/*
 * Billing operations named in reports. Gson reads and writes each constant by its SerializedName
 * text, so GET_PURCHASES appears in JSON as "GetPurchases", and renaming a constant does not
 * change the wire value.
 */
package ir.melderel.billingclient.report.models;

import unnamed.EnumEntryList;
import unnamed.EnumSupport;
import com.google.gson.annotations.SerializedName;

public enum Method {
    @SerializedName("Connect")
    CONNECT,
    @SerializedName("GetPurchases")
    GET_PURCHASES,
    @SerializedName("GetSkus")
    GET_SKUS,
    @SerializedName("QueryInventory")
    QUERY_INVENTORY,
    @SerializedName("GetInvoice")
    GET_INVOICE,
    @SerializedName("Purchase")
    PURCHASE,
    @SerializedName("Consume")
    CONSUME;

    private static final EnumEntryList $ENTRIES = EnumSupport.entriesOf(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
