/*
 * Tests CurrencyService conversion and favorites against app storage in the Robolectric
 * application context. Conversion tests save a Yahoo-style feed (rates per dollar) under the
 * provider's storage key and only then build the service, so it reads that feed. Favorite tests
 * show that changes persist only after an explicit save, and that a stored list that is not a
 * valid list of strings yields an empty set.
 */
package com.ba.currencyconverter.service;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ba.currencyconverter.AppTestCase;
import com.ba.currencyconverter.exception.ConversionException;
import com.ba.currencyconverter.exception.InvalidInputValueException;
import com.ba.currencyconverter.exception.NoCurrencyRatesException;
import com.ba.currencyconverter.exception.NoSuchCurrencyException;
import com.ba.currencyconverter.settings.SettingsUtils;
import com.ba.currencyconverter.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class CurrencyServiceTest extends AppTestCase {

    private Context context;

    @Before
    public void setUpContext() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Saves the feed before the constructor runs. Precision is reset so it is read again from
     * preferences, which keeps an earlier test's value from carrying over.
     */
    private CurrencyService serviceWithYahooRates(String... codePrices) throws Exception {
        AppUtils.saveStringField(context, "currency.rates.Yahoo", yahooFeed(codePrices));
        SettingsUtils.getInstance().resetConversionPrecision();
        return new CurrencyService(context);
    }

    @Test
    public void convertsThroughTheProvidersBaseWithTheChosenPrecision() throws Exception {
        CurrencyService service = serviceWithYahooRates("EUR", "0.5", "JPY", "150.123456");
        // Goes through the dollar: 10 EUR / 0.5 = 20 USD, × 150.123456 = 3002.46912, shown with
        // two decimals as 3002.47.
        assertEquals("3002.47", service.convert("10", "EUR", "JPY"));
        assertEquals("300.25", service.convert("2", "USD", "JPY"));
        // GBP has no rate in this feed, yet a same-currency conversion succeeds and only rounds:
        // 10.555 becomes 10.56.
        assertEquals("10.56", service.convert("10.555", "GBP", "GBP"));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_currencyPrecision", "4").commit();
        // The new precision takes effect only after this reset; the already built service then
        // gives 300.246912 to four decimals.
        SettingsUtils.getInstance().resetConversionPrecision();
        assertEquals("300.2469", service.convert("2", "USD", "JPY"));
        // Blank input gives an empty result instead of an exception.
        assertEquals("", service.convert(" ", "USD", "JPY"));
    }

    @Test
    public void badInputAndMissingRatesAreReported() throws Exception {
        // XAU has a zero rate and XAG an unparsable one; both must fail as missing rates, whether
        // used as source or target.
        CurrencyService service = serviceWithYahooRates("EUR", "0.5", "XAU", "0", "XAG", "n/a");
        assertFails(service, "1", "", "EUR", ConversionException.class);
        // A comma is not accepted as the decimal separator.
        assertFails(service, "1,5", "USD", "EUR", InvalidInputValueException.class);
        assertFails(service, "1", "USD", "GBP", NoSuchCurrencyException.class);
        assertFails(service, "1", "XAU", "EUR", NoCurrencyRatesException.class);
        assertFails(service, "1", "EUR", "XAG", NoCurrencyRatesException.class);
    }

    /**
     * Compares the exact exception class, so a subclass does not pass. fail() throws an
     * AssertionError, an Error rather than an Exception, so the catch below does not swallow it.
     */
    private static void assertFails(CurrencyService service, String value, String source, String target, Class<?> expected) {
        try {
            service.convert(value, source, target);
            fail("converted " + value + " " + source + " to " + target);
        } catch (Exception e) {
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void favoritesAreSavedAndMalformedOnesGiveNone() throws Exception {
        CurrencyService service = new CurrencyService(context);
        assertEquals(new HashSet<>(Arrays.asList("USD", "EUR", "CHF", "JPY", "GBP")), service.getFavoriteCurrencies());
        service.addFavoriteCurrency("PLN");
        service.removeFavoriteCurrency("USD");
        // The new service below sees the changes only because they were saved here.
        service.saveFavoriteCurrencies();
        assertEquals(new HashSet<>(Arrays.asList("PLN", "EUR", "CHF", "JPY", "GBP")), new CurrencyService(context).getFavoriteCurrencies());
        // One non-string element discards the whole list, not just that entry.
        AppUtils.saveStringField(context, "currency.favorites", "[\"USD\", 5]");
        assertEquals(0, new CurrencyService(context).getFavoriteCurrencies().size());
        // Truncated JSON also yields no favorites rather than an error.
        AppUtils.saveStringField(context, "currency.favorites", "[\"USD\"");
        assertEquals(0, new CurrencyService(context).getFavoriteCurrencies().size());
    }
}
