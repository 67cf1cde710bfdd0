package com.elnelin;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SharedStorage extends ReactContextBaseJavaModule {

  ReactApplicationContext context;

  public SharedStorage(ReactApplicationContext reactContext) {
    super(reactContext);
    context = reactContext;
  }

  @Override
  public String getName() {
    return "SharedStorage";
  }

  @ReactMethod
  public void set(String payload) {
    SharedPreferences.Editor sDefaultPreferences = context.getSharedPreferences("DATA", 0).edit();
    sDefaultPreferences.putString("appData", payload);
    sDefaultPreferences.commit();

    //Android - update widgets
    Intent intentFirst = new Intent(getCurrentActivity().getApplicationContext(), AndroidWidget.class);
    intentFirst.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intentFirst.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getCurrentActivity().getApplicationContext()).getAppWidgetIds(new ComponentName(getCurrentActivity().getApplicationContext(), AndroidWidget.class)));
    getCurrentActivity().getApplicationContext().sendBroadcast(intentFirst);

    Intent intentSecond = new Intent(getCurrentActivity().getApplicationContext(), AndroidWidgetSecond.class);
    intentSecond.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intentSecond.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getCurrentActivity().getApplicationContext()).getAppWidgetIds(new ComponentName(getCurrentActivity().getApplicationContext(), AndroidWidgetSecond.class)));
    getCurrentActivity().getApplicationContext().sendBroadcast(intentSecond);

    Intent intentThird = new Intent(getCurrentActivity().getApplicationContext(), AndroidWidgetThird.class);
    intentThird.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intentThird.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getCurrentActivity().getApplicationContext()).getAppWidgetIds(new ComponentName(getCurrentActivity().getApplicationContext(), AndroidWidgetThird.class)));
    getCurrentActivity().getApplicationContext().sendBroadcast(intentThird);

    Intent intentMulti = new Intent(getCurrentActivity().getApplicationContext(), AndroidWidgetMulti.class);
    intentMulti.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intentMulti.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getCurrentActivity().getApplicationContext()).getAppWidgetIds(new ComponentName(getCurrentActivity().getApplicationContext(), AndroidWidgetMulti.class)));
    getCurrentActivity().getApplicationContext().sendBroadcast(intentMulti);
  }

}
