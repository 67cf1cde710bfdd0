/*
 * Draws a single-rate home-screen widget from a JSON snapshot stored under "appData" in the "DATA"
 * shared preferences, then refreshes it from a web service once that snapshot is ten minutes old.
 * onUpdate passes each widget id to updateAppWidget. updateAppWidget renders the cached rate,
 * change, colour and time, then calls updateFromWeb with the stored "updated" epoch seconds, the
 * pair as FROM-TO and the stored salt. updateFromWeb repeats the age check, posts a request signed
 * by getSha1Hex through a shared Volley queue, and on success redraws the widget with the fetched
 * rate and change.
 */
package com.elnelin;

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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class AndroidWidget extends AppWidgetProvider {
    /**
     * Created lazily on the first network refresh, then reused by every widget instance this
     * provider updates in the process.
     */
    private static RequestQueue queue;
    /**
     * Returns the SHA-1 digest of the input's UTF-8 bytes as 40 lowercase hex characters, or null
     * if hashing throws.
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
                // Adding 0x100 forces three hex digits so substring(1) keeps a zero-padded pair:
                // byte 0x0a gives 266, "10a", then "0a"; byte -1 gives 511, "1ff", then "ff".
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
     * Drawing happens later in the response listener, so this returns before the widget changes;
     * any failure is only logged under "wupdateError" and leaves the widget as it was.
     */
    static void updateFromWeb(int updated, String pair, String salt, Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        int currentTimestamp = (int) Instant.now().getEpochSecond();
        // Example: updated 1000 and now 1500 gives 1500 < 1600, so no request is sent; from 1600
        // on it proceeds.
        if(currentTimestamp < updated + 600) return;
        // The application context keeps the long-lived queue from holding on to the short-lived
        // receiver context.
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        String url ="https://rates-service.example/forex/widgets_data.php?pairs="+pair+"&f=1&salt="+salt;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    JSONObject data = responseJson.getJSONObject("data");
                    JSONObject pairData = data.getJSONObject(pair);
                    String rate = pairData.getString("rate");
                    String changing = pairData.getString("changing");
                    Double changing_ios = pairData.getDouble("changing_ios");

                    Date date = new Date();
                    DateFormat dateFormat = new SimpleDateFormat("HH:mm");
                    String dateText = dateFormat.format(date);

                    SharedPreferences sharedPreferences = context.getSharedPreferences("DATA",Context.MODE_PRIVATE);
                    String appDataStr = sharedPreferences.getString("appData", "");
                    JSONObject appDataJson = new JSONObject();
                    // With no stored snapshot appDataJson stays empty, so the label getString
                    // calls below throw and the JSONException handler skips the redraw.
                    if(appDataStr.length() > 0) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("appData",appDataStr);
                        editor.apply();
                        String stored = sharedPreferences.getString("appData", "");
                        appDataJson = new JSONObject(stored);
                    }

                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.android_widget);
                    views.setTextViewText(R.id.wPair, appDataJson.getString("fromCharCode") + "/" + appDataJson.getString("toCharCode"));
                    views.setTextViewText(R.id.wRate, rate);
                    views.setTextViewText(R.id.wChange, changing);
                    // Zero change is grey, negative is red, positive is green; only the sign of
                    // changing_ios matters.
                    views.setTextColor(R.id.wChange, Color.parseColor((changing_ios == 0) ? "#cdcdcd" : ((changing_ios < 0)?"#cd5c5c":"#32cd32")));
                    views.setTextViewText(R.id.wUpdated, appDataJson.getString("24h"));
                    // The clock shows when this response arrived, as HH:mm in the device's default
                    // time zone.
                    views.setTextViewText(R.id.wTime, "\u21bb" + dateText);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
                    // Using appWidgetId as request code gives each widget its own PendingIntent;
                    // FLAG_IMMUTABLE is required on Android 12 and later.
                    views.setOnClickPendingIntent(R.id.wLinearLayout, PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                } catch (JSONException e) {
                    Log.w("wupdateError",e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("wupdateError",error.toString());
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                String time = String.valueOf((int) (Instant.now().getEpochSecond() / 1000L));
                Map<String, String>  params = new HashMap<>();
                // Computed when Volley builds the POST body, from the pair, a fixed string and the
                // time value above, and sent as the field "hash".
                params.put("hash", getSha1Hex(pair + "HASH_SECRET_PLACEHOLDER" + time));
                return params;
            }
        };
        queue.add(stringRequest);
    }
    /**
     * The default stored string has none of the keys read below, so on first run the first
     * getString throws and the catch ends the update with nothing drawn.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("DATA",Context.MODE_PRIVATE);
            String appDataStr = sharedPreferences.getString("appData", "{\"text\":''}");
            JSONObject appDataJson = new JSONObject(appDataStr);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.android_widget);
            views.setTextViewText(R.id.wPair, appDataJson.getString("fromCharCode") + "/" + appDataJson.getString("toCharCode"));
            views.setTextViewText(R.id.wRate, appDataJson.getString("rate"));
            views.setTextViewText(R.id.wChange, appDataJson.getString("changing"));
            // The stored colour must be a string Color.parseColor accepts, such as "#rrggbb".
            views.setTextColor(R.id.wChange, Color.parseColor(appDataJson.getString("color")));
            views.setTextViewText(R.id.wUpdated, appDataJson.getString("24h"));
            views.setTextViewText(R.id.wTime, "\u21bb" + appDataJson.getString("time"));

            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.wLinearLayout, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int updated = appDataJson.getInt("updated");
            int currentTimestamp = (int) Instant.now().getEpochSecond();
            // A fresh snapshot is pushed here; a stale one is not, so the widget keeps its
            // previous content until the web response redraws it.
            if(currentTimestamp < updated + 600) {
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
            updateFromWeb(updated, appDataJson.getString("fromCharCode") + "-" + appDataJson.getString("toCharCode"), appDataJson.getString("salt"), context, appWidgetManager, appWidgetId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each widget id is handled on its own; the network part completes later in Volley's callback.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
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
