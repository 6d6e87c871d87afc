package com.ba.currencyconverter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainScreenTest extends AppTestCase {

    @Test
    public void launchFetchesRatesAndShowsTheLegend() throws Exception {
        yahooFeed("EUR", "0.5", "GBP", "0.25");
        launch();
        assertEquals("1 $ = 0.5 €", text(R.id.txt_legend_conversion_direct));
        assertEquals("1 € = 2 $", text(R.id.txt_legend_conversion_inverse));
    }
}
