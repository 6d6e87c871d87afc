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
 * Processes XML from http://bank-ua.com/export/currrate.xml. Assuming we get something like: <br/>
 * <p/>
 * <code>
 * <pre>
 * &lt;?xml version="1.0" encoding="windows-1251"?&gt;
 * &lt;bankrate date="20.05.2012"&gt;
 * 	&lt;item&gt;
 * 		&lt;currencyId&gt;036&lt;/currencyId&gt;
 *		&lt;char3&gt;AUD&lt;/char3&gt;
 *		&lt;fullname&gt;Австралійський долар&lt;/fullname&gt;
 *		&lt;size&gt;1&lt;/size&gt;
 *		&lt;rate&gt;9,1125&lt;/rate&gt;
 *	&lt;/item&gt;
 *	&lt;item&gt;
 *		&lt;currencyId&gt;124&lt;/currencyId&gt;
 *		&lt;char3&gt;CAD&lt;/char3&gt;
 *   	&lt;fullname&gt;Канадський долар&lt;/fullname&gt;
 *		&lt;size&gt;1&lt;/size&gt;
 *		&lt;rate&gt;9,1507&lt;/rate&gt;
 *	&lt;/item&gt;
 * </pre>
 * </code>
 * <p/>
 * <br/>
 * <p/>
 */
public class NBUCurrencyProvider extends CurrencyProvider {

    /**
     * Rates are converted to units per one UAH, so UAH itself is stored with rate 1.
     */
    private static final String BASE_CUURENCY_CODE_A3 = "UAH";

    private static final String TAG_ITEM = "item";
    private static final String TAG_CHAR_CODE = "char3";
    private static final String TAG_SIZE = "size";
    private static final String TAG_RATE = "rate";

    private static NBUCurrencyProvider INSTANCE;

    public static NBUCurrencyProvider getInstance() {
        synchronized (NBUCurrencyProvider.class) {
            if (INSTANCE == null) {
                INSTANCE = new NBUCurrencyProvider();
            }
            return INSTANCE;
        }
    }

    @Override
    public void parseCurrencies(Context context, String strCurrencyRates) {

        // A parse error leaves no rates at all, not UAH plus the items read before it, so
        // converting reports that rates are not available.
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

    private void readCurrencies(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Stops at the first END_TAG event. After readOneValute the parser stands on the item end
        // tag. nextTag then moves to the next item or to the closing root tag, which ends the
        // loop.
        while (parser.getEventType() != XmlPullParser.END_TAG) {
            if (TAG_ITEM.equals(parser.getName())) {
                CurrencyVO vo = readOneValute(parser);
                currencyRateVOs.put(vo.getCurrencyCodeA3(), vo);
            }
            // go to the next element
            parser.nextTag();
        }
    }

    /**
     * Reads one item, starting on its start tag and ending on its end tag. A missing size or rate
     * defaults to "1".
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
                if (TAG_ITEM.equals(currentTag)) {
                    vo = new CurrencyVO();
                } else if (TAG_CHAR_CODE.equals(currentTag)) {
                    charCode = parser.nextText();
                } else if (TAG_SIZE.equals(currentTag)) {
                    nominal = parser.nextText();
                } else if (TAG_RATE.equals(currentTag)) {
                    value = parser.nextText();
                    // setting right decimal separator
                    value = value.replace(',', '.');
                } else {
                    // nextText requires a text-only element, so an item child with nested elements
                    // throws and ends parsing.
                    parser.nextText(); // ignore tag
                }
            } else if (TAG_ITEM.equals(currentTag)) {
                // NPE unlikely because of XML structure in doc
                assert vo != null;
                vo.setCurrencyCodeA3(charCode);

                // The stored rate is size divided by rate, i.e. units of the currency per one UAH,
                // rounded half-up to 10 decimals. Example: size 1, rate "9,1125" gives 1 / 9.1125
                // = 0.1097393690.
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
            url = "http://bank-ua.com/export/currrate.xml";
        }

        return url;
    }

    @Override
    public CurrencyProviderType getCurrencyProviderType() {
        return CurrencyProviderType.NBU;
    }

    @Override
    public String getPreferedSourceCurrencyCodeA3() {
        return "EUR";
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
