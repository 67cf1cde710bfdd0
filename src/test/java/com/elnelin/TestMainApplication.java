package com.elnelin;

import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

/** Robolectric's application: RN's native loader has no native libraries to load on the JVM. */
public class TestMainApplication extends MainApplication {
  @Override
  public void onCreate() {
    // Must come before super.onCreate, which initialises SoLoader.
    SoLoader.setInTestMode();
    super.onCreate();
  }

  /** The native module of that name from the packages that the RN host hands its instance manager. */
  NativeModule nativeModule(ReactApplicationContext context, String name) {
    // Returns null when no package makes a module of that name. For SharedStoragePackage every
    // call builds a new module.
    for (ReactPackage reactPackage : getReactNativeHost().getReactInstanceManager().getPackages()) {
      if (reactPackage instanceof TurboReactPackage) continue; // RN's own, made on demand
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        if (module.getName().equals(name)) return module;
      }
    }
    return null;
  }
}
