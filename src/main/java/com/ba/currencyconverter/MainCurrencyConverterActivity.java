/*
 * Runs the converter screen and sits between its views, the currency service and the calculator.
 * onCreate builds the services, loads the currency units, wires the click, spinner, list, switch
 * and text listeners, sets the adapters, and then restores the last source currency, target
 * currency and typed value. Keypad handlers edit the CalculatorService expression and redraw it.
 * Conversions go through CurrencyService into the target view, the legend and the all-currencies
 * list. The shared conversionRequired flag decides whether a change of the shown expression starts
 * a new conversion. Spinner, provider and favorites callbacks rebuild adapters and reselect codes,
 * and onStop saves the selections and the value for the next launch.
 */
package com.ba.currencyconverter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;

import com.ba.currencyconverter.ads.AdsManager;
import com.ba.currencyconverter.exception.ConversionException;
import com.ba.currencyconverter.exception.DivisionByZeroException;
import com.ba.currencyconverter.exception.InvalidInputValueException;
import com.ba.currencyconverter.exception.NoCurrencyRatesException;
import com.ba.currencyconverter.exception.NoSuchCurrencyException;
import com.ba.currencyconverter.frontend.Components;
import com.ba.currencyconverter.frontend.adapter.ListAllCurrencyResultsAdapter;
import com.ba.currencyconverter.frontend.adapter.SpinnerCurrencyAdapter;
import com.ba.currencyconverter.frontend.adapter.SpinnerCurrencyProviderAdapter;
import com.ba.currencyconverter.frontend.currency.Currencies;
import com.ba.currencyconverter.frontend.currency.UnitType;
import com.ba.currencyconverter.frontend.listener.FavoritesOnCheckedChangeListener;
import com.ba.currencyconverter.frontend.listener.ListAllCurrencyResultsOnItemSelectedListener;
import com.ba.currencyconverter.frontend.listener.RepeatListener;
import com.ba.currencyconverter.frontend.listener.SourceValueTextChangeListener;
import com.ba.currencyconverter.frontend.listener.SpinnerCurrencyProviderOnItemSelectedListener;
import com.ba.currencyconverter.frontend.listener.SpinnerUnitOnItemSelectedListener;
import com.ba.currencyconverter.frontend.vo.UnitVO;
import com.ba.currencyconverter.service.CurrencyService;
import com.ba.currencyconverter.service.calculator.CalculatorService;
import com.ba.currencyconverter.service.calculator.vo.Operation;
import com.ba.currencyconverter.service.provider.CurrencyProviderType;
import com.ba.currencyconverter.settings.SettingsActivity;
import com.ba.currencyconverter.settings.SettingsConsts;
import com.ba.currencyconverter.settings.SettingsUtils;
import com.ba.currencyconverter.utils.AppUtils;
import com.ba.currencyconverter.utils.ConverterUtils;
import com.ba.currencyconverter.utils.DateUtils;
import com.ba.currencyconverter.utils.DeviceUtils;
import com.ba.currencyconverter.utils.StringUtils;
import com.ba.currencyconverter.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The main activity of the Currency Converter program, performing the following tasks:<br>
 * - changing its layout based on the screen orientation and screen size;<br>
 * - initializing, creating and configuring its GUI;<br>
 * - handling the user's events;<br>
 * - interacting, coordinating and taking care of:<br>
 * 		* the supported currencies in a certain moment of time;<br>
 * 		* the conversion rates for the supported currencies returned by the different Currency Providers;<br>
 * 		* the calculator behavior.<br>
 */
