/*
 * Checks the app shell under Robolectric: the application exposes a SharedStorage native module,
 * and the package's launch intent opens MainActivity.
 */
package com.elnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
  @Test
  public void appRegistersSharedStorageAndLaunchesMainActivity() {
    // Robolectric runs TestMainApplication in place of MainApplication, because it sits in the
    // same package and carries the Test prefix.
    TestMainApplication app = (TestMainApplication) RuntimeEnvironment.getApplication();
    assertTrue(app.nativeModule(new ReactApplicationContext(app), "SharedStorage") instanceof SharedStorage);
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
  }
}
