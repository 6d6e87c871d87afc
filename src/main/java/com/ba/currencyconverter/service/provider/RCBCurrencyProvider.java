package com.ba.currencyconverter.service.provider;

import android.content.Context;

import com.ba.currencyconverter.service.vo.CurrencyVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parse XML from http://www.cbr.ru/scripts/XML_daily_eng.asp. Assuming we get something like: <br/>
 * <p/>
 * <code>
 * <pre>
 * &lt;?xml version="1.0" encoding="windows-1251"?&gt;
 * &lt;ValCurs Date="09.08.2011" name="Foreign Currency Market"&gt;
 *     &lt;Valute ID="R01010"&gt;
 *         &lt;NumCode&gt;036&lt;/NumCode&gt;
 *         &lt;CharCode&gt;AUD&lt;/CharCode&gt;
 *         &lt;Nominal&gt;1&lt;/Nominal&gt;
 *         &lt;Name&gt;Australian Dollar&lt;/Name&gt;
 *         &lt;Value&gt;23,2642&lt;/Value&gt;
 *     &lt;/Valute&gt;
 *     &lt;Valute ID="R01035"&gt;
 *         &lt;NumCode&gt;826&lt;/NumCode&gt;
 *         &lt;CharCode&gt;GBP&lt;/CharCode&gt;
 *         &lt;Nominal&gt;1&lt;/Nominal&gt;
 *         &lt;Name&gt;Pound Sterling&lt;/Name&gt;
 *         &lt;Value&gt;50,2562&lt;/Value&gt;
 *     &lt;/Valute&gt;
 * </pre>
 * </code>
 * <p/>
 * <br/>
 * <p/>
 */
public class RCBCurrencyProvider extends CurrencyProvider {

    /**
     * Rates are converted to units per one RUB, so RUB itself is stored with rate 1.
     */
    private static final String BASE_CUURENCY_CODE_A3 = "RUB";

    private static final String TAG_VALUTE = "Valute";
    private static final String TAG_CHAR_CODE = "CharCode";
    private static final String TAG_NOMINAL = "Nominal";
    private static final String TAG_VALUE = "Value";

    private static RCBCurrencyProvider INSTANCE;

    public static RCBCurrencyProvider getInstance() {

        // Created lazily under the class lock, so concurrent first calls still get one instance.
        synchronized (RCBCurrencyProvider.class) {
            if (INSTANCE == null) {
                INSTANCE = new RCBCurrencyProvider();
            }

            return INSTANCE;
        }
    }

    @Override
    public void parseCurrencies(Context context, String strCurrencyRates) {

        // Locks on the provider, the same lock the synchronized getCurrencyRate and
        // getLastRefreshTimeInMs hold. A parse error leaves no rates at all, not RUB plus the
        // Valute entries read before it, so converting reports that rates are not available.
        synchronized (this) {
            currencyRateVOs.put(BASE_CUURENCY_CODE_A3, new CurrencyVO(BASE_CUURENCY_CODE_A3, "1"));

            XmlPullParser xml;
            try {
                xml = initXmlParser(strCurrencyRates);

                readCurrencies(xml);
            } catch (XmlPullParserException e) {
                // failed loading XML
                // TODO add error message if needed
                currencyRateVOs.clear();
            } catch (IOException e) {
                // failed loading XML
                // TODO add error message if needed
                currencyRateVOs.clear();
            }

        }
    }

    private void readCurrencies(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Stops at the first END_TAG event. After readOneValute the parser stands on the Valute
        // end tag. nextTag then moves to the next Valute or to the closing root tag, which ends
        // the loop.
        while (parser.getEventType() != XmlPullParser.END_TAG) {
            if (TAG_VALUTE.equals(parser.getName())) {
                CurrencyVO vo = readOneValute(parser);

                currencyRateVOs.put(vo.getCurrencyCodeA3(), vo);
            }
            // go to the next element
            parser.nextTag();
        }
    }

    /**
     * Reads one Valute, starting on its start tag and ending on its end tag. A missing Nominal or
     * Value defaults to "1".
     */
    private CurrencyVO readOneValute(XmlPullParser parser) throws XmlPullParserException, IOException {
        CurrencyVO vo = null;
        String charCode = null;
        String nominal = "1";
        String value = "1";

        int token = parser.getEventType();
        String currentTag;
        while (true) {
            currentTag = parser.getName();
            if (token == XmlPullParser.START_TAG) {
                if (TAG_VALUTE.equals(currentTag)) {
                    vo = new CurrencyVO();
                } else if (TAG_CHAR_CODE.equals(currentTag)) {
                    charCode = parser.nextText();
                } else if (TAG_NOMINAL.equals(currentTag)) {
                    nominal = parser.nextText();
                } else if (TAG_VALUE.equals(currentTag)) {
                    value = parser.nextText();
                    // setting right decimal separator
                    value = value.replace(',', '.');
                } else {
                    // nextText requires a text-only element, so a Valute child with nested
                    // elements throws and ends parsing.
                    parser.nextText(); // ignore tag
                }
            } else if (TAG_VALUTE.equals(currentTag)) {
                // NPE unlikely because of XML structure in doc
                assert vo != null;
                vo.setCurrencyCodeA3(charCode);

                // The stored rate is Nominal divided by Value, i.e. units of the currency per one
                // RUB, rounded half-up to 10 decimals. Example: Nominal 10, Value "20,5" gives 10
                // / 20.5 = 0.4878048780.
                BigDecimal rateBD = new BigDecimal(nominal).divide(new BigDecimal(value), 10,
                        RoundingMode.HALF_UP);

                String rateString = rateBD.toPlainString();
                vo.setRate(rateString);

                break;
            }
            token = parser.nextTag();
        }
        return vo;
    }

    @Override
    public String getURL() {

        if (url == null) {
            url = "http://www.cbr.ru/scripts/XML_daily_eng.asp";
        }

        return url;
    }

    @Override
    public CurrencyProviderType getCurrencyProviderType() {
        return CurrencyProviderType.RCB;
    }

    @Override
    public String getPreferedSourceCurrencyCodeA3() {
        return "USD";
    }

    @Override
    public String getPreferedTargetCurrencyCodeA3() {
        return BASE_CUURENCY_CODE_A3;
    }

    private static XmlPullParser initXmlParser(String xmlToParse) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // With namespaces off, getName() returns the raw tag name that the TAG_ constants are
        // compared against.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new ByteArrayInputStream(xmlToParse.getBytes("UTF-8")), null);

        return parser;
    }
}
