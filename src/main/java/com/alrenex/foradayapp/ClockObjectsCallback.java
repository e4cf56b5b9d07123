/*
 * Lets a component hand out the shared Clock without knowing who owns it.
 */
package com.alrenex.foradayapp;

import com.alrenex.foradayapp.ui.Clock;

public interface ClockObjectsCallback {
  Clock getClock();
}
