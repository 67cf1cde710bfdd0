/*
 * Supplies a Flipper hook whose initializeFlipper takes its arguments and does nothing.
 */
package com.elnelin;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}
