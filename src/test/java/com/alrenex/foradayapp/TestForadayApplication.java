package com.alrenex.foradayapp;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric, which loads no native libraries: Fresco runs without them.
 * Robolectric picks this class as the Application because of its name.
 */
public class TestForadayApplication extends ForadayApplication {

  @Override
  public void onCreate() {
    SoLoader.setInTestMode();
    super.onCreate();
    Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
  }
}
