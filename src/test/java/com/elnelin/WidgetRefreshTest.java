/*
 * Tests widgets whose stored app data is an hour old, so each asks the local rates service,
 * started once for the class, for fresh rates. A widget counts as refreshed once its time text
 * reads the ↻ mark and HH:MM. The tests then check the served rates, change texts and colours, and
 * the tap into MainActivity. They also check that later refreshes start no new Volley dispatcher
 * threads, and that a pair absent from the answer is logged and left blank.
 */
package com.elnelin;

import static com.elnelin.Host.assertTapOpensMainActivity;
import static com.elnelin.Host.put;
import static com.elnelin.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetProvider;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.NetworkDispatcher;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import ratesservice.RatesService;

/** Stale app data: each widget asks the rates service (the stand-in in stubs/) for fresh rates. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS fails beside Conscrypt, and the stand-in serves with it
public class WidgetRefreshTest {
  /**
   * Text colours for a rising, falling and unchanged rate, matched to the sign of each expected
   * change text.
   */
  private static final String GREEN = "#32cd32", RED = "#cd5c5c", GREY = "#cdcdcd";
  private static RatesService service;

  @BeforeClass
  public static void startService() throws Exception {
    service = RatesService.start();
  }

  @AfterClass
  public static void stopService() {
    service.stop();
  }

  /**
   * Waits up to Host.await's 10 s for the time text to fill; on a timeout it is still empty, so
   * the regex check fails here.
   */
  private static View refreshed(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
    View widget = put(provider, layout);
    Host.await(() -> !text(widget, R.id.wTime).isEmpty());
    assertTrue(text(widget, R.id.wTime).matches("\u21bb\\d\\d:\\d\\d"));
    return widget;
  }

  private static void assertRate(View widget, int rate, String expected, int change, String changing, String color) {
    assertEquals(expected, text(widget, rate));
    Host.assertChange(widget, change, changing, color);
  }

  @Test
  public void singlePairWidgetsShowTheServiceRates() throws Exception {
    // The asserted rates differ from the stored ones (WidgetsTest sees EUR/USD 1.0880), so passing
    // shows that the service's answer was applied.
    Host.store(Host.appData(Host.STALE));
    View single = refreshed(AndroidWidget.class, R.layout.android_widget);
    assertEquals("EUR/USD", text(single, R.id.wPair));
    assertEquals("24h", text(single, R.id.wUpdated));
    // The service derives a change from its last two daily rates: previous 1.0000 and last 1.0069
    // give round(0.0069 × 10000) / 100 = 0.69, written +0.69%.
    assertRate(single, R.id.wRate, "1.0903", R.id.wChange, "+0.69%", GREEN);
    assertTapOpensMainActivity(single);

    View second = refreshed(AndroidWidgetSecond.class, R.layout.android_widget_second);
    assertEquals("JPY/USD", text(second, R.id.wPair));
    assertRate(second, R.id.wRate, "0.0066", R.id.wChange, "-0.43%", RED);
    assertTapOpensMainActivity(second);

    View third = refreshed(AndroidWidgetThird.class, R.layout.android_widget_third);
    assertEquals("CHF/USD", text(third, R.id.wPair));
    // An exact zero change is written 0.00%, with no sign.
    assertRate(third, R.id.wRate, "1.1273", R.id.wChange, "0.00%", GREY);
    assertTapOpensMainActivity(third);
  }

  @Test
  public void multiWidgetFillsEachRequestedPairInItsRow() throws Exception {
    Host.store(Host.appData(Host.STALE));
    View widget = refreshed(AndroidWidgetMulti.class, R.layout.android_widget_multi);
    assertEquals("Exchange rates", text(widget, R.id.wTitle));
    assertTapOpensMainActivity(widget.findViewById(R.id.wMain));
    assertEquals("Euro", text(widget, R.id.wLabel));
    assertEquals("EUR/USD", text(widget, R.id.wChar));
    assertRate(widget, R.id.wRate, "1.0903", R.id.wChange, "+0.69%", GREEN);
    assertEquals("JPY/USD", text(widget, R.id.wChar2));
    assertRate(widget, R.id.wRate2, "0.0066", R.id.wChange2, "-0.43%", RED);
    assertEquals("Swiss franc", text(widget, R.id.wLabel3));
    assertRate(widget, R.id.wRate3, "1.1273", R.id.wChange3, "0.00%", GREY);
    // Each filled row gets a chart image; rows 4 and 5 stay GONE because only three pairs are
    // asked for.
    for (int chart : new int[] {R.id.wChart, R.id.wChart2, R.id.wChart3}) {
      assertNotNull(((ImageView) widget.findViewById(chart)).getDrawable());
    }
    assertEquals(View.GONE, widget.findViewById(R.id.wRow4).getVisibility());
    assertEquals(View.GONE, widget.findViewById(R.id.wRow5).getVisibility());
  }

  @Test
  public void laterRefreshesReuseEachProvidersRequestQueue() throws Exception {
    Host.store(Host.appData(Host.STALE));
    refreshEachProvider();
    // Volley's network dispatchers run as threads, so a refresh that built a new request queue
    // would raise this count on the second round.
    long dispatchers = networkDispatchers();
    refreshEachProvider();
    assertEquals(dispatchers, networkDispatchers());
  }

  private static long networkDispatchers() {
    return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
  }

  private static void refreshEachProvider() throws Exception {
    refreshed(AndroidWidget.class, R.layout.android_widget);
    refreshed(AndroidWidgetSecond.class, R.layout.android_widget_second);
    refreshed(AndroidWidgetThird.class, R.layout.android_widget_third);
    refreshed(AndroidWidgetMulti.class, R.layout.android_widget_multi);
  }

  @Test
  public void aPairTheServiceLeavesOutKeepsWhatTheWidgetShows() throws Exception {
    JSONObject appData = Host.appData(Host.STALE);
    // With fromCharCode set to XAU, the widget asks for XAU-USD; the service skips any pair whose
    // codes are not both among its currencies.
    Host.store(appData.put("fromCharCode", "XAU"));
    View widget = put(AndroidWidget.class, R.layout.android_widget);
    // Waits for a wupdateError log entry instead of the time text, then checks that the entry
    // names the pair and that the rate text stayed empty.
    Host.await(() -> !ShadowLog.getLogsForTag("wupdateError").isEmpty());
    assertTrue(ShadowLog.getLogsForTag("wupdateError").get(0).msg.contains("XAU-USD"));
    assertEquals("", text(widget, R.id.wRate));
  }
}
