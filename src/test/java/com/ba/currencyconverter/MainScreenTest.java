package com.ba.currencyconverter;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class MainScreenTest extends AppTestCase {

    @Test
    public void launchFetchesRatesAndShowsTheLegend() throws Exception {
        yahooFeed("EUR", "0.5", "GBP", "0.25");
        launch();
        assertEquals("1 $ = 0.5 €", text(R.id.txt_legend_conversion_direct));
        assertEquals("1 € = 2 $", text(R.id.txt_legend_conversion_inverse));
        assertEquals("1", text(R.id.text_source_value_placeholder));
        assertEquals("0.5", text(R.id.text_target_value_placeholder));
        assertEquals("Yahoo Finance", ((android.widget.TextView) controller.get().findViewById(R.id.text_provider_name_in_spinner)).getText().toString());
        assertEquals(true, text(R.id.text_last_update_date).startsWith("Updated today "));
    }

    @Test
    public void keypadExpressionIsShownAndConverted() throws Exception {
        yahooFeed("EUR", "0.5");
        launch();
        press("1", "2", "+", "3");
        assertEquals("12+3", text(R.id.text_source_value));
        press("=");
        assertEquals("15", text(R.id.text_source_value));
        assertEquals("7.5", text(R.id.text_target_value));
        press("÷", "0", "=");
        assertEquals("Division by zero", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void holdingDeleteRepeats() throws Exception {
        yahooFeed("EUR", "0.5");
        launch();
        press("1", "2", "3", "4", "5");
        View delete = controller.get().findViewById(R.id.btn_delete);
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("1234", text(R.id.text_source_value));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500 + 120));
        assertEquals("12", text(R.id.text_source_value));
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("12", text(R.id.text_source_value));
    }

    @Test
    public void sourceValueIsConvertedWithGroupedDigits() throws Exception {
        yahooFeed("EUR", "0.5");
        launch();
        press("1", "2", "3", "4", "5", "6", "7");
        assertEquals("617 283.5", text(R.id.text_target_value));
        assertEquals(View.GONE, controller.get().findViewById(R.id.text_target_value_placeholder).getVisibility());
        press("C");
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.text_target_value_placeholder).getVisibility());
    }

    @Test
    public void choosingTheTargetCurrencyConvertsIntoIt() throws Exception {
        yahooFeed("EUR", "0.5", "GBP", "0.25");
        launch();
        press("8");
        select(R.id.spinner_target_currency, "GBP");
        assertEquals("2", text(R.id.text_target_value));
        assertEquals("1 $ = 0.25 £", text(R.id.txt_legend_conversion_direct));
        select(R.id.spinner_source_currency, "EUR");
        assertEquals("4", text(R.id.text_target_value));
    }

    @Test
    public void swapExchangesSourceAndTarget() throws Exception {
        yahooFeed("EUR", "0.5");
        launch();
        press("3");
        controller.get().findViewById(R.id.img_swap).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("EUR", controller.get().getSourceCurrencyUnitVO().getCode());
        assertEquals("USD", controller.get().getTargetCurrencyUnitVO().getCode());
        assertEquals("6", text(R.id.text_target_value));
    }
}
