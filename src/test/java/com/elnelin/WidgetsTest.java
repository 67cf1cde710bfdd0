/*
 * Tests widgets over app data stored zero seconds ago. Each single-pair kind shows its stored
 * pair, rate, change text and colour, and the multi-pair widget fills three rows and hides the
 * other two. With no stored data, every widget keeps the empty texts of its initial layout.
 */
package com.elnelin;

import static com.elnelin.Host.assertChange;
import static com.elnelin.Host.assertTapOpensMainActivity;
import static com.elnelin.Host.put;
import static com.elnelin.Host.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
  @Test
  public void singlePairWidgetShowsStoredPair() throws Exception {
    // Fresh data, so the stored rate 1.0880 is shown, and the time text is a fixed ↻10:15 rather
    // than the current clock.
    Host.store(Host.appData(Host.FRESH));
    View widget = put(AndroidWidget.class, R.layout.android_widget);
    assertEquals("EUR/USD", text(widget, R.id.wPair));
    assertEquals("1.0880", text(widget, R.id.wRate));
    assertChange(widget, R.id.wChange, "+0.12%", "#32cd32");
    assertEquals("24h", text(widget, R.id.wUpdated));
    assertEquals("\u21bb10:15", text(widget, R.id.wTime));
    // BindingTest shows that wLinearLayout is this layout's root, so clicking it is the same as
    // tapping the whole widget.
    assertTapOpensMainActivity(widget.findViewById(R.id.wLinearLayout));
  }

  @Test
  public void secondPairWidgetShowsStoredSecondPair() throws Exception {
    Host.store(Host.appData(Host.FRESH));
    View second = put(AndroidWidgetSecond.class, R.layout.android_widget_second);
    assertEquals("JPY/USD", text(second, R.id.wPair));
    assertEquals("0.0065", text(second, R.id.wRate));
    assertChange(second, R.id.wChange, "-0.31%", "#cd5c5c");
    assertEquals("\u21bb10:15", text(second, R.id.wTime));
    // The second and third widgets are clicked at the root view that put returns.
    assertTapOpensMainActivity(second);
  }

  @Test
  public void thirdPairWidgetShowsStoredThirdPair() throws Exception {
    Host.store(Host.appData(Host.FRESH));
    View third = put(AndroidWidgetThird.class, R.layout.android_widget_third);
    assertEquals("CHF/USD", text(third, R.id.wPair));
    assertEquals("1.1200", text(third, R.id.wRate));
    assertChange(third, R.id.wChange, "0.00%", "#cdcdcd");
    assertEquals("24h", text(third, R.id.wUpdated));
    assertTapOpensMainActivity(third);
  }

  @Test
  public void multiWidgetShowsStoredPairsAndHidesUnusedRows() throws Exception {
    Host.store(Host.appData(Host.FRESH));
    // Three stored pairs fill rows 1 to 3; the layout has five rows, and the unused two must be
    // GONE, not merely empty.
    View widget = put(AndroidWidgetMulti.class, R.layout.android_widget_multi);
    assertEquals("Exchange rates", text(widget, R.id.wTitle));
    assertEquals("\u21bb10:15", text(widget, R.id.wTime));
    assertEquals("Euro", text(widget, R.id.wLabel));
    assertEquals("EUR/USD", text(widget, R.id.wChar));
    assertEquals("1.0880", text(widget, R.id.wRate));
    assertChange(widget, R.id.wChange, "+0.12%", "#32cd32");
    assertEquals("Japanese yen", text(widget, R.id.wLabel2));
    assertEquals("JPY/USD", text(widget, R.id.wChar2));
    assertChange(widget, R.id.wChange2, "-0.31%", "#cd5c5c");
    assertEquals("CHF/USD", text(widget, R.id.wChar3));
    assertChange(widget, R.id.wChange3, "0.00%", "#cdcdcd");
    for (int chart : new int[] {R.id.wChart, R.id.wChart2, R.id.wChart3}) {
      assertEquals(true, ((ImageView) widget.findViewById(chart)).getDrawable() != null);
    }
    for (int row : new int[] {R.id.wRow1, R.id.wRow2, R.id.wRow3}) {
      assertEquals(View.VISIBLE, widget.findViewById(row).getVisibility());
    }
    assertEquals(View.GONE, widget.findViewById(R.id.wRow4).getVisibility());
    assertEquals(View.GONE, widget.findViewById(R.id.wRow5).getVisibility());
    assertTapOpensMainActivity(widget.findViewById(R.id.wMain));
  }

  @Test
  public void withoutAppDataEachWidgetKeepsItsInitialLayout() {
    // This test stores nothing, and Robolectric starts each test with empty preferences, so every
    // widget updates with no appData.
    View[] widgets = {
        put(AndroidWidget.class, R.layout.android_widget),
        put(AndroidWidgetSecond.class, R.layout.android_widget_second),
        put(AndroidWidgetThird.class, R.layout.android_widget_third),
        put(AndroidWidgetMulti.class, R.layout.android_widget_multi)};
    for (View widget : widgets) {
      assertEquals("", text(widget, R.id.wTime));
      assertEquals("", text(widget, R.id.wRate));
    }
    // Row 1 is still VISIBLE, so without data the multi widget does not collapse its rows.
    assertEquals(View.VISIBLE, widgets[3].findViewById(R.id.wRow1).getVisibility());
  }
}
