package com.elnelin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The launcher's part in the tests: app data, widgets on the home screen, and what they show. */
final class Host {
  /**
   * Ages in seconds for appData. STALE is an hour old, which makes widgets ask the rates service;
   * FRESH makes them draw stored values.
   */
  static final int FRESH = 0, STALE = 3600;

  static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /** The app data of src/test/resources/app-data.json, updated that many seconds ago. */
  static JSONObject appData(int age) throws Exception {
    JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/app-data.json")), "UTF-8"));
    // Replaces updated with now minus age, in Unix seconds.
    return data.put("updated", System.currentTimeMillis() / 1000 - age);
  }

  static void store(JSONObject appData) {
    // commit writes synchronously, so the data is in place before the next widget is created and
    // reads it.
    app().getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().putString("appData", appData.toString()).commit();
  }

  /** Puts a widget of that provider on the home screen, which updates it, and returns its view. */
  static View put(Class<? extends AppWidgetProvider> provider, int layout) {
    return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(createWidget(provider, layout));
  }

  static int createWidget(Class<? extends AppWidgetProvider> provider, int layout) {
    return shadowOf(AppWidgetManager.getInstance(app())).createWidget(provider, layout);
  }

  static String text(View widget, int id) {
    return ((TextView) widget.findViewById(id)).getText().toString();
  }

  static void assertTapOpensMainActivity(View tapped) {
    tapped.performClick();
    assertEquals(MainActivity.class.getName(),
        shadowOf((Application) app()).getNextStartedActivity().getComponent().getClassName());
  }

  static void assertChange(View widget, int id, String text, String color) {
    assertEquals(text, text(widget, id));
    // Compares parsed ints, so the case of the hex digits doesn't matter.
    assertEquals(Color.parseColor(color), ((TextView) widget.findViewById(id)).getCurrentTextColor());
  }

  /** Lets the main looper run what the rates service's answers post to it, until done or 10 s. */
  static void await(BooleanSupplier done) throws InterruptedException {
    // Never fails at the deadline, so callers must assert after it returns.
    for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }
}
