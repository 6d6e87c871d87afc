/*
 * Each test drives the main currency screen through the helpers in AppTestCase. It first writes
 * one or more rate feeds for the feed server, then launches the activity, taps keypad keys, picks
 * spinner entries or menu items, and lets the main looper run. Finally it checks the texts, view
 * visibilities, toasts and started intents that result. Conversions use each feed's numbers: the
 * Yahoo feed prices every code per one USD, and USD to EUR is the pair shown after launch.
 */
package com.ba.currencyconverter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.v7.widget.SwitchCompat;

import com.ba.currencyconverter.frontend.currency.Currencies;
import com.ba.currencyconverter.service.provider.CurrencyProviderType;
import com.ba.currencyconverter.service.provider.YahooCurrencyProvider;
import com.ba.currencyconverter.settings.SettingsActivity;
import com.ba.currencyconverter.settings.SettingsUtils;
import com.ba.currencyconverter.utils.AppUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class MainScreenTest extends AppTestCase {

    @Test
    public void launchFetchesRatesAndShowsTheLegend() throws Exception {
        // One USD buys 0.5 EUR, so the inverse legend is 1 / 0.5 = 2 and the placeholders show the
        // conversion of 1.
        yahooFeed("EUR", "0.5", "GBP", "0.25");
        launch();
        assertEquals("1 $ = 0.5 €", text(R.id.txt_legend_conversion_direct));
        assertEquals("1 € = 2 $", text(R.id.txt_legend_conversion_inverse));
        assertEquals("1", text(R.id.text_source_value_placeholder));
        assertEquals("0.5", text(R.id.text_target_value_placeholder));
        assertEquals("Yahoo Finance", text(R.id.text_provider_name_in_spinner));
        assertTrue(text(R.id.text_last_update_date).startsWith("Updated today "));
    }

    @Test
    public void keypadExpressionIsShownAndConverted() throws Exception {
        yahooFeed("EUR", "0.5");
        launch();
        // The expression stays as typed until "=" evaluates it: 12 + 3 = 15, converted at 0.5 into
        // 7.5.
        press("1", "2", "+", "3");
        assertEquals("12+3", text(R.id.text_source_value));
        press("=");
        assertEquals("15", text(R.id.text_source_value));
        assertEquals("7.5", text(R.id.text_target_value));
        // The source is now "15", so this key sequence divides 15 by 0 and the result is a toast
        // instead of a value.
        press("÷", "0", "=");
        assertEquals("Division by zero", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void holdingDeleteRepeats() throws Exception {
        yahooFeed("EUR", "0.5");
        launch();
        press("1", "2", "3", "4", "5");
        View delete = controller.get().findViewById(R.id.btn_delete);
        // On ACTION_DOWN, RepeatListener clicks once at once, so one digit goes before any time
        // passes.
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("1234", text(R.id.text_source_value));
        // Over 620 ms the held key repeats twice more, taking "1234" down to "12".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500 + 120));
        assertEquals("12", text(R.id.text_source_value));
        // ACTION_UP removes the pending repeat. A further second of looper time must therefore
        // leave the value unchanged.
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("12", text(R.id.text_source_value));
    }

    @Test
    public void sourceValueIsConvertedWithGroupedDigits() throws Exception {
        yahooFeed("EUR", "0.5");
        launch();
        press("1", "2", "3", "4", "5", "6", "7");
        // 1234567 × 0.5 = 617283.5, shown with a space between digit groups.
        assertEquals("617 283.5", text(R.id.text_target_value));
        assertEquals(View.GONE, controller.get().findViewById(R.id.text_target_value_placeholder).getVisibility());
        // Clearing the value brings the placeholder back, since the target field only hides it
        // while there is a result.
        press("C");
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.text_target_value_placeholder).getVisibility());
    }

    @Test
    public void choosingTheTargetCurrencyConvertsIntoIt() throws Exception {
        yahooFeed("EUR", "0.5", "GBP", "0.25");
        launch();
        press("8");
        // 8 USD × 0.25 = 2 GBP, and the legend follows the new target.
        select(R.id.spinner_target_currency, "GBP");
        assertEquals("2", text(R.id.text_target_value));
        assertEquals("1 $ = 0.25 £", text(R.id.txt_legend_conversion_direct));
        // With EUR as source, 8 EUR is 8 / 0.5 = 16 USD, and 16 × 0.25 = 4 GBP.
        select(R.id.spinner_source_currency, "EUR");
        assertEquals("4", text(R.id.text_target_value));
    }

    @Test
    public void swapExchangesSourceAndTarget() throws Exception {
        yahooFeed("EUR", "0.5");
        launch();
        press("3");
        // Work posted by the swap needs looper time, so the clock is advanced a full second before
        // checking.
        controller.get().findViewById(R.id.img_swap).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("EUR", controller.get().getSourceCurrencyUnitVO().getCode());
        assertEquals("USD", controller.get().getTargetCurrencyUnitVO().getCode());
        // The typed 3 is now read as EUR: 3 / 0.5 = 6 USD.
        assertEquals("6", text(R.id.text_target_value));
    }

    @Test
    public void allCurrenciesListReplacesTheKeypadAndTapsChooseTheSource() throws Exception {
        yahooFeed("EUR", "0.5", "GBP", "0.25");
        launch();
        press("4");
        MainCurrencyConverterActivity activity = controller.get();
        activity.findViewById(R.id.fab).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_keypad).getVisibility());
        ListView list = activity.findViewById(R.id.list_all_currencies);
        // The codes sort as EUR, GBP and USD; the fourth row is the blank footer that a unit
        // without a code gives.
        assertEquals(4, list.getAdapter().getCount());
        View gbpRow = list.getAdapter().getView(1, null, list);
        // Row 1 is GBP, and the typed 4 USD × 0.25 = 1 GBP.
        assertEquals("1", ((TextView) gbpRow.findViewById(R.id.txt_view_all_currencies_value)).getText().toString());

        // Each tap on this button toggles the conversion card, so two taps bring it back.
        activity.findViewById(R.id.fab_more).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.card_view_conversion).getVisibility());
        activity.findViewById(R.id.fab_more).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view_conversion).getVisibility());

        // Tapping row 0 makes EUR the source. Tapping the conversion card then returns from the
        // list to the keypad.
        shadowOf(list).performItemClick(0);
        idle();
        assertEquals("EUR", activity.getSourceCurrencyUnitVO().getCode());
        activity.findViewById(R.id.card_view_conversion).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_keypad).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_view_all_results).getVisibility());
    }

    @Test
    public void starredCurrencyStaysFavoriteAfterRestart() throws Exception {
        yahooFeed("EUR", "0.5", "PLN", "2");
        launch();
        controller.get().findViewById(R.id.fab).performClick();
        ListView list = controller.get().findViewById(R.id.list_all_currencies);
        // Sorted by code, row 1 of EUR, PLN and USD is PLN.
        View plnRow = list.getAdapter().getView(1, null, list);
        plnRow.findViewById(R.id.image_favorite).performClick();
        assertTrue(Currencies.getInstance(null).getByCode("PLN", false).isFavorite());
        // The test pauses and stops the activity, then launches a new one, so the flag is checked
        // across a stop and a fresh start.
        controller.pause().stop();
        launch();
        assertTrue(Currencies.getInstance(null).getByCode("PLN", false).isFavorite());
    }

    @Test
    public void favoritesSwitchNeedsTwoFavorites() throws Exception {
        yahooFeed("EUR", "0.5", "PLN", "2", "SEK", "10");
        launch();
        SwitchCompat favorites = controller.get().findViewById(R.id.switch_favorites);
        favorites.setChecked(true);
        idle();
        Spinner source = controller.get().findViewById(R.id.spinner_source_currency);
        // The switch limits the spinner to favorites, and two of the four codes are favorites at
        // launch. Off, the spinner lists all four: EUR, PLN, SEK and USD.
        assertEquals(2, source.getAdapter().getCount());
        favorites.setChecked(false);
        idle();
        assertEquals(4, source.getAdapter().getCount());

        // EUR is unmarked both in the service and in the in-memory currency list, which leaves one
        // favorite. Turning the switch on must then fail: it turns back off and shows a toast.
        controller.get().getCurrencyService().removeFavoriteCurrency("EUR");
        Currencies.getInstance(null).setUnitFavoriteFlag("EUR", false);
        favorites.setChecked(true);
        idle();
        assertFalse(favorites.isChecked());
        assertEquals("Mark at least two currencies as favorites first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachProviderLoadsItsOwnRates() throws Exception {
        yahooFeed("EUR", "0.5");
        ecbFeed("USD", "1.25");
        rcbFeed("USD", "1", "80,0", "EUR", "1", "64,0");
        nbuFeed("USD", "1", "40,0", "EUR", "10", "200,0");
        launch();
        Spinner providers = controller.get().findViewById(R.id.spinner_currency_provider);
        // Position 0 gives 1 / 1.25 = 0.8 from the ECB feed. Position 1 gives 80 / 64 = 1.25 from
        // the RCB feed, which uses decimal commas. Position 2 gives 200 / 10 = 20 UAH per EUR from
        // the NBU feed.
        String[] legends = {"1 $ = 0.8 €", "1 $ = 1.25 €", "1 € = 20 ₴", "1 € = 1 €"};
        for (int position = 0; position < legends.length; position++) {
            providers.setSelection(position);
            idle();
            assertEquals(legends[position], text(R.id.txt_legend_conversion_direct));
        }
        // Selecting a provider in the spinner also stores it as the provider setting.
        providers.setSelection(CurrencyProviderType.NBU.getPosition());
        idle();
        assertEquals(CurrencyProviderType.NBU, SettingsUtils.getInstance().getCurrencyProvider(controller.get()));
    }

    @Test
    public void refreshFetchesAtMostOnceInTenSeconds() throws Exception {
        yahooFeed("EUR", "0.5");
        launch();
        // The feed changes after launch, so only a real refetch can show 0.25.
        yahooFeed("EUR", "0.25");
        shadowOf(controller.get()).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals("0.25", text(R.id.text_target_value_placeholder));
        assertEquals("Currency rates updated", ShadowToast.getTextOfLatestToast());
        // A second refresh right after the first must not fetch, so the placeholder keeps 0.25
        // even though the feed now says 0.2.
        yahooFeed("EUR", "0.2");
        shadowOf(controller.get()).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals("0.25", text(R.id.text_target_value_placeholder));
        // The last request is moved 10001 ms into the past so the next refresh may fetch again.
        // The network is removed first, so that refresh ends with the no-connection toast.
        YahooCurrencyProvider.getInstance().setLastRequestTime(System.currentTimeMillis() - 10001);
        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(controller.get()).clickMenuItem(R.id.action_refresh);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadCutOffPartwayKeepsTheSavedRates() throws Exception {
        String saved = yahooFeed("EUR", "0.5");
        launch();
        // A one-connection socket on loopback takes the place of the feed server. Only the proxy
        // port is changed; the proxy host stays as the feed server set it.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            // The accept call gives up after ten seconds instead of blocking the test for good if
            // no request arrives.
            proxy.setSoTimeout(10000);
            Thread server = new Thread(() -> {
                try (Socket client = proxy.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // The request headers are read and dropped up to the blank line that ends
                    // them.
                    while (!request.readLine().isEmpty()) {
                    }
                    // The reply sends half of the saved feed as one chunk and never sends the
                    // closing zero-size chunk. Closing the socket then cuts the body off partway.
                    String half = saved.substring(0, saved.length() / 2);
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + Integer.toHexString(half.length()) + "\r\n" + half + "\r\n").getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                }
            });
            server.start();
            shadowOf(controller.get()).clickMenuItem(R.id.action_refresh);
            // join waits for the cut-off reply before idling the looper and checking.
            server.join();
        }
        idle();
        // The saved feed text is still the full first download, the shown rate stays 0.5, and no
        // toast reports an update.
        assertEquals(saved, AppUtils.getSavedStringField(controller.get(), "currency.rates.Yahoo", null));
        assertEquals("0.5", text(R.id.text_target_value_placeholder));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratesAreFetchedAgainWhenTheRefreshIntervalHasPassed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The saved rates say 0.25 and were stored two hours ago, which is past the one-hour
        // default interval the settings screen describes.
        AppUtils.saveStringField(context, "currency.rates.Yahoo", yahooFeed("EUR", "0.25"));
        AppUtils.saveLongField(context, "currency.last-update.Yahoo", System.currentTimeMillis() - 2 * 3600000L);
        // The served feed says 0.5, so the legend can only show 0.5 if launch fetches again.
        yahooFeed("EUR", "0.5");
        launch();
        assertEquals("1 $ = 0.5 €", text(R.id.txt_legend_conversion_direct));
    }

    @Test
    public void drawerItemsStartTheirScreens() throws Exception {
        yahooFeed("EUR", "0.5");
        MainCurrencyConverterActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // No store app: the web page opens instead
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checks on, a start fails unless some app resolves the intent. A fake
        // browser is registered for the store's web page, so the rate item opens that page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ba.currencyconverter"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        menu.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(web.getData(), shadow.getNextStartedActivity().getData());
        shadowOf(activity.getApplication()).checkActivities(false);

        menu.performIdentifierAction(R.id.nav_apps, 0);
        assertEquals("market://developer?id=ExampleDeveloper", shadow.getNextStartedActivity().getDataString());
        // No app handles mail yet, so nothing starts. Once a mailto handler is registered, the
        // item starts a chooser.
        menu.performIdentifierAction(R.id.nav_mail, 0);
        assertEquals(null, shadow.getNextStartedActivity());
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null)), browser);
        menu.performIdentifierAction(R.id.nav_mail, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        menu.performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open must close the drawer rather than finish the activity.
        activity.onBackPressed();
        // The drawer closes by animation, so each frame calls computeScroll and advances the
        // looper 16 ms.
        for (int frame = 0; frame < 100; frame++) {
            drawer.computeScroll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsAreAppliedOnReturn() throws Exception {
        yahooFeed("EUR", "0.123456", "GBP", "0.5");
        MainCurrencyConverterActivity activity = launch();
        press("1");
        // 1 USD × 0.123456 is shown with two decimals as 0.12.
        assertEquals("0.12", text(R.id.text_target_value));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferences.edit().putString("pref_currencyPrecision", "4").putString("pref_currencyOrdering", "NAME").commit();
        returnFromSettings(activity);
        // Typing 0 makes the source 10. At four decimals, 10 × 0.123456 = 1.23456 rounds to
        // 1.2346.
        press("0");
        assertEquals("1.2346", text(R.id.text_target_value));
        // Ordering by name puts GBP before EUR and USD.
        assertEquals("GBP", Currencies.getInstance(null).getCurrencies(false).get(0).getCode());

        // A language change makes the activity finish and start itself again. The new instance is
        // built from that restart intent and shows German labels.
        preferences.edit().putString("pref_language", "de").commit();
        returnFromSettings(activity);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainCurrencyConverterActivity.class.getName(), restart.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainCurrencyConverterActivity.class, restart).setup();
        assertEquals("Favoriten", text(R.id.switch_favorites));
    }

    /**
     * Opens settings from the drawer, then delivers RESULT_OK for that request as if the settings
     * screen had returned.
     */
    private void returnFromSettings(MainCurrencyConverterActivity activity) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void settingsScreenShowsEachPreferenceWithItsSummary() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Device language", fragment.findPreference("pref_language").getSummary());
        assertEquals("Rates are refreshed after 1 hour", fragment.findPreference("pref_currencyRefreshInterval").getSummary());
        assertEquals("Values keep 2 significant decimals (12.35, 0.00123)", fragment.findPreference("pref_currencyPrecision").getSummary());
        assertEquals("Currencies ordered by code", fragment.findPreference("pref_currencyOrdering").getTitle());
        assertEquals("Vibrate when a key is pressed", fragment.findPreference("pref_vibration").getSummary());
        ((ListPreference) fragment.findPreference("pref_currencyRefreshInterval")).setValue("0");
        assertEquals("Rates are refreshed only on request", fragment.findPreference("pref_currencyRefreshInterval").getSummary());
    }

    @Test
    public void stopSavesTheLastStateForTheNextStart() throws Exception {
        yahooFeed("EUR", "0.5", "GBP", "0.25");
        launch();
        press("4", "2");
        select(R.id.spinner_target_currency, "GBP");
        // The activity is stopped and a new one launched. The typed value and the target currency
        // must come back from the saved state.
        controller.pause().stop();
        launch();
        assertEquals("42", text(R.id.text_source_value));
        assertEquals("GBP", controller.get().getTargetCurrencyUnitVO().getCode());
        // 42 USD × 0.25 = 10.5 GBP.
        assertEquals("10.5", text(R.id.text_target_value));
    }

    @Test
    public void proBuildHidesTheBannerArea() throws Exception {
        // No feed is written for this test; it only checks that the banner container is hidden.
        launch();
        assertEquals(View.GONE, controller.get().findViewById(R.id.ad_view_container).getVisibility());
    }
}
