package com.ba.currencyconverter.service.provider;

import android.content.Context;

import com.ba.currencyconverter.service.vo.CurrencyVO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Process XML (like daily rates) from http://www.ecb.europa.eu/stats/eurofxref/. Assuming we get something like: <br/>
 * <p/>
 * <code>
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;gesmes:Envelope xmlns:gesmes="http://www.gesmes.org/xml/2002-08-01" xmlns="http://www.ecb.int/vocabulary/2002-08-01/eurofxref"&gt;
 *
 * 	&lt;gesmes:subject&gt;Reference rates&lt;/gesmes:subject&gt;
 * 	&lt;gesmes:Sender&gt;
 * 		&lt;gesmes:name&gt;European Central Bank&lt;/gesmes:name&gt;
 * 	&lt;/gesmes:Sender&gt;
 * 	&lt;Cube&gt;
 * 		&lt;Cube time="2010-11-19"&gt;
 * 			&lt;Cube currency="USD" rate="1.3592"/&gt;
 * 			&lt;Cube currency="JPY" rate="113.17"/&gt;
 * 			&lt;Cube currency="BGN" rate="1.9558"/&gt;
 * </pre>
 * </code>
 * <p/>
 * <br/>
 * This class facilitates parsing rates from the xml provided into the currencyRateVOs map.
 */
public class ECBCurrencyProvider extends CurrencyProvider {

    // currencies provided by this provider are based on EUR
    private static final String BASE_CUURENCY_A3 = "EUR";

    private static ECBCurrencyProvider INSTANCE;

    /**
     * Created lazily under the class lock, so concurrent first calls still get one instance.
     */
    public static ECBCurrencyProvider getInstance() {

        synchronized (ECBCurrencyProvider.class) {
            if (INSTANCE == null) {
                INSTANCE = new ECBCurrencyProvider();
            }

            return INSTANCE;
        }
    }

    @Override
    public void parseCurrencies(Context context, String strCurrencyRates) {

        // rates are given against EUR, so EUR itself is stored with rate 1
        currencyRateVOs.put(BASE_CUURENCY_A3, new CurrencyVO(BASE_CUURENCY_A3, "1"));

        // define pattern mask
        String srchPtrnStr = "[\"\'].{3}[\"\'][ ]rate=[\"\'].*[\"\']";

        // search for regex on list
        final Pattern pattern = Pattern.compile(srchPtrnStr);
        // The pattern runs from a quoted three-character code to the last quote on the same line,
        // because "." does not cross line breaks. Each match therefore relies on one Cube element
        // per line.
        final Matcher matcher = pattern.matcher(strCurrencyRates);
        CurrencyVO currencyVO;

        while (matcher.find()) {

            // Example: the match "USD" rate="1.3592" gives code substring(1, 4) = USD and rate
            // substring(12, length - 1) = 1.3592. The 12 skips the quoted code, the space and
            // rate=".
            currencyVO = new CurrencyVO(matcher.group().substring(1, 4), matcher.group().substring(12,
                    matcher.group().length() - 1));
            // add currency to our map
            currencyRateVOs.put(currencyVO.getCurrencyCodeA3(), currencyVO);
        }
    }

    @Override
    public String getURL() {

        if (url == null) {
            url = "http://www.ecb.europa.eu/stats/eurofxref/eurofxref-daily.xml";
        }

        return url;
    }

    @Override
    public CurrencyProviderType getCurrencyProviderType() {
        return CurrencyProviderType.ECB;
    }

    @Override
    public String getPreferedSourceCurrencyCodeA3() {
        return BASE_CUURENCY_A3;
    }

    @Override
    public String getPreferedTargetCurrencyCodeA3() {
        return "USD";
    }
}
