/*
 * Downloads one provider's rate data in the background. Back on the UI thread, it stores that data
 * in shared preferences with the time of the download and tells the activity's CurrencyService
 * that the refresh finished. The caller passes the URL, the provider code and optionally the force
 * flag as execute arguments. doInBackground fills result and forceRefresh, and onPostExecute reads
 * them, so one instance serves a single run.
 */
package com.ba.currencyconverter.service;

import android.content.Context;
import android.os.AsyncTask;

import com.ba.currencyconverter.AppConsts;
import com.ba.currencyconverter.MainCurrencyConverterActivity;
import com.ba.currencyconverter.service.provider.CurrencyProviderType;
import com.ba.currencyconverter.utils.AppUtils;
import com.ba.currencyconverter.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

public class CurrencyFetcherTask extends AsyncTask<String, Void, Void> {
	
	private Context context;
	
	/**
	 * Holds the whole response body as text. It is written on the worker thread and read in
	 * onPostExecute, where a blank value means there is nothing to store.
	 */
	private String result;
	
	private boolean forceRefresh;
	
	private CurrencyProviderType currencyProviderType;

	public CurrencyFetcherTask(Context context) {
		this.forceRefresh = false;
		this.context = context;
	}

	@Override
	protected Void doInBackground(String... params) {
		// params[0] is the URL and params[1] the provider code. An optional params[2] equal to
		// FORCE_REFRESH routes completion through forceRefreshCompleted, which also shows a
		// message.
		String currencySourceCode = params[1];
		if (params.length > 2 && CurrencyService.FORCE_REFRESH.equals(params[2])) {
			this.forceRefresh = true;
		}
		this.currencyProviderType = CurrencyProviderType.getCurrencyProviderTypeForCode(currencySourceCode);
		getCurrencies(params[0]);	
		return null;
	}
	
	private void getCurrencies(final String url) {

		// Reset at the start of each run, so a failed run leaves nothing to store.
		result = "";
        InputStream in = null;
        BufferedInputStream bin = null;
        Reader r = null;
        try {
                URL u = new URL(url);
                in = u.openStream();
                bin = new BufferedInputStream(in);
                r = new InputStreamReader(in);
                int c;
                while ((c = r.read()) != -1) {
                        result += ((char) c);
                }

        } catch (IOException ioe) {
                // a download cut off partway is not stored as the provider's rates
                result = "";
        } finally {
                // Errors while closing are ignored, because the data has already been read or
                // discarded by then.
                try {
                        if (r != null) {
                                r.close();
                        }
                        if (bin != null) {
                                bin.close();
                        }
                        if (in != null) {
                                in.close();
                        }
                } catch (IOException ioe) {

                }
        }
	}
	
	@Override
	protected void onPostExecute(Void v) {
		// A blank result means nothing was read or the download broke off. Stored rates and the
		// refresh time then stay as they were, and no completion callback fires.
		if (StringUtils.isNotBlank(result)) {
			// Each key is the prefix plus the provider code, so every provider keeps its own rates
			// and refresh time.
			String currencyPreferenceKey = AppConsts.SHARED_PREFERENCE_CURRENCY_RATES_PREFIX + this.currencyProviderType.getCode();
			String currencyRefreshTimePreferenceKey = AppConsts.SHARED_PREFERENCE_CURRENCY_LAST_UPDATE_PREFIX + this.currencyProviderType.getCode();
			AppUtils.saveStringField(context, currencyPreferenceKey, result);
			AppUtils.saveLongField(context, currencyRefreshTimePreferenceKey, System.currentTimeMillis());
			if (this.forceRefresh) {
				MainCurrencyConverterActivity.theActivity.getCurrencyService().forceRefreshCompleted(currencyProviderType);
			} else {
				MainCurrencyConverterActivity.theActivity.getCurrencyService().refreshCompleted(currencyProviderType);
			}
		}
	}	
}
