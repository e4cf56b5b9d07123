/*
 * Declares one callback that asks an implementer to show the event input fragment, given a Bundle
 * and a back-stack flag.
 */
package com.alrenex.foradayapp.interfaces;

import android.os.Bundle;

public interface ShowEventInputCallback {
  void showEventInputFragment(Bundle eventBundle, boolean addToBackStack);
}
