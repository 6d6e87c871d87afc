/*
 * Converts amounts between currencies using the rates of the provider chosen in settings, and
 * manages rate refreshes and the user's favorite currencies. The provider type is read from
 * settings lazily and cached, and each call resolves the provider from it through
 * CurrencyProviderFactory. Refreshes start fetches on providers. When a CurrencyFetcherTask
 * finishes, it calls refreshCompleted or forceRefreshCompleted here, and those notify the main
 * activity only for the current provider. Favorites are loaded once into an in-memory set and
 * reach storage only through saveFavoriteCurrencies.
 */
package com.ba.currencyconverter.service;

import android.content.Context;

import com.ba.currencyconverter.AppConsts;
import com.ba.currencyconverter.MainCurrencyConverterActivity;
import com.ba.currencyconverter.R;
import com.ba.currencyconverter.exception.ConversionException;
import com.ba.currencyconverter.exception.InvalidInputValueException;
import com.ba.currencyconverter.exception.NoCurrencyRatesException;
import com.ba.currencyconverter.exception.NoSuchCurrencyException;
import com.ba.currencyconverter.service.provider.CurrencyProvider;
import com.ba.currencyconverter.service.provider.CurrencyProviderFactory;
import com.ba.currencyconverter.service.provider.CurrencyProviderType;
import com.ba.currencyconverter.settings.SettingsUtils;
import com.ba.currencyconverter.utils.AppUtils;
import com.ba.currencyconverter.utils.ConverterUtils;
import com.ba.currencyconverter.utils.StringUtils;
import com.ba.currencyconverter.utils.UiUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class CurrencyService {
	
	/**
	 * Sets the scale of the division into the reference unit: the intermediate value is rounded
	 * HALF_UP to 20 decimal places before it is multiplied.
	 */
	private static final int PRECISION_IN_CALCULATIONS = 20;
	
	public static final String FORCE_REFRESH = "force";
	
	/**
	 * Caps how many never-fetched providers refreshAllCurrencies starts fetching in one call.
	 */
	private static final int MAX_READ_CURRENCIES_SOURCES = 3;

	private Context context;
	
	private Set<String> favoriteCurrencies;
	
	private CurrencyProviderType currentCurrencyProviderType;

	public CurrencyService(Context context) {
		super();
		this.context = context;
		// Resolving the provider here also loads the provider type from settings and caches it.
		this.getCurrentCurrencyProvider();
	}

	/**
	 * Returns an empty string for blank input. Otherwise it needs both codes and a numeric amount,
	 * and throws the matching exception when one is missing or not a number.
	 */
	public String convert(String source, String sourceCurrencyCodeA3,
			String targetCurrencyCodeA3) throws ConversionException,
			InvalidInputValueException, NoCurrencyRatesException,
			NoSuchCurrencyException {
		String result = "";
		if (StringUtils.isBlank(source)) {
			//no input
			result = "";
		} else {
			if (StringUtils.isBlank(sourceCurrencyCodeA3) || StringUtils.isBlank(targetCurrencyCodeA3)) {
				throw new ConversionException();
			}
			if (!ConverterUtils.isNumber(source)) {
				throw new InvalidInputValueException();
			}
			BigDecimal sourceValue = new BigDecimal(source);
			
			BigDecimal targetValue = BigDecimal.ZERO;
			// When both codes are the same, the rate lookup is skipped, so the amount comes back
			// unchanged even if the provider has no rates.
			if (sourceCurrencyCodeA3.equals(targetCurrencyCodeA3)) {
				targetValue = sourceValue;
			} else {
				// convert to intermediate value 
				String refRateToSourceUnitRateValue = this.getCurrentCurrencyProvider().getCurrencyRate(this.context, sourceCurrencyCodeA3);
				// convert from intermediate value to result
				String refRateToTargetUnitRateValue = this.getCurrentCurrencyProvider().getCurrencyRate(this.context, targetCurrencyCodeA3);
				// Rates are per reference unit: the amount is divided by the source rate and then
				// multiplied by the target rate. A missing or non-numeric rate makes the
				// conversion impossible.
				if (!ConverterUtils.isNumber(refRateToSourceUnitRateValue) || !ConverterUtils.isNumber(refRateToTargetUnitRateValue)) {
					throw new NoCurrencyRatesException();
				} else {
					BigDecimal refRateToSourceUnitRate = new BigDecimal(refRateToSourceUnitRateValue);
					BigDecimal refRateToTargetUnitRate = new BigDecimal(refRateToTargetUnitRateValue);
						
					// A zero source rate would make the division fail, so a zero in either rate is
					// treated as a missing rate.
					if (BigDecimal.ZERO.compareTo(refRateToSourceUnitRate) == 0 || BigDecimal.ZERO.compareTo(refRateToTargetUnitRate) == 0) {
						throw new NoCurrencyRatesException();
					}
					
					BigDecimal intermediateValue = toRefRate(sourceValue, refRateToSourceUnitRate);
					// Example: 100 with source rate 2 and target rate 4 gives 100 / 2 = 50, then
					// 50 * 4 = 200.
					targetValue = fromRefRate(intermediateValue, refRateToTargetUnitRate);
				}
			}
			// A zero that carries a scale, such as the 20 decimal places left by the division, is
			// replaced by plain zero before formatting.
			if (BigDecimal.ZERO.compareTo(targetValue) == 0) {
				targetValue = BigDecimal.ZERO;
			}
			
			// The precision chosen in settings is applied only here, at formatting.
			result = ConverterUtils.getConvertedValueAsString(targetValue, SettingsUtils.getInstance().getConversionPrecision(context));
		}
		return result;
	}

	private BigDecimal toRefRate(BigDecimal source, BigDecimal rate) {
		return source.divide(rate, PRECISION_IN_CALCULATIONS, RoundingMode.HALF_UP);
	}
	
	private BigDecimal fromRefRate(BigDecimal source, BigDecimal rate) {
		return source.multiply(rate);
	}
	
	public Set<String> getCurrencyCodesA3() {
		return this.getCurrentCurrencyProvider().getAllCurrencyCodeA3(this.context);
	}
	
	public long getLastRefreshTimeInMs() {
		return this.getCurrentCurrencyProvider().getLastRefreshTimeInMs(this.context);
	}
	
	public List<CurrencyProviderType> getProviders() {
		// values() returns a new array on each call, so sorting this list view does not reorder
		// the enum constants. The sort is ascending by each type's position.
		List<CurrencyProviderType> currencyProviderTypes = Arrays.asList(CurrencyProviderType.values());
		Collections.sort(currencyProviderTypes, new Comparator<CurrencyProviderType>() {
			@Override
			public int compare(CurrencyProviderType c1, CurrencyProviderType c2) {
				return c1.getPosition() - c2.getPosition();
			}
		});
		return currencyProviderTypes;
	}
	
	public CurrencyProviderType getCurrentCurrencyProviderType() {
		if (this.currentCurrencyProviderType == null) {
			this.currentCurrencyProviderType = SettingsUtils.getInstance().getCurrencyProvider(this.context);
		}
		return this.currentCurrencyProviderType;
	}
	
	public void setCurrentCurrencyProviderType(CurrencyProviderType currentCurrencyProviderType) {
		this.currentCurrencyProviderType = currentCurrencyProviderType;
		// Switching provider immediately asks the new provider to check its rates and refresh
		// them.
		this.getCurrentCurrencyProvider().checkAndRefreshCurrencies(this.context);
	}
	
	private CurrencyProvider getCurrentCurrencyProvider() {
		return CurrencyProviderFactory.getCurrencyProvider(this.getCurrentCurrencyProviderType());
	}
	
	public void refreshCompleted(CurrencyProviderType currencyProviderType) {
		CurrencyProvider currencyProvider = CurrencyProviderFactory.getCurrencyProvider(currencyProviderType);
		currencyProvider.refreshCurrencies(this.context);
		// Every finished provider is handed its rates, current or not, but the activity is told
		// only when it is the current one.
		if (currencyProviderType == this.getCurrentCurrencyProviderType()) {
			MainCurrencyConverterActivity.theActivity.notifyCurrentCurrencyRatesUpdated();
		}
	}
	
	public void forceRefreshCompleted(CurrencyProviderType currencyProviderType) {
		refreshCompleted(currencyProviderType);
		// Only forced refreshes show the rates-updated message.
		UiUtils.displayShortNotificationMessage(this.context, R.string.msg_info_currency_rates_updated);
	}
	
	public void refreshAllCurrencies() {
		boolean isSavedCurrencyProviderRefreshed = false;
		int count = 0;
		for (CurrencyProviderType currencyProviderType : CurrencyProviderType.values()) {
			CurrencyProvider currencyProvider = CurrencyProviderFactory.getCurrencyProvider(currencyProviderType);
			// Only providers that were never fetched qualify, and at most three of them per call.
			// Example: if four providers were never fetched, the first three in enum order are
			// fetched and the fourth waits for a later call.
			if (!currencyProvider.isCurrenciesWereFetchedAtLeastOnce(this.context) && count < MAX_READ_CURRENCIES_SOURCES) {
				count++;
				currencyProvider.nonForceGetCurrenciesFromProvider(this.context);
				if (this.getCurrentCurrencyProviderType() == currencyProviderType) {
					isSavedCurrencyProviderRefreshed = true;
				}
			}
		}
		// If the current provider was not among those fetched in the loop, it still gets its
		// regular check-and-refresh.
		if (!isSavedCurrencyProviderRefreshed) {
			CurrencyProviderFactory.getCurrencyProvider(this.currentCurrencyProviderType).checkAndRefreshCurrencies(context);
		}
	}
	
	public void forceRefreshCurrencies() {
		// A forced refresh within 10 seconds of the current provider's last request is ignored.
		if (this.is10SecPassedSinceLastRequest()) {
			// The request time is stored before the fetch starts, so repeated taps while the
			// download is running are throttled too.
			this.getCurrentCurrencyProvider().setLastRequestTime(System.currentTimeMillis());
			this.getCurrentCurrencyProvider().forceGetCurrenciesFromProvider(context);
		}
	}
	
	private boolean is10SecPassedSinceLastRequest() {
		// Example: a last request at 1000 ms and now at 11000 ms gives 10000, which is not greater
		// than 10000, so the refresh is skipped. At 11001 ms it runs.
		return (System.currentTimeMillis() - this.getCurrentCurrencyProvider().getLastRequestTime()) > 10000;
	}
	
	public String getPreferedSourceCurrencyCodeA3() {
		return this.getCurrentCurrencyProvider().getPreferedSourceCurrencyCodeA3();
	}
	
	public String getPreferedTargetCurrencyCodeA3() {
		return this.getCurrentCurrencyProvider().getPreferedTargetCurrencyCodeA3();
	}
	
	public Set<String> getFavoriteCurrencies() {
		// Loaded once from preferences, falling back to AppConsts.DEFAULT_FAVORITE_CURRENCIES when
		// nothing is saved. The returned set is the live one, so add and remove change it
		// directly.
		if (this.favoriteCurrencies == null) {
			this.favoriteCurrencies = new HashSet<String>();
			String strFavoriteCurrencies = AppUtils.getSavedStringField(context, AppConsts.SHARED_PREFERENCE_CURRENCY_FAVORITES, AppConsts.DEFAULT_FAVORITE_CURRENCIES);
			if (StringUtils.isNotEmpty(strFavoriteCurrencies)) {
				favoriteCurrencies.addAll(parseFavoriteCurrencies(strFavoriteCurrencies));
			}
		}
		return this.favoriteCurrencies;
	}
	
	public void saveFavoriteCurrencies() {
		// Favorites are stored as a JSON array of codes, the same format that
		// parseFavoriteCurrencies reads.
		JSONArray jsonArray = new JSONArray(getFavoriteCurrencies());
		AppUtils.saveStringField(context, AppConsts.SHARED_PREFERENCE_CURRENCY_FAVORITES, jsonArray.toString());
	}
	
	private Set<String> parseFavoriteCurrencies(String strFavoriteCurrencies) {
		Set<String> collection = new HashSet<String>();
		try {
			JSONArray json = new JSONArray(strFavoriteCurrencies);
			for(int i = 0; i < json.length(); i++) {
				collection.add((String) json.get(i));
			}
		} catch(JSONException e) {
			collection = Collections.emptySet();
		} catch(RuntimeException e) {
			collection = Collections.emptySet();
		}
		return collection;
	}
	
	public boolean isFavoriteCurrency(String currencyCodeA3) {
		return this.getFavoriteCurrencies().contains(currencyCodeA3);
	}
	
	public void addFavoriteCurrency(String currencyCodeA3) {
		// Changes only the in-memory set. saveFavoriteCurrencies must be called for the change to
		// be stored.
		this.getFavoriteCurrencies().add(currencyCodeA3);
	}
	
	public void removeFavoriteCurrency(String currencyCodeA3) {
		this.getFavoriteCurrencies().remove(currencyCodeA3);
	}
	
}
