package com.ba.currencyconverter;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ba.currencyconverter.frontend.currency.Currencies;
import com.ba.currencyconverter.service.provider.ECBCurrencyProvider;
import com.ba.currencyconverter.service.provider.NBUCurrencyProvider;
import com.ba.currencyconverter.service.provider.RCBCurrencyProvider;
import com.ba.currencyconverter.service.provider.YahooCurrencyProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import feedserver.FeedServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric with its rate feeds served by the stand-in in stubs/ from files
 * that each test writes. Fetches run at once and complete when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Rule
    public TemporaryFolder feeds = new TemporaryFolder();

    private FeedServer feedServer;

    protected ActivityController<MainCurrencyConverterActivity> controller;

    @Before
    public void startFeedServer() throws Exception {
        // The app keeps its singletons for the whole process; each test starts as a new process
        for (Class<?> singleton : new Class<?>[]{Currencies.class, ECBCurrencyProvider.class,
                RCBCurrencyProvider.class, NBUCurrencyProvider.class, YahooCurrencyProvider.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        feedServer = FeedServer.start(feeds.getRoot().toPath(), 0);
        feedServer.useAsProxy();
    }

    @After
    public void stopFeedServer() {
        feedServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Serves Yahoo's feed: one USD is worth each code's price. */
    protected String yahooFeed(String... codePrices) throws IOException {
        StringBuilder json = new StringBuilder("{\"list\":{\"resources\":[");
        for (int i = 0; i < codePrices.length; i += 2) {
            json.append(i > 0 ? "," : "").append("{\"resource\":{\"classname\":\"Quote\",\"fields\":{\"name\":\"USD/")
                    .append(codePrices[i]).append("\",\"price\":\"").append(codePrices[i + 1])
                    .append("\",\"symbol\":\"").append(codePrices[i]).append("=X\"}}}");
        }
        return feed("finance.yahoo.com", json.append("]}}").toString());
    }

    /** Serves the ECB's feed: one EUR is worth each code's rate. */
    protected String ecbFeed(String... codeRates) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gesmes:Envelope>\n<Cube>\n<Cube time=\"2026-12-16\">\n");
        for (int i = 0; i < codeRates.length; i += 2) {
            xml.append("<Cube currency=\"").append(codeRates[i]).append("\" rate=\"").append(codeRates[i + 1]).append("\"/>\n");
        }
        return feed("www.ecb.europa.eu", xml.append("</Cube>\n</Cube>\n</gesmes:Envelope>\n").toString());
    }

    /** Serves the Russian central bank's feed: each code's nominal costs its value in RUB. */
    protected String rcbFeed(String... codeNominalValues) throws IOException {
        return bankFeed("www.cbr.ru", "ValCurs", "Valute", "CharCode", "Nominal", "Value", codeNominalValues);
    }

    /** Serves the Ukrainian national bank's feed: each code's size costs its rate in UAH. */
    protected String nbuFeed(String... codeSizeRates) throws IOException {
        return bankFeed("bank-ua.com", "bankrate", "item", "char3", "size", "rate", codeSizeRates);
    }

    private String bankFeed(String host, String root, String item, String code, String nominal, String value,
                            String... entries) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"windows-1251\"?>\n<" + root + " date=\"16.12.2026\">\n");
        for (int i = 0; i < entries.length; i += 3) {
            xml.append("<").append(item).append(">\n<NumCode>840</NumCode>\n<").append(code).append(">").append(entries[i])
                    .append("</").append(code).append(">\n<").append(nominal).append(">").append(entries[i + 1])
                    .append("</").append(nominal).append(">\n<").append(value).append(">").append(entries[i + 2])
                    .append("</").append(value).append(">\n</").append(item).append(">\n");
        }
        return feed(host, xml.append("</").append(root).append(">\n").toString());
    }

    /** Serves the content as the feed of that host, and returns it. */
    protected String feed(String host, String content) throws IOException {
        Files.write(feeds.getRoot().toPath().resolve(host), content.getBytes(StandardCharsets.UTF_8));
        return content;
    }

    protected MainCurrencyConverterActivity launch() {
        controller = Robolectric.buildActivity(MainCurrencyConverterActivity.class).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /** Taps the keypad keys with these labels. */
    protected void press(String... keys) {
        ViewGroup keypad = controller.get().findViewById(R.id.layout_keypad);
        for (String key : keys) {
            ArrayList<View> found = new ArrayList<>();
            keypad.findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
        idle();
    }

    /** Selects the currency with this code in the given spinner. */
    protected void select(int spinnerId, String code) {
        Spinner spinner = controller.get().findViewById(spinnerId);
        spinner.setSelection(Currencies.getInstance(null).getByCode(code, false).getPosition());
        idle();
    }
}
