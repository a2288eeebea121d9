package com.galroto.IndicesHeatwave.utils.Iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned product, read from the store's signed purchase JSON.
 */
public class Purchase {
    private final String mSku;

    Purchase(String json) throws JSONException {
        mSku = new JSONObject(json).getString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
