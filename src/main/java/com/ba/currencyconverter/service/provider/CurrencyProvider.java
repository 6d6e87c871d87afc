package com.ba.currencyconverter.service.provider;

import android.content.Context;

import com.ba.currencyconverter.AppConsts;
import com.ba.currencyconverter.R;
import com.ba.currencyconverter.exception.NoCurrencyRatesException;
import com.ba.currencyconverter.exception.NoSuchCurrencyException;
import com.ba.currencyconverter.service.CurrencyFetcherTask;
import com.ba.currencyconverter.service.CurrencyService;
import com.ba.currencyconverter.service.vo.CurrencyVO;
import com.ba.currencyconverter.settings.SettingsUtils;
import com.ba.currencyconverter.utils.AppUtils;
import com.ba.currencyconverter.utils.DeviceUtils;
import com.ba.currencyconverter.utils.StringUtils;
import com.ba.currencyconverter.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base class representing currency provider
 */
public abstract class CurrencyProvider {

    private long lastRequestTime = 0L;

    /**
     * Filled lazily by each subclass's getURL() and then returned unchanged.
     */
    protected String url;

    // currency values as read from the saved fields
    protected Map<String, CurrencyVO> currencyRateVOs;

    /**
     * Zero means both "not read yet" and "never refreshed". While it stays zero,
     * getLastRefreshTimeInMs re-reads storage on every call.
     */
    protected long lastRefreshTimeMs;

    /**
     * Re-reads saved currencies of this provider
     */
    public void refreshCurrencies(Context context) {
        readCurrencies(context);
    }

    /**
     * Parses saved rates on first use only. After that the cached map is returned until
     * refreshCurrencies or readCurrencies installs a new one.
     */
    public Map<String, CurrencyVO> getCurrencyRateVOs(Context context) {
        if (currencyRateVOs == null) {
            // parse currencies if not parsed yet
            readCurrencies(context);
        }
        return currencyRateVOs;
    }

    /**
     * The key set is a view of the map current at call time. A later readCurrencies installs a new
     * map, which this set does not follow.
     */
    public Set<String> getAllCurrencyCodeA3(Context context) {
        return getCurrencyRateVOs(context).keySet();
    }

    /**
     * Reads saved currency rate values and time of last refresh
     *
     * @param context
     *            the context of this {@link android.app.Application}
     */
    public void readCurrencies(Context context) {

        // read time of last refresh
        readLastRefreshTimeInMs(context);

        // The key is built from the provider code, e.g. "currency.rates.ECB".
        // isCurrenciesWereFetchedAtLeastOnce reads the same key, so both must change together.
        String strCurrencyRates = AppUtils.getSavedStringField(context,
                AppConsts.SHARED_PREFERENCE_CURRENCY_RATES_PREFIX + getCurrencyProviderType().getCode(), null);

        // A new empty map replaces the old one before parsing, so parseCurrencies only adds
        // entries. With nothing saved the map stays empty, which getCurrencyRate treats as "no
        // rates".
        currencyRateVOs = new HashMap<String, CurrencyVO>();
        if (!StringUtils.isBlank(strCurrencyRates)) {
            parseCurrencies(context, strCurrencyRates);
        }
    }

    /**
     * Save currency value to <code>Map</code> <br>
     *
     * @param context
     *            the context of this {@link android.app.Application}
     * @param strCurrencyRates
     *            list of currencies
     */
    public abstract void parseCurrencies(Context context, String strCurrencyRates);

    public synchronized long getLastRefreshTimeInMs(Context context) {

        // Only zero triggers a read, so a saved non-zero time is read once and then kept until
        // readLastRefreshTimeInMs runs again.
        if (lastRefreshTimeMs == 0L) {
            // read time of last refresh
            readLastRefreshTimeInMs(context);
        }
        return lastRefreshTimeMs;
    }

    /**
     * Reads saved time of last refresh
     *
     * @param context
     *            the context of this {@link android.app.Application}
     */
    public void readLastRefreshTimeInMs(Context context) {

        synchronized (this) {
            // Defaults to 0 when nothing was saved under "currency.last-update.<code>", which
            // makes the interval check treat a refresh as due.
            lastRefreshTimeMs = AppUtils.getSavedLongField(context,
                    AppConsts.SHARED_PREFERENCE_CURRENCY_LAST_UPDATE_PREFIX + getCurrencyProviderType().getCode(), 0L);
        }
    }

    /**
     * Check whether currencies were fetched at least once. <br>
     * Should be called, for example, in case of first application run, etc...
     *
     * @param context
     *            the context of this {@link android.app.Application}
     * @return true if currencies were fetched at least once; otherwise - false.
     */
    public boolean isCurrenciesWereFetchedAtLeastOnce(Context context) {

        // Only the presence of the saved string is checked; its content is not parsed here.
        return StringUtils.isNotEmpty(AppUtils.getSavedStringField(context,
                AppConsts.SHARED_PREFERENCE_CURRENCY_RATES_PREFIX + getCurrencyProviderType().getCode(), null));
    }

