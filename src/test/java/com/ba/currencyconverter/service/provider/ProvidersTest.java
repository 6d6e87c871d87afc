/*
 * Tests how each rate provider turns saved feed text into rates against its own base currency, for
 * which the rate is "1", and when a refresh is started. The helper stores a feed under the
 * provider's type code, has the provider read it, then asks for one rate. The refresh test counts
 * background tasks instead of running them, so no feed is fetched.
 */
package com.ba.currencyconverter.service.provider;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ba.currencyconverter.AppTestCase;
import com.ba.currencyconverter.exception.NoCurrencyRatesException;
import com.ba.currencyconverter.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;

public class ProvidersTest extends AppTestCase {

    private Context context;

    @Before
    public void setUpContext() {
        context = RuntimeEnvironment.getApplication();
    }

    private String rate(CurrencyProvider provider, String feed, String code) throws Exception {
        // The storage key is "currency.rates." plus the provider type's code, the same key
        // readCurrencies loads.
        AppUtils.saveStringField(context, "currency.rates." + provider.getCurrencyProviderType().getCode(), feed);
        provider.readCurrencies(context);
        return provider.getCurrencyRate(context, code);
    }

    @Test
    public void ecbRatesArePerEuro() throws Exception {
        String feed = ecbFeed("USD", "1.25", "JPY", "181.25");
        assertEquals("181.25", rate(ECBCurrencyProvider.getInstance(), feed, "JPY"));
        assertEquals("1", rate(ECBCurrencyProvider.getInstance(), feed, "EUR"));
    }

    @Test
    public void rcbRatesAreNominalPerValueInRubles() throws Exception {
        String feed = rcbFeed("USD", "1", "80,0000", "JPY", "100", "51,42");
        // RCB gives rubles per nominal, so the rate is nominal / value: 100 / 51.42 = 1.9447685725
        // and 1 / 80 = 0.0125000000, to ten decimals, with comma decimals accepted.
        assertEquals("1.9447685725", rate(RCBCurrencyProvider.getInstance(), feed, "JPY"));
        assertEquals("0.0125000000", rate(RCBCurrencyProvider.getInstance(), feed, "USD"));
        assertEquals("1", rate(RCBCurrencyProvider.getInstance(), feed, "RUB"));
    }

    @Test
    public void nbuRatesAreSizePerRateInHryvnias() throws Exception {
        String feed = nbuFeed("USD", "1", "40,0000", "PLN", "10", "114,6");
        // Same rule for NBU: 10 / 114.6 = 0.0872600349.
        assertEquals("0.0872600349", rate(NBUCurrencyProvider.getInstance(), feed, "PLN"));
        assertEquals("1", rate(NBUCurrencyProvider.getInstance(), feed, "UAH"));
    }

    @Test
    public void yahooRatesArePerDollarAndAMalformedFeedGivesNoRates() throws Exception {
        String feed = yahooFeed("EUR", "0.8584", "JPY", "155.58");
        assertEquals("155.58", rate(YahooCurrencyProvider.getInstance(), feed, "JPY"));
        assertEquals("1", rate(YahooCurrencyProvider.getInstance(), feed, "USD"));
        // Renaming one key in the JPY entry must make the whole feed unreadable, so even the
        // intact EUR entry is not found.
        String broken = feed.replace("\"fields\":{\"name\":\"USD/JPY\"", "\"field\":{\"name\":\"USD/JPY\"");
        try {
            rate(YahooCurrencyProvider.getInstance(), broken, "EUR");
            // An AssertionError is not caught by the catch below, so the test fails if EUR was
            // read.
            throw new AssertionError("EUR read from a broken feed");
        } catch (NoCurrencyRatesException expected) {
        }
    }

    @Test(expected = NoCurrencyRatesException.class)
    public void noSavedRatesMeansNoRatesRatherThanNoSuchCurrency() throws Exception {
        // Without a feed read in this test, the lookup must report missing rates rather than an
        // unknown currency.
        ECBCurrencyProvider.getInstance().getCurrencyRate(context, "USD");
    }

    @Test
    public void ratesAreRefreshedOnlyAfterTheIntervalOrWhenTheClockWentBack() {
        final int[] fetches = {0};
        // Counts each task handed to the executor instead of running it.
        ShadowPausedAsyncTask.overrideExecutor(task -> fetches[0]++);
        long hour = 3600000L;
        // Offsets from now: two hours ago triggers a fetch, half an hour ago does not, and one
        // hour in the future (clock set back) triggers one.
        long[] lastUpdates = {-2 * hour, -hour / 2, hour};
        int[] expectedFetches = {1, 1, 2};
        ECBCurrencyProvider provider = ECBCurrencyProvider.getInstance();
        for (int i = 0; i < lastUpdates.length; i++) {
            AppUtils.saveLongField(context, "currency.last-update.ECB", System.currentTimeMillis() + lastUpdates[i]);
            // The saved timestamp is used only after this read, so it must come before the check.
            provider.readLastRefreshTimeInMs(context);
            provider.checkAndRefreshCurrencies(context);
            assertEquals(expectedFetches[i], fetches[0]);
        }
        // An interval of "0" disables refreshing: even a last update at epoch 0 adds no fetch.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_currencyRefreshInterval", "0").commit();
        AppUtils.saveLongField(context, "currency.last-update.ECB", 0L);
        provider.readLastRefreshTimeInMs(context);
        provider.checkAndRefreshCurrencies(context);
        assertEquals(2, fetches[0]);
    }
}
