/*
 * Re-expresses angles relative to sourceAngle by adding 360 minus the source, then reducing the
 * sum with Etils.betterMod by 360.
 */
package com.alrenex.foradayapp.datastructure;

import com.alrenex.eddie_utils.Etils;

public class AngleNormalizer {

  private float normalizeOffset;
  public float sourceAngle;

  public AngleNormalizer(float angle) {
    normalizeOffset = 360.0f - angle;
    sourceAngle = angle;
  }

  public float normalize(float sweepAngle) {
    return Etils.betterMod(sweepAngle + normalizeOffset, 360.0f);
  }
}
