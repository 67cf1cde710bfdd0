/*
 * Draws a second single-pair home-screen widget, reading its label, rate, change and colour from
 * the "_third" fields of the JSON cached under "appData" in the "DATA" preferences and inflating
 * android_widget_third. onUpdate renders each id through updateAppWidget, which pushes the cached
 * view only while "updated" is under 600 seconds old, then hands off to updateFromWeb. That method
 * skips the same fresh window and otherwise posts a request with f=3 through a class-wide Volley
 * queue. Its response redraws rate, change, colour and fetch time, while pair label and 24h text
 * still come from the cache.
 */
package com.elnelin;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidWidgetThird extends AppWidgetProvider {
  /**
   * Lazily created and shared by every widget of this class, separately from the other widget
   * classes' queues.
   */
  private static RequestQueue queue;

  /**
   * Hex-encodes the SHA-1 of clearString's UTF-8 bytes as 40 lowercase characters, returning null
   * if digesting throws.
   */
  private static String getSha1Hex(String clearString)
  {
    try
    {
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
      messageDigest.update(clearString.getBytes("UTF-8"));
      byte[] bytes = messageDigest.digest();
      StringBuilder buffer = new StringBuilder();
      for (byte b : bytes)
      {
        // Each byte is lifted into 0x100..0x1ff so the hex form always has three digits, then the
        // first is dropped. For example, 5 becomes 261, "105" and then "05".
        buffer.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
      }
      return buffer.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Refreshes from the network only once the cache is 600 or more seconds old. For example,
   * updated = 5000 blocks any call until second 5600.
   */
  static void updateFromWeb(final int updated, final String pair, final String salt, final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {
    int currentTimestamp = (int) (System.currentTimeMillis() / 1000L);
    int threshold = updated + 600;

    if (currentTimestamp < threshold) {
      return;
    }

    // Uses the application context so the queue outlives the provider's receiver context.
    if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
    // The pair and salt values are placed into the query without encoding. The same pair string is
    // later used as the key under "data".
    String url = "https://api.rates-service.example/forex/widgets_data.php?pairs="+pair+"&f=3&salt="+salt;

    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
      {
        @Override
        public void onResponse(String response) {
          try {
            JSONObject responseJson = new JSONObject(response);
            // A response without "data" or without this pair throws here and the widget keeps its
            // previous view.
            JSONObject pairData = responseJson.getJSONObject("data").getJSONObject(pair);
            String rate = pairData.getString("rate");
            String changing = pairData.getString("changing");
            // Used only to pick the text colour. The displayed change is the "changing" string.
            Double changing_ios = pairData.getDouble("changing_ios");

            Date date = new Date();
            // Shows the local 24-hour time of this response.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String dateText = dateFormat.format(date);

            SharedPreferences pref = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
            String appDataRaw =  pref.getString("appData", "");
            // With no cached JSON this stays empty and the label lookups below throw, so nothing
            // is pushed.
            JSONObject appData = new JSONObject();
            if (appDataRaw.length() > 0) {
              SharedPreferences.Editor editor = pref.edit();
              editor.putString("appData", appDataRaw);
              editor.apply();

              String appDataRawNew =  pref.getString("appData", "");
              appData = new JSONObject(appDataRawNew);
            }

            @SuppressLint("RemoteViewLayout") RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.android_widget_third);
            views.setTextViewText(R.id.wPair, appData.getString("fromCharCode_third") + "/" + appData.getString("toCharCode"));
            views.setTextViewText(R.id.wRate, rate);
            views.setTextViewText(R.id.wChange, changing);
            // A change of 0 is grey, below 0 red and above 0 green. For example, 1.2 picks
            // "#32cd32".
            views.setTextColor(R.id.wChange, Color.parseColor(changing_ios == 0 ? "#cdcdcd" : (changing_ios < 0 ? "#cd5c5c" : "#32cd32")));
            views.setTextViewText(R.id.wUpdated, appData.getString("24h"));
            views.setTextViewText(R.id.wTime, '↻' + dateText);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
            // The widget id as request code keeps PendingIntents distinct per widget when
            // FLAG_UPDATE_CURRENT is applied.
            views.setOnClickPendingIntent(R.id.wLinearLayout, PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            appWidgetManager.updateAppWidget(appWidgetId, views);
          } catch (JSONException e) {
            Log.w("wupdateError", e.toString());
          }
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          Log.w("wupdateError", error.toString());
        }
      }
    ) {
      @Override
      protected Map<String, String> getParams()
      {
        // The seconds are divided by 1000 again, so the hashed time changes every 1000 seconds.
        // Second 1,700,000,999 still gives 1,700,000.
        int ts = (int) (System.currentTimeMillis() / 1000L);
        ts = ts / 1000;

        Map<String, String> params = new HashMap<>();
        // Evaluated when Volley writes the POST body, so the hash reflects send time.
        params.put("hash", getSha1Hex(pair + "YOUR_HASH_SECRET" + ts));
        return params;
      }
    };

    queue.add(stringRequest);
  }


  /**
   * Renders one widget from the cached "_third" fields and triggers a web refresh when due.
   */
  static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

    try {
      SharedPreferences pref = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
      // The fallback has no widget keys, so an empty store makes getString throw and the catch
      // below logs it instead of drawing.
      String appDataRaw =  pref.getString("appData", "{\"text\":''}");
      JSONObject appData = new JSONObject(appDataRaw);

      @SuppressLint("RemoteViewLayout") RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.android_widget_third);
      widget.setTextViewText(R.id.wPair, appData.getString("fromCharCode_third") + "/" + appData.getString("toCharCode"));
      String rate = appData.getString("rate_third");
      widget.setTextViewText(R.id.wRate, rate);
      widget.setTextViewText(R.id.wChange, appData.getString("changing_third"));
      // color_third has to be a string Color.parseColor understands, e.g. "#cd5c5c". Any failure
      // is caught by the outer handler.
      widget.setTextColor(R.id.wChange, Color.parseColor(appData.getString("color_third")));
      widget.setTextViewText(R.id.wUpdated, appData.getString("24h"));
      widget.setTextViewText(R.id.wTime, '↻' + appData.getString("time"));

      // A failure here is printed and the view is still shown without a click target.
      try {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        final PendingIntent appIntent = PendingIntent.getActivity(context, appWidgetId, intent, flags);
        widget.setOnClickPendingIntent(R.id.wLinearLayout, appIntent);
      } catch (Exception e) {
        e.printStackTrace();
      }

      int updated = appData.getInt("updated");
      int currentTimestamp = (int) (System.currentTimeMillis() / 1000L);
      int threshold = updated + 600;
      // Only a cache younger than 600 seconds is drawn directly. Older data waits for the network
      // response.
      if (currentTimestamp < threshold) {
        appWidgetManager.updateAppWidget(appWidgetId, widget);
      }

      // No fetch when the cached rate is empty. For example, codes "GBP" and "JPY" form the key
      // "GBP-JPY".
      if (rate.length() > 0)
        updateFromWeb(updated, appData.getString("fromCharCode_third") + '-' + appData.getString("toCharCode"), appData.getString("salt"), context, appWidgetManager, appWidgetId);
    } catch (Exception e) {
      // Unlike the JSON-only catch in the second widget, any exception ends here as a warning.
      Log.w("wupdateError", e.toString());
    }
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // Each id is redrawn on its own from the same cached JSON.
    for (int appWidgetId : appWidgetIds) {
      updateAppWidget(context, appWidgetManager, appWidgetId);
    }
  }

  @Override
  public void onEnabled(Context context) {
  }

  @Override
  public void onDisabled(Context context) {
  }
}
