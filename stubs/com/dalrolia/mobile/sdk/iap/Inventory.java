// Stand-in for Google Play In-app Billing's Inventory: the purchases the user owns, by sku.
package com.dalrolia.mobile.sdk.iap;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) { return purchases.get(sku); }
}