public class MainCurrencyConverterActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate, so it holds whichever instance was created last and gives static code
     * a way to reach it.
     */
    public static MainCurrencyConverterActivity theActivity;
    /**
     * Built in onCreate once the services and units are ready. Almost every UI method reads views
     * through it, so none of them may run before that point in onCreate.
     */
    private Components components;
    /**
     * Replaced rather than edited whenever the unit list changes, through
     * setListAllCurrenciesAdapter. After each successful conversion, lazyUpdateTargetValue calls
     * notifyDataSetChanged on it so the list is redrawn.
     */
    private ListAllCurrencyResultsAdapter listAllCurrenciesAdapter;
    /**
     * Kept so that provider changes and rate updates can call notifyDataSetChanged on it.
     */
    private SpinnerCurrencyProviderAdapter spinnerCurrencyProviderAdapter;
    /**
     * Null until a spinner callback reaches currencyInSpinnerChanged. Every method that converts
     * checks both UnitVO fields for null before it uses them.
     */
    private UnitVO sourceCurrencyUnitVO;
    private UnitVO targetCurrencyUnitVO;
    /**
     * Static and reassigned on every onCreate, so the getters return the instances from the most
     * recent creation.
     */
    private static CurrencyService currencyService;
    private static CalculatorService calculatorService;
    /**
     * Gate for lazyUpdateTargetValue, which clears it as it starts converting. Digit, clear,
     * delete, percentage and equals keys set it true, and so does forceUpdateTargetValue. Decimal
     * and operator keys set it false, so a half-typed "12." or "12+" does not replace the last
     * result.
     */
    private boolean conversionRequired = true;
    /**
     * Starts true, so the first FAB click shows the results list.
     * showKeypadAndHideListWithAllResults sets it back to true.
     */
    private boolean keypadIsDisplayed = true;
    /**
     * Language code read during creation. isLanguageUpdated compares against it to decide whether
     * coming back from Settings needs a full restart.
     */
    private static String localeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the services and views exist, so anything reading theActivity during the
        // rest of onCreate can still find null fields.
        theActivity = this;

        // Lock the orientation to portrait on layouts flagged as portrait only.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Runs before setContentView, so any locale it applies is already in place when the layout
        // is inflated.
        SettingsUtils.updateLocale(getApplicationContext());
        SettingsUtils.getInstance().resetConversionPrecision();
        setContentView(R.layout.activity_main_currency_converter);
        // Read after updateLocale, so the later comparison starts from the language this instance
        // was built with.
        localeCode = SettingsUtils.getLanguageLocaleCode(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);

        // Syncs the toolbar's drawer indicator with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer item clicks arrive in onNavigationItemSelected of this activity.
        navigationView.setNavigationItemSelectedListener(this);

        // Initialize core services & model
        currencyService = new CurrencyService(getApplicationContext());
        calculatorService = new CalculatorService();

        // The refresh and the unit reload run before the adapters are set below, because those
        // adapters read Currencies when they are built.
        currencyService.refreshAllCurrencies();

        Currencies.getInstance(getApplicationContext()).reloadAllUnits(getApplicationContext());

        // Initialize controls
        components = new Components(this);

        // Must run before setAdapters and setUiOnLaunch, which read the favorites setting. It
        // turns favorites off when fewer than two favorite currencies exist, so the spinners are
        // never built from a favorites list too short to hold a separate source and target.
        checkAndSetFavoritesFlag();

        // Listeners are attached before the adapters are set and before setUiDataOnLaunch picks
        // the saved currencies. This way, selection events raised by those steps reach
        // currencyInSpinnerChanged and fill the UnitVO fields.
        setClickActions();
        setListeners();
        setAdapters();
        setDefaultPreferenceValues();
        setUiOnLaunch();
        setUiDataOnLaunch();

        AdsManager.loadBannerAds(findViewById(R.id.ad_view_container), findViewById(R.id.ad_view));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code matches startActivityForResult in onNavigationItemSelected. resultCode
        // and data are not checked, so any return from Settings runs this block.
        if (requestCode == SettingsConsts.INTENT_REQUEST_CODE_ACTIVITY_SETTINGS) {
            // A language change restarts the activity so everything is inflated again. Otherwise
            // only the precision, the units and the lists are refreshed in place.
            if (isLanguageUpdated()) {
                restartActivity();
            } else {
                // When coming back from the Settings Activity reset the conversion precision
                // and reload the units.
                SettingsUtils.getInstance().resetConversionPrecision();
                Currencies.getInstance(getApplicationContext()).reloadAllUnits(getApplicationContext());
                // Rebuilds the spinner and list adapters, since a Settings change can alter the
                // unit list, and then reselects the previous source and target codes.
                reloadCurrenciesInAllLists();
                AdsManager.loadInterstetialAds(getApplicationContext(), 1L);
            }
        }
    }

    private boolean isLanguageUpdated() {
        // True when the saved language code no longer matches the one read in the latest onCreate.
        return !SettingsUtils.getLanguageLocaleCode(getApplicationContext()).equals(localeCode);
    }

    public void restartActivity() {
        // The finishing instance still goes through onStop and saves its state. The relaunch with
        // the same intent then runs onCreate again with the new locale.
        finish();
        startActivity(getIntent());
    }

    @Override
    protected void onStop() {
        // Save current state
        if (sourceCurrencyUnitVO != null) {
            // setUiDataOnLaunch reads these codes back on the next creation.
            AppUtils.saveStringField(getApplicationContext(), AppConsts.SAVED_LAST_SOURCE_CURRENCY_CODE, sourceCurrencyUnitVO.getCode());
        }
        if (targetCurrencyUnitVO != null) {
            AppUtils.saveStringField(getApplicationContext(), AppConsts.SAVED_LAST_TARGET_CURRENCY_CODE, targetCurrencyUnitVO.getCode());
        }
        try {
            // The intermediate value of the calculator is saved, not the shown expression. If
            // getting it throws DivisionByZeroException, the previously saved value stays in
            // place.
            AppUtils.saveStringField(getApplicationContext(), AppConsts.SAVED_LAST_SOURCE_VALUE, getCalculatorService().getIntermediateValue());
        } catch (DivisionByZeroException e) {
            // Ignore as we don't really want to handle any exception when onStop activity
        }
        // Save favorite currencies
        currencyService.saveFavoriteCurrencies();

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. The activity only handles the usual back action once
        // the drawer is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Only the refresh item is handled here. Every item is still passed to super, whose
            // result is returned.
            currencyService.forceRefreshCurrencies();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_rate) {
            // The market URI is tried first. When no installed activity handles it, the same page
            // is opened through the web URL.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConsts.GOOGLE_PLAY_CC_MARKET_URL));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AppConsts.GOOGLE_PLAY_CC_WEB_URL));
                startActivity(intent);
            }
        } else if (id == R.id.nav_apps) {
            try {
                // Same fallback as the rate item: market URI first, web URL when no activity can
                // open it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConsts.GOOGLE_PLAY_UUCMOBILE_MARKET_URL));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AppConsts.GOOGLE_PLAY_UUCMOBILE_WEB_URL));
                startActivity(intent);
            }
        } else if (id == R.id.nav_mail) {
            // ACTION_SENDTO with a mailto scheme limits the matching apps to mail clients.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "", null));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@developer.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, AppConsts.FEEDBACK_EMAIL_SUBJECT);
            String title = getResources().getString(R.string.msg_info_send_mail);
            Intent chooser = Intent.createChooser(emailIntent, title);
            // The chooser is started only when some activity resolves the mail intent. Otherwise
            // the click does nothing apart from closing the drawer.
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(chooser);
            }
        } else if (id == R.id.nav_settings) {
            Intent settingsActivity = new Intent();
            settingsActivity.setClass(this, SettingsActivity.class);
            // The request code is the value onActivityResult checks.
            startActivityForResult(settingsActivity, SettingsConsts.INTENT_REQUEST_CODE_ACTIVITY_SETTINGS);
        }

        // The drawer is closed for every item, including ids not handled above, and true marks the
        // item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void setClickActions() {
        setFabClickAction();
        setFabMoreClickAction();
        setCardViewConversionClickAction();
        setDeleteLongClickAction();
        // The same tap handler goes on both the source and the target scroll view, so a tap on
        // either one asks to show the keypad again.
        setHorizontalScrollSourceClickAction(findViewById(R.id.horizontal_scroll_source_value));
        setHorizontalScrollSourceClickAction(findViewById(R.id.horizontal_scroll_target_value));
    }

    private void setFabClickAction() {
        components.getFab().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.vibrate(getApplicationContext());
                // keypadIsDisplayed chooses the direction of the toggle, so every click flips
                // between the keypad and the results list.
                if (keypadIsDisplayed) {
                    showListWithAllResultsAndHideKeypad();
                } else {
                    showKeypadAndHideListWithAllResults();
                }
            }
        });
    }

    private void showKeypadAndHideListWithAllResults() {
        // On the layout checked here this method changes nothing, including keypadIsDisplayed.
        // After the list has been shown on that layout, each further FAB click calls this method
        // again and nothing changes.
        if (!DeviceUtils.isTablet820Layout(getApplicationContext())) {
            components.getCardViewAllCurrencies().setVisibility(View.GONE);
            components.getLinearLayoutKeypad().setVisibility(View.VISIBLE);
            components.getCardViewConversions().setVisibility(View.VISIBLE);
            components.getFab().setImageResource(R.drawable.ic_result);
            // The more/less button only makes sense next to the results list, so it is hidden with
            // the keypad showing.
            components.getFabMore().setVisibility(View.GONE);
            keypadIsDisplayed = true;
        }
    }

    private void showListWithAllResultsAndHideKeypad() {
        components.getLinearLayoutKeypad().setVisibility(View.GONE);
        components.getCardViewAllCurrencies().setVisibility(View.VISIBLE);
        components.getFab().setImageResource(R.drawable.ic_keyboard);
        // A count of one or less means the adapter holds at most the blank footer row that phone
        // layouts add. For example, a count of 1 is the footer alone, so the list is rebuilt from
        // Currencies before it is shown.
        if (listAllCurrenciesAdapter.getCount() <= 1) {
            setListAllCurrenciesAdapter();
        }
        keypadIsDisplayed = false;
        // Applies the saved expanded or collapsed choice each time the list opens.
        enableFabMore();
        AdsManager.loadInterstetialAds(getApplicationContext(), 1L);
    }

    private void enableFabMore() {
        components.getFabMore().setVisibility(View.VISIBLE);
        // Matches the states that setFabMoreClickAction writes: when the setting is on, the card
        // is hidden and the icon is ic_less; when it is off, the card is shown and the icon is
        // ic_more.
        if (SettingsUtils.getInstance().isResultsExpanded(getApplicationContext())) {
            // Collapse conversion area
            components.getCardViewConversions().setVisibility(View.GONE);
            components.getFabMore().setImageResource(R.drawable.ic_less);
        } else {
            // Expand conversion area
            components.getCardViewConversions().setVisibility(View.VISIBLE);
            components.getFabMore().setImageResource(R.drawable.ic_more);
        }
    }

    private void setFabMoreClickAction() {
        components.getFabMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.vibrate(getApplicationContext());
                // Each click inverts the saved setting and applies the matching card visibility
                // and icon. enableFabMore then restores the same state the next time the list
                // opens.
                if (SettingsUtils.getInstance().isResultsExpanded(getApplicationContext())) {
                    // Expand conversion area
                    components.getCardViewConversions().setVisibility(View.VISIBLE);
                    components.getFabMore().setImageResource(R.drawable.ic_more);
                    SettingsUtils.getInstance().setResultsExpanded(getApplicationContext(), false);
                } else {
                    // Collapse conversion area
                    components.getCardViewConversions().setVisibility(View.GONE);
                    components.getFabMore().setImageResource(R.drawable.ic_less);
                    SettingsUtils.getInstance().setResultsExpanded(getApplicationContext(), true);
                }
            }
        });
    }

    private void onClickCardViewConversionArea() {
        // Shared by the conversion card click and by taps on the two value scroll views.
        showKeypadAndHideListWithAllResults();
    }

    private void setCardViewConversionClickAction() {
        components.getCardViewConversions().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCardViewConversionArea();
            }
        });
    }

    private void setDeleteLongClickAction() {
        // Touches on the delete button go through RepeatListener, which wraps the same deletion
        // that btnClickDelete runs.
        findViewById(R.id.btn_delete).setOnTouchListener(new RepeatListener(500, 120, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteLastCharacterFromSourceValue();
            }
        }));
    }

    private void setHorizontalScrollSourceClickAction(HorizontalScrollView horizontalScrollView) {
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A single tap acts like a click on the conversion card. Returning false has no
                // effect, because the touch listener below ignores the detector's result.
                onClickCardViewConversionArea();
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // Returning false leaves every event to the scroll view, so horizontal scrolling
                // still works while the detector watches for taps.
                return false;
            }
        });
    }

    /**
     * Method responsible for getting the date/time of the last currency refresh and formatted in a display text.
     * The text can be then used to update the UI with the information.
     * @return The date/time of last Currency refresh formated in a display text.
     */
    public String getLastCurrencyFetchDateTimeStr() {
        long lastUpdateTimeMs = currencyService.getLastRefreshTimeInMs();
        // A refresh time of zero means no refresh is recorded, and null is returned so callers can
        // show nothing. Otherwise the result is the "updated" label followed by the formatted
        // time.
        return lastUpdateTimeMs == 0 ? null : (getString(R.string.title_updated) + " " + getLastUpdateTimeTextToDisplay(lastUpdateTimeMs));
    }

    @SuppressLint("SimpleDateFormat")
    private String getLastUpdateTimeTextToDisplay(long lastUpdateTimeMs) {
        // A time from today or yesterday shows that word plus the time in TIME_FORMAT. Anything
        // older shows only the date in DATE_FORMAT. A new SimpleDateFormat is created for each
        // call, using the device's default locale and time zone.
        return DateUtils.isToday(lastUpdateTimeMs) ?
                (getString(R.string.today) + " " + new SimpleDateFormat(AppConsts.TIME_FORMAT).format(new Date(lastUpdateTimeMs))) :
                (DateUtils.isYesterday(lastUpdateTimeMs) ?
                        (getString(R.string.yesterday) + " " + new SimpleDateFormat(AppConsts.TIME_FORMAT).format(new Date(lastUpdateTimeMs))) :
                        new SimpleDateFormat(AppConsts.DATE_FORMAT).format(new Date(lastUpdateTimeMs)));
    }

    private void setAdapters() {
        setUnitSpinnerAdapters();
        setProviderSpinnerAdapter();
        // The list adapter uses the same favorites-dependent unit list as the two spinners.
        setListAllCurrenciesAdapter();
    }

    private void setListeners() {
        setUnitSpinnerListeners();
        setProviderSpinnerListener();
        setSourceValueListener();
        setListAllCurrenciesListener();
        setSwitchFavoritesListener();
    }

    /*
     * SPINNER - UNIT LISTENERS
     */

    private void setUnitSpinnerListeners() {
        setSpinnerListener(R.id.spinner_source_currency, UnitType.SOURCE);
        // Each spinner's listener carries its UnitType, so currencyInSpinnerChanged knows which
        // side changed.
        setSpinnerListener(R.id.spinner_target_currency, UnitType.TARGET);
    }

    private void setSpinnerListener(int spinnerID, UnitType unitType) {
        Spinner spinnerCurrencies = findViewById(spinnerID);
        spinnerCurrencies.setOnItemSelectedListener(new SpinnerUnitOnItemSelectedListener(this, unitType));
    }

    /*
     * SPINNER - UNIT ADAPTERS
     */

    private void setUnitSpinnerAdapters() {
        setSpinnerAdapter(R.id.spinner_source_currency, UnitType.SOURCE);
        setSpinnerAdapter(R.id.spinner_target_currency, UnitType.TARGET);
    }

    @SuppressLint("NewApi")
    private void setSpinnerAdapter(int spinnerID, UnitType unitType) {
        Spinner spinnerCurrencies = findViewById(spinnerID);
        // setDropDownWidth needs Jelly Bean or later, which is the reason for the version check.
        // For example, on a screen 1080 pixels wide the dropdown becomes 1080 - 2 * 16 = 1048
        // pixels wide.
        if (DeviceUtils.isJellyBeanOrLater() && !DeviceUtils.isXLargeTablet(getApplicationContext())) {
            spinnerCurrencies.setDropDownWidth(DeviceUtils.getDeviceWidthInPixel(getApplicationContext()) - 2 * 16);
        }
        // The unit list depends on the favorites setting, so the spinners must be rebuilt whenever
        // that setting changes, as updateFavorites and reloadCurrenciesInAllLists do.
        spinnerCurrencies.setAdapter(new SpinnerCurrencyAdapter(
                getApplicationContext(),
                Currencies.getInstance(getApplicationContext()).getCurrencies(SettingsUtils.getInstance().isFavoritesEnabled(getApplicationContext())),
                unitType));
    }

    /*
     * SPINNER - PROVIDER LISTENER
     */

    private void setProviderSpinnerListener() {
        components.getSpinnerCurrencyProvider().setOnItemSelectedListener(
                new SpinnerCurrencyProviderOnItemSelectedListener(this));
    }

    /*
     * SPINNER - PROVIDER ADAPTER
     */

    private void setProviderSpinnerAdapter() {
        // The field keeps the adapter so that notifyDataSetChanged can later redraw the provider
        // rows.
        spinnerCurrencyProviderAdapter = new SpinnerCurrencyProviderAdapter(
                getApplicationContext(),
                currencyService.getProviders());
        components.getSpinnerCurrencyProvider().setAdapter(spinnerCurrencyProviderAdapter);
    }

    /*
     * TEXTVIEW - SOURCE VALUE
     */

    private void setSourceValueListener() {
        components.getTextViewSourceValue().addTextChangedListener(new SourceValueTextChangeListener(this));
    }

    /*
     * LISTVIEW - ALL CURRENCIES
     */

    private void setListAllCurrenciesAdapter() {
        // The units are copied into a new list, so adding the footer entry changes only this copy.
        List<UnitVO> unitVOs = new ArrayList<>();
        unitVOs.addAll(Currencies.getInstance(getApplicationContext())
                .getCurrencies(SettingsUtils.getInstance().isFavoritesEnabled(getApplicationContext())));
        if (DeviceUtils.isPhoneLayout(getApplicationContext())) { // Add the footer/last blank entry only on Phone layout
            // This blank UnitVO built with no fields is the footer entry. Because of it,
            // showListWithAllResultsAndHideKeypad treats a count of one as an empty list.
            unitVOs.add(UnitVO.aUnitVO().build());
        }
        listAllCurrenciesAdapter = new ListAllCurrencyResultsAdapter(getApplicationContext(), unitVOs);
        components.getListViewAllCurrencies().setAdapter(listAllCurrenciesAdapter);
    }

    private void setListAllCurrenciesListener() {
        components.getListViewAllCurrencies().setOnItemClickListener(new ListAllCurrencyResultsOnItemSelectedListener(this));
    }

    /*
     * SWITCH - FAVORITES
     */

    private void setSwitchFavoritesListener() {
        components.getFavoritesSwitch().setOnCheckedChangeListener(
                new FavoritesOnCheckedChangeListener(this));
    }

    /*
     * BTN - SWAP
     */

    public void btnClickSwap(View button) {
        // Nothing happens until both sides are chosen, and nothing happens when both sides hold
        // the same code.
        if (sourceCurrencyUnitVO != null && targetCurrencyUnitVO != null) {
            // The codes are captured before the animations start. Each spinner then selects the
            // other side's captured code only when its fade ends, so the selection events and the
            // conversions they trigger follow the animation.
            String sourceCurrencyCode = sourceCurrencyUnitVO.getCode();
            String targetCurrencyCode = targetCurrencyUnitVO.getCode();

            if (!sourceCurrencyCode.equals(targetCurrencyCode)) {
                DeviceUtils.vibrate(getApplicationContext());
                animateSwapButton();
                animateCurrencySpinner(components.getSpinnerSourceCurrency(), true, targetCurrencyCode);
                animateCurrencySpinner(components.getSpinnerTargetCurrency(), false, sourceCurrencyCode);
            }
        }
    }

    private void animateSwapButton() {
        components.getImageSwap().startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_180));
    }

    private void animateCurrencySpinner(Spinner spinner, final boolean isSource, final String code) {
        // Both fades in the set last 300 ms. The listener is on the first fade, and its end
        // callback makes the selection; code and isSource are final so the anonymous listener can
        // use them.
        AnimationSet animationSet = new AnimationSet(true);
        Animation fade = new AlphaAnimation(1, 0.3f);
        fade.setDuration(300);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isSource) {
                    selectCurrencyInSourceSpinner(code);
                } else {
                    selectCurrencyInTargetSpinner(code);
                }
            }
        });
        animationSet.addAnimation(fade);

        fade = new AlphaAnimation(0.3f, 0.1f);
        fade.setDuration(300);
        animationSet.addAnimation(fade);

        spinner.startAnimation(animationSet);
    }

    private void updateSourceValueDisplayedExpression() {
        // Setting the text triggers the text listener on the source view, which is where
        // conversions start.
        components.getTextViewSourceValue().setText(calculatorService.getExpressionAsString());

        // Whenever updating visualized expression scroll it back to the right
        components.getHorizontalScrollViewSource().postDelayed(new Runnable() {
            public void run() {
                components.getHorizontalScrollViewSource().fullScroll(View.FOCUS_RIGHT);
            }
        }, 100L);

    }

    /*
     * BUTTONS - CALCULATOR
     */

    public void btnClickAppendSymbol(View button) {
        DeviceUtils.vibrate(getApplicationContext());
        // The flag is set before the text changes, so the text change that follows converts the
        // new number.
        conversionRequired = true;
        // The button's own label is the digit that gets appended, which lets every digit key share
        // this handler.
        calculatorService.appendDigit(((Button) button).getText().toString());
        updateSourceValueDisplayedExpression();
    }

    public void btnClickClear(View button) {
        DeviceUtils.vibrate(getApplicationContext());
        conversionRequired = true;
        calculatorService.clear();
        updateSourceValueDisplayedExpression();
    }

    public void btnClickDelete(View button) {
        deleteLastCharacterFromSourceValue();
    }

    private void deleteLastCharacterFromSourceValue() {
        DeviceUtils.vibrate(getApplicationContext());
        // Deletion can turn "12+" back into "12", so the flag is set to convert again. The
        // long-press repeat also uses this method.
        conversionRequired = true;
        calculatorService.deleteLastCharacter();
        updateSourceValueDisplayedExpression();
    }

    public void btnClickAddDecimal(View button) {
        DeviceUtils.vibrate(getApplicationContext());
        // Set false before the redraw, so a trailing separator such as "5." does not start a
        // conversion and the last result stays shown.
        conversionRequired = false;
        calculatorService.appendDecimalSeparator();
        updateSourceValueDisplayedExpression();
    }

    public void btnClickMultiply(View button) {
        DeviceUtils.vibrate(getApplicationContext());
        // Operator keys leave the expression unfinished, for example "5×", so no conversion runs
        // until the next digit sets the flag again.
        conversionRequired = false;
        calculatorService.setOperation(Operation.MULTIPLY);
        updateSourceValueDisplayedExpression();
    }

    public void btnClickDivide(View button) {
        DeviceUtils.vibrate(getApplicationContext());
        conversionRequired = false;
        calculatorService.setOperation(Operation.DIVIDE);
        updateSourceValueDisplayedExpression();
    }

    public void btnClickAdd(View button) {
        DeviceUtils.vibrate(getApplicationContext());
        conversionRequired = false;
        calculatorService.setOperation(Operation.ADD);
        updateSourceValueDisplayedExpression();
    }

    public void btnClickMinus(View button) {
        DeviceUtils.vibrate(getApplicationContext());
        conversionRequired = false;
        calculatorService.setOperation(Operation.MINUS);
        updateSourceValueDisplayedExpression();
    }

    public void btnClickPercentage(View button) {
        DeviceUtils.vibrate(getApplicationContext());
        // A percentage completes a value, so the redraw converts it.
        conversionRequired = true;
        calculatorService.setPercentage();
        updateSourceValueDisplayedExpression();
    }

    public void btnClickEqual(View button) {
        DeviceUtils.vibrate(getApplicationContext());
        conversionRequired = true;
        try {
            // On division by zero a short message is shown and the expression is redrawn anyway.
            // The flag stays true, so the redraw still goes through the conversion path.
            calculatorService.calculateFromEquals();
        } catch (DivisionByZeroException e) {
            UiUtils.displayShortNotificationMessage(getApplicationContext(), R.string.msg_err_division_by_zero);
        }
        updateSourceValueDisplayedExpression();
    }

    /*
     * PROVIDER (SPINNER)
     */

    /**
     * Method responsible for reacting when user changes the Provider.
     * This method is used as callback method for the Provider spinner listener,
     * which is processing the Item Selection events related with Provider spinner and calls this method passing the new
     * Provider selected by the user.
     * @param selectedProviderType The new Provider selected by the user
     */
    public void currencyProviderChanged(CurrencyProviderType selectedProviderType) {
        // Selecting the provider already in use changes nothing and skips all the reloads below.
        if (selectedProviderType != currencyService.getCurrentCurrencyProviderType()) {
            // Set the new Provider into this Activity's Settings
            SettingsUtils.getInstance().setCurrencyProvider(getApplicationContext(), selectedProviderType);

            // Force an update of currencies and/or rates if provider changed and notify UI
            currencyService.setCurrentCurrencyProviderType(selectedProviderType);
            spinnerCurrencyProviderAdapter.notifyDataSetChanged();
            // The new provider can offer a different set of currencies. That is why the units are
            // reloaded, favorites are checked again (they turn off when fewer than two exist), and
            // the switch is synced to the result.
            Currencies.getInstance(getApplicationContext()).reloadAllUnits(getApplicationContext());
            checkAndSetFavoritesFlag();
            components.getFavoritesSwitch().setChecked(SettingsUtils.getInstance().isFavoritesEnabled(getApplicationContext()));
            // Rebuilds the spinners and reselects the previous codes. A code the new provider
            // lacks falls back to the preferred code, or to a fixed position when that code is
            // missing too.
            updateCurrenciesInSpinners();

            setListAllCurrenciesAdapter();

            updateLegend();
            // The flag is forced, so the typed value and the "1" placeholder are both converted
            // again at the new provider's rates.
            forceUpdateTargetValue();
            forceUpdateTargetValuePlaceholder();

            AdsManager.loadInterstetialAds(getApplicationContext(), 1L);
        }
    }

    /*
     * UNIT (SPINNER)
     */

    /**
     * Method responsible for reacting when user changes the currencies selected in the UI Spinners and also when needs to set the available currencies.<br>
     * This method is used as callback method for the Currency Spinner listeners,
     * which are processing the Item Selection events related with user selected Currency Spinners and calls this method for every Currency Spinner selected Item.
     * @param selectedUnit The new Unit Value Object selected in the UI Spinners
     * @param unitType Source or Target
     */
    public void currencyInSpinnerChanged(UnitVO selectedUnit, UnitType unitType) {
        // Reporting the unit already selected returns early and skips all conversion work. A
        // change stores the unit, updates the symbols and the legend, and then forces both values
        // to be converted again.
        if (unitType.isSource()) { // Source currency spinner
            if (sourceCurrencyUnitVO == null || !sourceCurrencyUnitVO.equals(selectedUnit)) {
                sourceCurrencyUnitVO = selectedUnit;
                updateUiOnCurrencyChange();
            } else {
                return; // No need to update
            }
        } else if (unitType.isTarget()) { // Target currency spinner
            if (targetCurrencyUnitVO == null || !targetCurrencyUnitVO.equals(selectedUnit)) {
                targetCurrencyUnitVO = selectedUnit;
                updateUiOnCurrencyChange();
            } else {
                return; // No need to update
            }
        }
        // Also reached by a unitType that is neither source nor target. In that case nothing is
        // stored, but both values are still converted again.
        forceUpdateTargetValue();
        forceUpdateTargetValuePlaceholder();
    }

    private void setDefaultPreferenceValues() {
        // With readAgain false, the defaults from the preferences XML are applied only once for
        // the app. Later calls leave the stored values as they are.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    }

    @SuppressLint("NewApi")
    private void setUiOnLaunch() {
        Drawable originalDrawable = components.getSpinnerCurrencyProvider().getBackground();
        // The tinted background is a new Drawable made from the original's ConstantState, and it
        // takes the place of the original on the provider spinner.
        Drawable newDrawable = originalDrawable.getConstantState().newDrawable();
        newDrawable.setColorFilter(getResources().getColor(R.color.lightBackground), PorterDuff.Mode.SRC_ATOP);

        components.getFavoritesSwitch().setChecked(SettingsUtils.getInstance().isFavoritesEnabled(getApplicationContext()));
        // setBackground needs Jelly Bean or later. Older versions use setBackgroundDrawable
        // instead.
        if (DeviceUtils.isJellyBeanOrLater()) {
            components.getSpinnerCurrencyProvider().setBackground(newDrawable);
        } else {
            components.getSpinnerCurrencyProvider().setBackgroundDrawable(newDrawable);
        }

        // The delete button's typeface is loaded from a font file in the app's assets.
        // createFromAsset throws at runtime if that file is missing.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "DejaVuSans-Bold.ttf");
        components.getBtnDelete().setTypeface(typeface);
    }

    private void setUiDataOnLaunch() {
        // Each saved code defaults to null when nothing was saved. The select methods then fall
        // back to the service's preferred code, and after that to position 0 for the source or
        // position 1 for the target.
        selectCurrencyInSourceSpinner(AppUtils.getSavedStringField(getApplicationContext(), AppConsts.SAVED_LAST_SOURCE_CURRENCY_CODE, null));
        selectCurrencyInTargetSpinner(AppUtils.getSavedStringField(getApplicationContext(), AppConsts.SAVED_LAST_TARGET_CURRENCY_CODE, null));
        // The spinner position comes from the saved provider type's getPosition. This works only
        // if it matches the index in the list that currencyService.getProviders returned.
        components.getSpinnerCurrencyProvider().setSelection(SettingsUtils.getInstance().getCurrencyProvider(getApplicationContext()).getPosition());
        // The calculator is seeded with the saved value before the redraw, so the first setText
        // shows that value and converts it.
        calculatorService.setNumber(AppUtils.getSavedStringField(getApplicationContext(), AppConsts.SAVED_LAST_SOURCE_VALUE, null));
        updateSourceValueDisplayedExpression();
        // The placeholder source is "1". forceUpdateTargetValuePlaceholder converts it to show the
        // one-unit rate whenever no value is typed.
        components.getTextViewSourceValuePlaceholder().setText("1");
    }

    private void updateUiOnCurrencyChange() {
        if (sourceCurrencyUnitVO != null) {
            components.getTextViewSourceCurrencyA3().setText(sourceCurrencyUnitVO.getSymbol());
        }
        if (targetCurrencyUnitVO != null) {
            components.getTextViewTargetCurrencyA3().setText(targetCurrencyUnitVO.getSymbol());
        }
        updateLegend();
    }

    /**
     * Method responsible with updating the currencies Legend with the conversion between source and target currency.
     */
    private void updateLegend() {
        // Both lines use an amount of 1: for example "1 <source symbol> = <converted> <target
        // symbol>", plus the inverse line. The inverse line is skipped when both codes match. If
        // the first conversion fails, both texts stay null and both views are cleared; if only the
        // inverse fails, the direct line is kept.
        if (sourceCurrencyUnitVO != null && targetCurrencyUnitVO != null) {
            String direct = null;
            String inverse = null;

            String unitValue = "1";
            try {
                direct = unitValue + " " + sourceCurrencyUnitVO.getSymbol() + " = " +
                        currencyService.convert(unitValue, sourceCurrencyUnitVO.getCode(), targetCurrencyUnitVO.getCode()) + " " + targetCurrencyUnitVO.getSymbol();
                if (!isSourceAndTargetSame()) {
                    inverse = unitValue + " " + targetCurrencyUnitVO.getSymbol() + " = " +
                            currencyService.convert(unitValue, targetCurrencyUnitVO.getCode(), sourceCurrencyUnitVO.getCode()) + " " + sourceCurrencyUnitVO.getSymbol();
                }
            } catch (ConversionException | NoSuchCurrencyException | InvalidInputValueException | NoCurrencyRatesException e) {
                // Do not display anything
            }
            components.getTextViewLegendDirect().setText(direct);
            components.getTextViewLegendInverse().setText(inverse);
        }
    }

    private boolean isSourceAndTargetSame() {
        // Assumes both UnitVO fields are set. Its only caller, updateLegend, checks that first.
        return sourceCurrencyUnitVO.getCode().equals(targetCurrencyUnitVO.getCode());
    }

    public void forceUpdateTargetValue() {
        // Setting the flag first makes lazyUpdateTargetValue run even when the last key was an
        // operator. On division by zero, the target view keeps its previous text.
        conversionRequired = true;
        try {
            lazyUpdateTargetValue(calculatorService.getIntermediateValue());
        } catch (DivisionByZeroException e) {
            // Ignored; the target value is left unchanged
        }
    }

    /**
     * Method responsible for updating the target Units with the conversion applied to the passed value entered in the source Unit.
     * @param value The value from which the conversion is calculated
     */
    public void lazyUpdateTargetValue(String value) {
        // Does nothing while either side is unset or the flag is false.
        if (sourceCurrencyUnitVO != null && targetCurrencyUnitVO != null && conversionRequired) {
            try {
                // The flag is cleared before converting. A failed conversion is therefore not
                // retried on the next text change unless a key or forceUpdateTargetValue sets the
                // flag again.
                conversionRequired = false;

                //
                // 1. Calculate the resulted target value
                //
                String targetValue = currencyService.convert(value, sourceCurrencyUnitVO.getCode(), targetCurrencyUnitVO.getCode());
                // The converted string goes through ConverterUtils.groupDigits before it is shown.
                components.getTextViewTargetValue().setText(ConverterUtils.groupDigits(getApplicationContext(), targetValue));

                //
                // 2. Update values in the "All Currencies" List View with the resulted converted value
                //
                if (listAllCurrenciesAdapter != null) {
                    // Update new target value for all units
                    listAllCurrenciesAdapter.notifyDataSetChanged();
                }
            } catch (ConversionException e) {
                // Each known failure empties the target view. Only NoSuchCurrencyException does so
                // without a message.
                components.getTextViewTargetValue().setText("");
                UiUtils.displayShortNotificationMessage(getApplicationContext(), R.string.msg_err_cannot_convert);
            } catch (InvalidInputValueException e) {
                components.getTextViewTargetValue().setText("");
                UiUtils.displayShortNotificationMessage(getApplicationContext(), R.string.msg_err_wrong_input_value);
            } catch (NoCurrencyRatesException e) {
                components.getTextViewTargetValue().setText("");
                UiUtils.displayShortNotificationMessage(getApplicationContext(), R.string.msg_err_currency_rates_not_available);
            } catch (NoSuchCurrencyException ignore) {
                components.getTextViewTargetValue().setText("");
            }
        }
    }

    public void forceUpdateTargetValuePlaceholder() {
        // Converts whatever text the source placeholder holds, "1" from launch onward, instead of
        // the calculator value, and it ignores conversionRequired. Any failure leaves the previous
        // placeholder result in place.
        if (sourceCurrencyUnitVO == null || targetCurrencyUnitVO == null)
            return;

        try {
            //
            // Calculate the resulted target value
            //
            components.getTextViewTargetValuePlaceholder().setText(
                    ConverterUtils.groupDigits(getApplicationContext(), currencyService.convert(
                            components.getTextViewSourceValuePlaceholder().getText().toString(),
                            sourceCurrencyUnitVO.getCode(),
                            targetCurrencyUnitVO.getCode())));
        } catch (ConversionException | InvalidInputValueException | NoCurrencyRatesException | NoSuchCurrencyException ignore) {
        }
    }

    public void notifyCurrentCurrencyRatesUpdated() {
        // Intended for when new rates arrive for the current provider. It redraws the provider
        // rows, fills the spinners if they were still empty, and forces both values to be
        // converted with the new rates.
        spinnerCurrencyProviderAdapter.notifyDataSetChanged();
        updateCurrenciesInSpinnersForSameProvider();
        forceUpdateTargetValue();
        forceUpdateTargetValuePlaceholder();
    }

    private void updateCurrenciesInSpinnersForSameProvider() {
        // An empty source adapter means no units were available when the adapters were built. The
        // units are reloaded and both spinner adapters are rebuilt.
        if (components.getSpinnerSourceCurrency().getAdapter().isEmpty()) { // Meaning that the currencies were not loaded into the UI
            Currencies.getInstance(getApplicationContext()).reloadAllUnits(getApplicationContext());
            // Positions are read before the rebuild. An empty spinner reports -1 (no selection).
            int sourceCurrencySpinnerPosition = components.getSpinnerSourceCurrency().getSelectedItemPosition();
            int targetCurrencySpinnerPosition = components.getSpinnerTargetCurrency().getSelectedItemPosition();
            setUnitSpinnerAdapters();

            // For -1, selection goes through the code lookup with a fixed code. If that code is
            // not found, the lookup falls back to the preferred currency or to a fixed position.
            // Any other position is selected again as it was.
            if (sourceCurrencySpinnerPosition == -1) {
                selectCurrencyInSourceSpinner("ZZZZ");
            } else {
                components.getSpinnerSourceCurrency().setSelection(sourceCurrencySpinnerPosition, true);
            }

            if (targetCurrencySpinnerPosition == -1) {
                selectCurrencyInTargetSpinner("ZZZZ");
            } else {
                components.getSpinnerTargetCurrency().setSelection(targetCurrencySpinnerPosition, true);
            }
        }
    }

    private void updateCurrenciesInSpinners() {
        // The codes are captured before the rebuild, because setting new adapters can raise
        // selection events that overwrite the UnitVO fields. When either side is unset, nothing is
        // rebuilt.
        if (sourceCurrencyUnitVO != null && targetCurrencyUnitVO != null) {
            String sourceCurrencyCode = sourceCurrencyUnitVO.getCode();
            String targetCurrencyCode = targetCurrencyUnitVO.getCode();
            setUnitSpinnerAdapters();

            selectCurrencyInSourceSpinner(sourceCurrencyCode);
            selectCurrencyInTargetSpinner(targetCurrencyCode);
        }
    }

    public void selectCurrencyInSourceSpinner(String sourceCurrencyCode) {
        boolean isFavoritesOn = SettingsUtils.getInstance().isFavoritesEnabled(getApplicationContext());
        // Three-step fallback: the given code, then the service's preferred source code, then
        // position 0. Each lookup respects the favorites setting, so a code outside the favorites
        // counts as not found.
        if (Currencies.getInstance(getApplicationContext()).getByCode(sourceCurrencyCode, isFavoritesOn) != null) {
            selectInSpinner(components.getSpinnerSourceCurrency(),
                    Currencies.getInstance(getApplicationContext()).getByCode(sourceCurrencyCode, isFavoritesOn));
        } else if (Currencies.getInstance(getApplicationContext()).getByCode(currencyService.getPreferedSourceCurrencyCodeA3(), isFavoritesOn) != null) {
            selectInSpinner(components.getSpinnerSourceCurrency(),
                    Currencies.getInstance(getApplicationContext()).getByCode(currencyService.getPreferedSourceCurrencyCodeA3(), isFavoritesOn));
        } else {
            components.getSpinnerSourceCurrency().setSelection(0, true);
        }
    }

    public void selectCurrencyInTargetSpinner(String targetCurrencyCode) {
        boolean isFavoritesOn = SettingsUtils.getInstance().isFavoritesEnabled(getApplicationContext());
        // Same fallback as the source side, but with the preferred target code.
        if (Currencies.getInstance(getApplicationContext()).getByCode(targetCurrencyCode, isFavoritesOn) != null) { // Target currency
            selectInSpinner(components.getSpinnerTargetCurrency(),
                    Currencies.getInstance(getApplicationContext()).getByCode(targetCurrencyCode, isFavoritesOn));
        } else if (Currencies.getInstance(getApplicationContext()).getByCode(currencyService.getPreferedTargetCurrencyCodeA3(), isFavoritesOn) != null) {
            selectInSpinner(components.getSpinnerTargetCurrency(),
                    Currencies.getInstance(getApplicationContext()).getByCode(currencyService.getPreferedTargetCurrencyCodeA3(), isFavoritesOn));
        } else if (Currencies.getInstance(getApplicationContext()).getCurrencies(isFavoritesOn).size() > 1) {
            components.getSpinnerTargetCurrency().setSelection(1, true);
        } else {
            components.getSpinnerTargetCurrency().setSelection(0, true);
        }
    }

    private void selectInSpinner(Spinner spinner, UnitVO unitVO) {
        UnitVO currentUnit = (UnitVO) spinner.getSelectedItem();
        // setSelection is skipped when the spinner already shows that code, which avoids a
        // redundant selection event. This expects a selected item, and it expects the unit's
        // getPosition to match its index in the spinner's adapter.
        if (!unitVO.getCode().equals(currentUnit.getCode())) {
            spinner.setSelection(unitVO.getPosition(), true);
        }
    }

    public CurrencyService getCurrencyService() {
        return currencyService;
    }

    public CalculatorService getCalculatorService() {
        return calculatorService;
    }

    public UnitVO getSourceCurrencyUnitVO() {
        return sourceCurrencyUnitVO;
    }

    public UnitVO getTargetCurrencyUnitVO() {
        return targetCurrencyUnitVO;
    }

    public void updateFavorites(boolean isChecked) {
        // Enabling favorites with fewer than two is refused: a message is shown and the switch is
        // set back. That setChecked(false) call raises the switch's change listener again.
        if (isChecked && Currencies.getInstance(getApplicationContext()).countFavoriteCurrencies() < 2) {
            UiUtils.displayShortNotificationMessage(getApplicationContext(), R.string.msg_err_not_enaugh_favorite_currencies);
            components.getFavoritesSwitch().setChecked(false);
        } else {
            SettingsUtils.getInstance().setFavoritesEnabled(getApplicationContext(), isChecked);
            if (isChecked) {
                // The favorite units are reloaded only when favorites are being turned on, before
                // the lists are rebuilt from them.
                Currencies.getInstance(getApplicationContext()).reloadFavoriteUnits();
            }
            reloadCurrenciesInAllLists();
        }
    }

    private void reloadCurrenciesInAllLists() {
        // The codes stay null when either side is unset. The select methods then go straight to
        // the preferred codes.
        String tempSourceCode = null;
        String tempTargetCode = null;
        if (sourceCurrencyUnitVO != null && targetCurrencyUnitVO != null) {
            tempSourceCode = sourceCurrencyUnitVO.getCode();
            tempTargetCode = targetCurrencyUnitVO.getCode();
        }
        setUnitSpinnerAdapters();
        setListAllCurrenciesAdapter();

        selectCurrencyInSourceSpinner(tempSourceCode);
        selectCurrencyInTargetSpinner(tempTargetCode);
    }

    private void checkAndSetFavoritesFlag() {
        boolean isFavoritesOn = SettingsUtils.getInstance().isFavoritesEnabled(getApplicationContext());
        // Same minimum of two favorites that updateFavorites enforces. With fewer, the saved
        // setting is switched off so the lists are built from all currencies.
        if (isFavoritesOn && Currencies.getInstance(getApplicationContext()).countFavoriteCurrencies() < 2) {
            SettingsUtils.getInstance().setFavoritesEnabled(getApplicationContext(), false);
        }
    }

    public void sourceValueChanged(String newText) {
        // Non-empty text shows the real value views and hides the placeholders, and it converts
        // only while conversionRequired is set.
        if (StringUtils.isNotEmpty(newText)) {
            components.getTextViewSourceValue().setVisibility(View.VISIBLE);
            components.getTextViewTargetValue().setVisibility(View.VISIBLE);
            components.getTextViewSourceValuePlaceholder().setVisibility(View.GONE);
            components.getTextViewTargetValuePlaceholder().setVisibility(View.GONE);
            try {
                if (conversionRequired)
                    lazyUpdateTargetValue(calculatorService.getIntermediateValue());
            } catch (DivisionByZeroException e) {
                // On division by zero, an empty string is passed to lazyUpdateTargetValue in place
                // of the intermediate value.
                lazyUpdateTargetValue("");
            }
        } else { // No need to execute core conversion, source value is empty
            // Empty text shows the placeholders, which hold the one-unit rate, and no conversion
            // runs.
            components.getTextViewSourceValue().setVisibility(View.GONE);
            components.getTextViewTargetValue().setVisibility(View.GONE);
            components.getTextViewSourceValuePlaceholder().setVisibility(View.VISIBLE);
            components.getTextViewTargetValuePlaceholder().setVisibility(View.VISIBLE);
        }
    }

}
