/*
 * Callback for telling a listener that its underlying data changed.
 */
package com.alrenex.foradayapp;

public interface NotifyDataSetChangedListener {
  void notifyDataSetChangedCallback();
}
