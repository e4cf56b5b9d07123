// Stand-in for Instabug (feedback reporting), which is not served here: a plain stand-in that lets
// the call run.
package com.instabug.library;

public class Instabug {

  public static void invoke() {
  }
}