    /**
     * Returns current currency rate. <br>
     * If currency values are not parsed yet, parse them. <br>
     * If no values are available - start a refresh and throw a <code>NoCurrencyRatesException</code>. <br>
     * If values are available, but no value found for the specified currency
     * code - throw a <code>NoSuchCurrencyException</code>. <br>
     * Otherwise return current currency rate.
     *
     * @param currencyCodeA3
     *            currency ISO-A3 code.
     * @param context
     *            Application Context
     * @return Current currency rate.
     * @throws NoCurrencyRatesException
     *             if no currency rates are available
     * @throws NoSuchCurrencyException
     *             if there is no rate for the specified currency
     */
    public synchronized String getCurrencyRate(Context context, String currencyCodeA3)
            throws NoCurrencyRatesException, NoSuchCurrencyException {

        if (currencyRateVOs == null) {
            // parse currencies if not parsed yet
            readCurrencies(context);
        }

        // get currency entity
        CurrencyVO currencyEntity = currencyRateVOs.get(currencyCodeA3);

        // An empty map means no rates are saved at all. A non-empty map without the code means
        // this provider lacks that currency. The two cases throw different exceptions.
        if (currencyEntity != null) {
            // currency code exists in map - return current rate value
            return currencyEntity.getRate();
        } else if (currencyRateVOs == null || currencyRateVOs.isEmpty()){
            // currencies were not parsed - probably it is the initial run
            // start AsyncTask that will fetch currencies in background if refresh is due
            checkAndRefreshCurrencies(context);
            // The fetch runs in the background, so this call still throws. The map changes only on
            // a later readCurrencies.
            throw new NoCurrencyRatesException();
        } else {
            // there is no currency with such code
            throw new NoSuchCurrencyException();
        }
    }

    /**
     * Actualize currency data if it is outdated. <br>
     *
     * @param context
     *            the context of this {@link android.app.Application}
     */
    public void checkAndRefreshCurrencies(Context context) {

        // When offline, neither the interval check nor a fetch takes place.
        if (!DeviceUtils.isNetworkAvailable(context)){
            // no internet connection at the moment
            return;
        }

        if (isRefreshRequiredByPassedTimeInterval(context)){
            nonForceGetCurrenciesFromProvider(context);
        }
    }

    /**
     * Checks whether it is time to refresh currencies - i.e. whether passed time
     * interval exceeded.
     */
    private boolean isRefreshRequiredByPassedTimeInterval(Context context) {
        long currentTimeMs = System.currentTimeMillis();
        // get time of last currency actualization (if currencies were not parsed before - it will be 0)
        long lastRefreshTime = getLastRefreshTimeInMs(context);

        long refreshIntervalInHours = SettingsUtils.getInstance().getRefreshIntervalInHours(context);
        // An interval of 0 hours turns automatic refresh off. Example: 24 hours gives 86,400,000
        // ms, so a last refresh 90,000,000 ms ago triggers a fetch. With a last refresh time of 0,
        // the passed interval is the whole epoch time, so any non-zero interval fires. The second
        // condition also fires when the device clock reads earlier than the saved time.
        if(refreshIntervalInHours != 0L) {
            // value of currency update interval in milliseconds
            long refreshIntervalInMs = refreshIntervalInHours * 3600000L;
            // difference between now and the time of last currency actualization
            long passedTimeInterval = currentTimeMs - lastRefreshTime;
            // if difference exceeded interval value - run update
            return (passedTimeInterval > refreshIntervalInMs || currentTimeMs < lastRefreshTime);
        }
        return false;
    }

    public void forceGetCurrenciesFromProvider(Context context) {
        // Unlike nonForceGetCurrenciesFromProvider, this tells the user when offline and passes
        // FORCE_REFRESH as a third task argument.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            UiUtils.displayShortNotificationMessage(context, R.string.msg_warn_no_internet_connection);
        } else {
            // prepare Asynchronous Task with currency provider url and code
            CurrencyFetcherTask currencyFetcherTask = new CurrencyFetcherTask(context);

            // start fetching async task
            currencyFetcherTask.execute(getURL(), getCurrencyProviderType().getCode(), CurrencyService.FORCE_REFRESH);
        }
    }

    public void nonForceGetCurrenciesFromProvider(Context context) {
        // When offline this returns without any message.
        if (DeviceUtils.isNetworkAvailable(context)) {
            // prepare Asynchronous Task with currency provider url and code
            CurrencyFetcherTask currencyFetcherTask = new CurrencyFetcherTask(context);

            // start fetching async task
            currencyFetcherTask.execute(getURL(), getCurrencyProviderType().getCode());
        }
    }

    /**
     * Returns currency provider url string.
     *
     * @return currency provider url.
     */
    public abstract String getURL();

    /**
     * Returns the {@link CurrencyProviderType} that represents concrete
     * currency provider.
     *
     * @return provider type.
     */
    public abstract CurrencyProviderType getCurrencyProviderType();

    /**
     * Returns the code in ISO-A3 format that represents the preferred source
     * currency of this provider.
     *
     * @return source currency ISO-A3 code.
     */
    public abstract String getPreferedSourceCurrencyCodeA3();

    /**
     * Returns the code in ISO-A3 format that represents the preferred target
     * currency of this provider.
     *
     * @return target currency ISO-A3 code.
     */
    public abstract String getPreferedTargetCurrencyCodeA3();

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }
}
