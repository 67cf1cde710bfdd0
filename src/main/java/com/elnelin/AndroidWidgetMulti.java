/*
 * Draws a home-screen widget of up to five currency rows, each with a label, pair code, rate,
 * coloured change and small line chart, from the "appData" snapshot in the "DATA" shared
 * preferences, and refreshes the rows from a web service once that snapshot is ten minutes old.
 * updateAppWidget walks the five slot suffixes, renders each stored pair and collects its FROM-TO
 * code. It then hands the comma-joined codes to updateFromWeb, which posts one signed request
 * through a shared Volley queue and rebuilds every row from the response. Both paths turn point
 * arrays into bitmaps through genChart.
 */
package com.elnelin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidplot.Plot;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class AndroidWidgetMulti extends AppWidgetProvider {
    /**
     * Created lazily on the first network refresh and shared by every instance of this provider in
     * the process.
     */
    private static RequestQueue queue;
    /**
     * Renders an off-screen 200x140 XYPlot and returns its drawing cache as the chart bitmap. The
     * plot is never attached to a window, so measure and layout are called by hand to size it
     * before the cache is read. color is an RGB triple read at indices 0 to 2; points are y values
     * plotted against their array index.
     */
    static Bitmap genChart(Context ctx, int[] color, Number[] points) {
        XYPlot plot = new XYPlot(ctx, "");
        plot.measure(200, 140);
        plot.layout(0,0,200,140);
        plot.setDrawingCacheEnabled(true);

        plot.getBackgroundPaint().setColor(Color.TRANSPARENT);
        plot.setBorderStyle(Plot.BorderStyle.NONE, null, null);
        plot.setBorderPaint(null);

        // Pins the lower range bound at zero and lets the upper bound scale to the data.
        plot.setRangeBoundaries(0, BoundaryMode.FIXED, 10, BoundaryMode.AUTO);

        plot.getLegend().setVisible(false);

        // Null paints stop grid lines and backgrounds from being drawn, leaving only the series on
        // a transparent bitmap.
        plot.getGraph().setDomainGridLinePaint(null);
        plot.getGraph().getBackgroundPaint().setColor(Color.TRANSPARENT);
        plot.getGraph().setPadding(0,0,0,0);

        // Remove grid
        plot.getGraph().setGridBackgroundPaint(null);
        plot.getGraph().setRangeGridLinePaint(null);

        SimpleXYSeries series = new SimpleXYSeries(Arrays.asList(points), SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "");
        // Solid line in the given colour, with the area under it filled in the same colour at
        // alpha 50 of 255; no vertex points are drawn.
        LineAndPointFormatter seriesFormat = new LineAndPointFormatter(Color.rgb(color[0], color[1], color[2]), null, Color.argb(50, color[0], color[1], color[2]), null);
        Paint paint=seriesFormat.getLinePaint();
        paint.setStrokeWidth(5);
        seriesFormat.setLinePaint(paint);
        plot.addSeries(series, seriesFormat);
        return plot.getDrawingCache();
    }
    /**
     * Hex SHA-1 helper: 40 lowercase hex characters, or null on failure, with 0x100 plus
     * substring(1) zero-padding each byte.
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
     * pair is a comma-separated list such as "AAA-XXX,CCC-XXX". The same 600-second gate applies;
     * the response rebuilds the whole layout, so rows, title and click target are all set again.
     */
    static void updateFromWeb(int updated, String pair, String salt, Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        int currentTimestamp = (int) Instant.now().getEpochSecond();
        if(currentTimestamp < updated + 600) return;
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        String url ="https://rates-service.example/forex/widgets_data.php?pairs="+pair+"&f=9&salt="+salt;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    JSONObject data = responseJson.getJSONObject("data");

                    Date date = new Date();
                    DateFormat dateFormat = new SimpleDateFormat("HH:mm");
                    String dateText = dateFormat.format(date);

                    // updateAppWidget replaces the widget's views with this object entirely, so
                    // every row must be drawn again or hidden here.
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.android_widget_multi);
                    String[] widgetSuffixes = {"", "_second", "_third", "_fourth", "_fifth"};
                    // Row r uses viewIds[r]: label, pair code, rate, change, chart image, and the
                    // row container whose visibility is toggled.
                    int[][] viewIds = {
                            {R.id.wLabel, R.id.wChar, R.id.wRate, R.id.wChange, R.id.wChart, R.id.wRow1},
                            {R.id.wLabel2, R.id.wChar2, R.id.wRate2, R.id.wChange2, R.id.wChart2, R.id.wRow2},
                            {R.id.wLabel3, R.id.wChar3, R.id.wRate3, R.id.wChange3, R.id.wChart3, R.id.wRow3},
                            {R.id.wLabel4, R.id.wChar4, R.id.wRate4, R.id.wChange4, R.id.wChart4, R.id.wRow4},
                            {R.id.wLabel5, R.id.wChar5, R.id.wRate5, R.id.wChange5, R.id.wChart5, R.id.wRow5}
                            };
                    SharedPreferences sharedPreferences = context.getSharedPreferences("DATA",Context.MODE_PRIVATE);
                    String appDataStr = sharedPreferences.getString("appData", "");
                    JSONObject appDataJson = new JSONObject();
                    // Without a stored snapshot the labels are skipped and the "title" lookup
                    // below throws, ending the redraw in the JSONException handler.
                    if(appDataStr.length() > 0) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("appData",appDataStr);
                        editor.apply();
                        String stored = sharedPreferences.getString("appData", "");
                        appDataJson = new JSONObject(stored);
                    }

                    // Rows are filled in the order data.keys() returns, one row per response
                    // entry, so suffixIndex ends as the number of pairs written.
                    int suffixIndex = 0;
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();

                        JSONObject pairData = data.getJSONObject(key);
                        String rate = pairData.getString("rate");
                        String changing = pairData.getString("changing");
                        Double changing_ios = pairData.getDouble("changing_ios");
                        JSONArray chartDataJson = pairData.getJSONArray("chart_data");
                        // Label and pair code come from the stored snapshot and are set only when
                        // that slot has a pair; every row reads the unsuffixed "toCharCode".
                        if(!appDataJson.isNull("pair" + widgetSuffixes[suffixIndex])) {
                            remoteViews.setTextViewText(viewIds[suffixIndex][0], appDataJson.getString("pair" + widgetSuffixes[suffixIndex]));
                            remoteViews.setTextViewText(viewIds[suffixIndex][1], appDataJson.getString("fromCharCode" + widgetSuffixes[suffixIndex])+"/"+appDataJson.getString("toCharCode"));
                        }
                        remoteViews.setTextViewText(viewIds[suffixIndex][2], rate);
                        remoteViews.setTextViewText(viewIds[suffixIndex][3], changing);
                        remoteViews.setTextColor(viewIds[suffixIndex][3], Color.parseColor((changing_ios == 0) ? "#cdcdcd" : ((changing_ios < 0)?"#cd5c5c":"#32cd32")));
                        Number[] points = new Number[chartDataJson.length()];
                        for (int i = 0; i < chartDataJson.length(); i++) {
                            // optDouble yields NaN for a missing or non-numeric entry instead of
                            // throwing.
                            points[i] = chartDataJson.optDouble(i);
                        }
                        // Chart colours match the text colours: 205,205,205 is #cdcdcd, 205,92,92
                        // is #cd5c5c and 50,205,50 is #32cd32.
                        remoteViews.setBitmap(viewIds[suffixIndex][4], "setImageBitmap", genChart(context, (changing_ios == 0) ? new int[]{205, 205, 205} : ((changing_ios < 0)?new int[]{205, 92, 92}:new int[]{50, 205, 50}), points));
                        suffixIndex++;
                    }
                    // Example: a response with three pairs leaves suffixIndex at 3, so rows at
                    // indices 3 and 4 are hidden.
                    if(suffixIndex < 5) {
                        for(int i=suffixIndex; i<5; i++) {
                            remoteViews.setViewVisibility(viewIds[i][5], View.GONE);
                        }
                    }

                    remoteViews.setTextViewText(R.id.wTitle, appDataJson.getString("title"));
                    remoteViews.setTextViewText(R.id.wTime, "\u21bb" + dateText);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
                    remoteViews.setOnClickPendingIntent(R.id.wMain, PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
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
                // Evaluated when Volley builds the POST body; the hash covers the whole
                // comma-joined pair list, a fixed string and this time value.
                String time = String.valueOf((int) (Instant.now().getEpochSecond() / 1000L));
                Map<String, String>  params = new HashMap<>();
                params.put("hash", getSha1Hex(pair + "HASH_SECRET_PLACEHOLDER" + time));
                return params;
            }
        };
        queue.add(stringRequest);
    }
    /**
     * Redraws all five slots from the snapshot, then requests fresh data for the slots that hold a
     * pair. Each slot has its own try, so a slot with a missing or malformed key is logged and
     * keeps only what was set before the failure, while later slots still render; such a slot is
     * not added to updatePairs.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("DATA",Context.MODE_PRIVATE);
            // The default holds none of the keys read here, so all five rows are hidden and the
            // "title" lookup then throws, ending the update with nothing pushed.
            String appDataStr = sharedPreferences.getString("appData", "{\"text\":''}");
            JSONObject appDataJson = new JSONObject(appDataStr);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.android_widget_multi);
            String[] widgetSuffixes = {"", "_second", "_third", "_fourth", "_fifth"};
            int[][] viewIds = {
                    {R.id.wLabel, R.id.wChar, R.id.wRate, R.id.wChange, R.id.wChart, R.id.wRow1},
                    {R.id.wLabel2, R.id.wChar2, R.id.wRate2, R.id.wChange2, R.id.wChart2, R.id.wRow2},
                    {R.id.wLabel3, R.id.wChar3, R.id.wRate3, R.id.wChange3, R.id.wChart3, R.id.wRow3},
                    {R.id.wLabel4, R.id.wChar4, R.id.wRate4, R.id.wChange4, R.id.wChart4, R.id.wRow4},
                    {R.id.wLabel5, R.id.wChar5, R.id.wRate5, R.id.wChange5, R.id.wChart5, R.id.wRow5}
                    };
            ArrayList<String> updatePairs = new ArrayList<String>();
            for(int i=0; i<5; i++) {
                try {
                    if(!appDataJson.isNull("pair" + widgetSuffixes[i])) {
                        remoteViews.setTextViewText(viewIds[i][0],appDataJson.getString("pair" + widgetSuffixes[i]));
                        remoteViews.setTextViewText(viewIds[i][1], appDataJson.getString("fromCharCode" + widgetSuffixes[i]) + "/" + appDataJson.getString("toCharCode"));
                        remoteViews.setTextViewText(viewIds[i][2], appDataJson.getString("rate" + widgetSuffixes[i]));
                        remoteViews.setTextViewText(viewIds[i][3], appDataJson.getString("changing" + widgetSuffixes[i]));
                        remoteViews.setTextColor(viewIds[i][3], Color.parseColor(appDataJson.getString("color" + widgetSuffixes[i])));
                        Double changing_ios = appDataJson.getDouble("changing_ios" + widgetSuffixes[i]);
                        JSONArray chartDataJson = appDataJson.getJSONArray("chart_data" + widgetSuffixes[i]);
                        Number[] points = new Number[chartDataJson.length()];
                        for (int z = 0; z < chartDataJson.length(); z++) {
                            points[z] = chartDataJson.optDouble(z);
                        }
                        remoteViews.setBitmap(viewIds[i][4], "setImageBitmap", genChart(context, (changing_ios == 0) ? new int[]{205, 205, 205} : ((changing_ios < 0)?new int[]{205, 92, 92}:new int[]{50, 205, 50}), points));
                        remoteViews.setViewVisibility(viewIds[i][5], View.VISIBLE);
                        // Collected as FROM-TO with the shared quote code, e.g. "AAA-XXX"; these
                        // become the pairs query value.
                        updatePairs.add(appDataJson.getString("fromCharCode" + widgetSuffixes[i]) + "-" + appDataJson.getString("toCharCode"));
                    } else {
                        remoteViews.setViewVisibility(viewIds[i][5], View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            remoteViews.setTextViewText(R.id.wTitle, appDataJson.getString("title"));
            remoteViews.setTextViewText(R.id.wTime, "\u21bb" + appDataJson.getString("time"));

            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.wMain, pendingIntent);
            } catch (Exception e) {e.printStackTrace();}

            int updated = appDataJson.getInt("updated");
            int currentTimestamp = (int) Instant.now().getEpochSecond();
            // Only a snapshot younger than 600 seconds is pushed; a stale one waits for the web
            // response to redraw the widget.
            if(currentTimestamp < updated + 600) {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
            // With no stored pair there is nothing to request, so no network call is made.
            if (updatePairs.size() > 0) {
                String pairs = String.join(",",updatePairs);
                updateFromWeb(updated, pairs, appDataJson.getString("salt"), context, appWidgetManager, appWidgetId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each widget id is rendered on its own; any network refresh completes later in Volley's
     * callback.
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
