/*
 * Exposes a React Native module named "SharedStorage" whose set method stores a JSON string from
 * JavaScript as "appData" in the private "DATA" preferences. It then asks each of four widget
 * providers to redraw. Those providers read the same key when updating, so the write is committed
 * before any broadcast is sent.
 */
package com.elnelin;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SharedStorage extends ReactContextBaseJavaModule {

  /**
   * Kept for reaching preferences and the application context for broadcasts.
   */
  ReactApplicationContext context;

  public SharedStorage(ReactApplicationContext reactContext) {
    super(reactContext);
    context = reactContext;
  }

  @Override
  public String getName() {
    // The name JavaScript uses to find this module among the native modules.
    return "SharedStorage";
  }

  @ReactMethod
  public void set(String payload) {
    SharedPreferences.Editor editor = context.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit();
    editor.putString("appData", payload);
    // commit writes synchronously, so providers woken by the broadcasts below already see the new
    // payload.
    editor.commit();

    //Android - update widgets
    Intent intentFirst = new Intent(context.getApplicationContext(), AndroidWidget.class);
    // An explicit intent to the provider class with this action reaches its onUpdate.
    // AppWidgetProvider skips onUpdate when the id array is empty, as it is when no such widget is
    // placed.
    intentFirst.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intentFirst.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), AndroidWidget.class)));
    context.getApplicationContext().sendBroadcast(intentFirst);

    Intent intentSecond = new Intent(context.getApplicationContext(), AndroidWidgetSecond.class);
    intentSecond.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intentSecond.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), AndroidWidgetSecond.class)));
    context.getApplicationContext().sendBroadcast(intentSecond);

    Intent intentThird = new Intent(context.getApplicationContext(), AndroidWidgetThird.class);
    intentThird.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intentThird.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), AndroidWidgetThird.class)));
    context.getApplicationContext().sendBroadcast(intentThird);

    // The multi-pair widget is refreshed the same way from the same stored payload.
    Intent intentMulti = new Intent(context.getApplicationContext(), AndroidWidgetMulti.class);
    intentMulti.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intentMulti.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), AndroidWidgetMulti.class)));
    context.getApplicationContext().sendBroadcast(intentMulti);
  }

}
