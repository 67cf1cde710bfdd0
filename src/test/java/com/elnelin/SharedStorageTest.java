/*
 * Checks SharedStorage.set: the JSON string lands in the DATA preferences under appData, and one
 * explicit update broadcast goes out per widget provider, whether or not a React activity is
 * attached.
 */
package com.elnelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedStorageTest {
  @Test
  public void setStoresPayloadAndUpdatesEachProviderWithItsWidgets() {
    TestMainApplication app = (TestMainApplication) Host.app();
    // One single-pair widget and two multi-pair widgets; AndroidWidgetSecond and
    // AndroidWidgetThird get none, so their broadcasts must still go out, with an empty id list.
    int[] single = {Host.createWidget(AndroidWidget.class, R.layout.android_widget)};
    int[] multi = {Host.createWidget(AndroidWidgetMulti.class, R.layout.android_widget_multi),
        Host.createWidget(AndroidWidgetMulti.class, R.layout.android_widget_multi)};
    ReactApplicationContext reactContext = new ReactApplicationContext(app);
    // Gives the context a current activity; the second test covers set without one.
    reactContext.onHostResume(Robolectric.setupActivity(Activity.class));

    ((SharedStorage) app.nativeModule(reactContext, "SharedStorage")).set("{\"title\":\"Rates\"}");

    assertEquals("{\"title\":\"Rates\"}", app.getSharedPreferences("DATA", Context.MODE_PRIVATE).getString("appData", null));
    List<Intent> sent = shadowOf((Application) app).getBroadcastIntents();
    Class<?>[] providers = {AndroidWidget.class, AndroidWidgetSecond.class, AndroidWidgetThird.class, AndroidWidgetMulti.class};
    // Expected ids, index by index; a provider without widgets must carry an empty array, because
    // assertArrayEquals fails on a missing extra.
    int[][] ids = {single, {}, {}, multi};
    assertEquals(providers.length, sent.size());
    for (int i = 0; i < providers.length; i++) {
      assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, sent.get(i).getAction());
      assertEquals(providers[i].getName(), sent.get(i).getComponent().getClassName());
      assertArrayEquals(ids[i], sent.get(i).getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }
  }

  @Test
  public void setWithNoActivityAttachedStillUpdatesEachProvider() {
    TestMainApplication app = (TestMainApplication) Host.app();
    ((SharedStorage) app.nativeModule(new ReactApplicationContext(app), "SharedStorage")).set("{\"title\":\"Rates\"}");
    // Four broadcasts, one per provider, even with no widgets placed and no activity attached.
    assertEquals(4, shadowOf((Application) app).getBroadcastIntents().size());
  }
}
