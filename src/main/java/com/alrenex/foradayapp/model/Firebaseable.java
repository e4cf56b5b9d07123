package com.alrenex.foradayapp.model;

import java.util.Map;

/**
 * Objects that implement Firebaseable can be converted to a map and written to Firebase.
 */
public interface Firebaseable {

  public void updateFirebase();
  /**
   * Keys become child names written under the object's node.
   */
  public Map<String, Object> toMap();

}
