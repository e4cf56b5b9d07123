// Stand-in for UXCam (session recording), which is not served here: starting it does nothing.
package com.uxcam;

public class UXCam {

  public static void startWithKey(String appKey) {}
}
