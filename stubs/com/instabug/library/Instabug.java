// Stand-in for Instabug (feedback reporting), which is not served here: it only counts how often
// it was invoked.
package com.instabug.library;

public class Instabug {

  private static int sInvokeCount;

  public static void invoke() {
    sInvokeCount++;
  }

  public static int getInvokeCount() {
    return sInvokeCount;
  }
}
