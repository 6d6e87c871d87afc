package com.ba.currencyconverter.service.provider;

import android.content.Context;

import com.ba.currencyconverter.service.vo.CurrencyVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process JSON from http://finance.yahoo.com/webservice/v1/symbols/allcurrencies/quote?format=json. Assuming we get
 * something like: <br/>
 * <p/>
 * <code>
 * <pre>
 * {"list" : {
 *    "meta" : {"type" : "resource-list", "start" : 0, "count" : 168},
 *    "resources" : [
 *       {"resource" : {"classname" : "Quote", "fields" : {
 *          "name" : "USD/EUR", "price" : "0.916800", "symbol" : "EUR=X", "ts" : "1452196800",
 *          "type" : "currency", "utctime" : "2016-01-07T20:00:00+0000", "volume" : "0"}}},
 *       {"resource" : {"classname" : "Quote", "fields" : {
 *          "name" : "USD/JPY", "price" : "118.480003", "symbol" : "JPY=X", ...}}},
 * </pre>
 * </code>
 * <p/>
 * <br/>
 * Each price is the units of that currency per one USD; the code is the symbol's first three letters.
 */
public class YahooCurrencyProvider extends CurrencyProvider {

    // currencies provided by this provider are based on USD
    private static final String BASE_CUURENCY_A3 = "USD";

    private static YahooCurrencyProvider INSTANCE;

    /**
     * Created lazily under the class lock, so concurrent first calls still get one instance.
     */
    public static YahooCurrencyProvider getInstance() {

        synchronized (YahooCurrencyProvider.class) {
            if (INSTANCE == null) {
                INSTANCE = new YahooCurrencyProvider();
            }

            return INSTANCE;
        }
    }

    @Override
    public void parseCurrencies(Context context, String strCurrencyRates) {

        // rates are given against USD, so USD itself is stored with rate 1
        currencyRateVOs.put(BASE_CUURENCY_A3, new CurrencyVO(BASE_CUURENCY_A3, "1"));

        try {
            JSONArray resources = new JSONObject(strCurrencyRates).getJSONObject("list").getJSONArray("resources");
            for (int i = 0; i < resources.length(); i++) {
                JSONObject fields = resources.getJSONObject(i).getJSONObject("resource").getJSONObject("fields");
                // Example: symbol "EUR=X" and price "0.9168" give EUR with rate 0.9168.
                CurrencyVO currencyVO = new CurrencyVO(fields.getString("symbol").substring(0, 3), fields.getString("price"));
                // add currency to our map
                currencyRateVOs.put(currencyVO.getCurrencyCodeA3(), currencyVO);
            }
        } catch (JSONException e) {
            // failed loading JSON: no rates, so converting reports that rates are not available
            currencyRateVOs.clear();
        }
    }

    @Override
    public String getURL() {

        if (url == null) {
            url = "http://finance.yahoo.com/webservice/v1/symbols/allcurrencies/quote?format=json";
        }

        return url;
    }

    @Override
    public CurrencyProviderType getCurrencyProviderType() {
        return CurrencyProviderType.YAHOO;
    }

    @Override
    public String getPreferedSourceCurrencyCodeA3() {
        return BASE_CUURENCY_A3;
    }

    @Override
    public String getPreferedTargetCurrencyCodeA3() {
        return "EUR";
    }
}
