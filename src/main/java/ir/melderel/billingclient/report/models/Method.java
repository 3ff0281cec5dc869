package ir.melderel.billingclient.report.models;

import unnamed.EnumEntryList;
import unnamed.EnumSupport;
import unnamed.JsonName;

public enum Method {
    @JsonName("Connect")
    CONNECT,
    @JsonName("GetPurchases")
    GET_PURCHASES,
    @JsonName("GetSkus")
    GET_SKUS,
    @JsonName("QueryInventory")
    QUERY_INVENTORY,
    @JsonName("GetInvoice")
    GET_INVOICE,
    @JsonName("Purchase")
    PURCHASE,
    @JsonName("Consume")
    CONSUME;

    private static final EnumEntryList $ENTRIES = EnumSupport.entriesOf(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
