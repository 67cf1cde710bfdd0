package com.elnelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowApplication;

import ratesservice.RatesService;

/**
 * Starts the app on the Robolectric host, puts one widget of each kind on the home screen, hands
 * SharedStorage the app data of the JSON file named by -Dapp.data and prints what the widgets show.
 * Not part of the tests: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartExample {
  @Test
  public void start() throws Exception {
    // The widgets ask this service once the data is stale. It is stopped in finally so port 443 is
    // freed even when the run fails.
    RatesService service = RatesService.start();
    try {
      TestMainApplication app = (TestMainApplication) Host.app();
      // Insertion order keeps the printout in the order the widgets were put.
      Map<Class<?>, View> widgets = new LinkedHashMap<>();
      widgets.put(AndroidWidget.class, Host.put(AndroidWidget.class, R.layout.android_widget));
      widgets.put(AndroidWidgetSecond.class, Host.put(AndroidWidgetSecond.class, R.layout.android_widget_second));
      widgets.put(AndroidWidgetThird.class, Host.put(AndroidWidgetThird.class, R.layout.android_widget_third));
      widgets.put(AndroidWidgetMulti.class, Host.put(AndroidWidgetMulti.class, R.layout.android_widget_multi));
      // Android hands an explicit broadcast to the component it names alone; Robolectric to every
      // receiver of its action. So the host takes the receivers off and delivers each one itself.
      for (ShadowApplication.Wrapper receiver : shadowOf((Application) app).getRegisteredReceivers()) {
        app.unregisterReceiver(receiver.broadcastReceiver);
      }

      ReactApplicationContext reactContext = new ReactApplicationContext(app);
      // Same setup as SharedStorageTest, with an activity attached.
      reactContext.onHostResume(Robolectric.setupActivity(Activity.class));
      SharedStorage storage = (SharedStorage) app.nativeModule(reactContext, "SharedStorage");
      // -Dapp.data must name a readable file, or this throws before any broadcast is sent.
      storage.set(new String(Files.readAllBytes(Paths.get(System.getProperty("app.data"))), "UTF-8"));
      // Each update goes once, to a new instance of the receiver named in its intent, as on a
      // device.
      for (Intent sent : shadowOf((Application) app).getBroadcastIntents()) {
        ((BroadcastReceiver) Class.forName(sent.getComponent().getClassName()).getDeclaredConstructor().newInstance())
            .onReceive(app, sent);
      }

      // After 10 s this gives up and prints whatever the widgets show.
      Host.await(() -> widgets.values().stream().noneMatch(widget -> Host.text(widget, R.id.wTime).isEmpty()));
      for (Map.Entry<Class<?>, View> widget : widgets.entrySet()) {
        StringBuilder shown = new StringBuilder(widget.getKey().getSimpleName() + ":");
        print(widget.getValue(), shown);
        System.out.println(shown);
      }
    } finally {
      service.stop();
    }
  }

  private static void print(View view, StringBuilder shown) {
    // Hidden views are skipped along with all their children, e.g. the unused rows of the multi
    // widget.
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) {
      // Prints each text view as its id name and text, e.g. wPair=EUR/USD.
      shown.append(' ').append(view.getResources().getResourceEntryName(view.getId()))
          .append('=').append(((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), shown);
    }
  }
}
