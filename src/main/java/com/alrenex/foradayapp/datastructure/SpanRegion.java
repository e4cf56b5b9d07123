package com.alrenex.foradayapp.datastructure;

import com.alrenex.foradayapp.util.ClockUtil;
import com.alrenex.foradayapp.util.Lawg;

/**
 * A {@link SpanRegion} represents the region in the Clock that is from a start time to an end time
 */
public class SpanRegion {

  private static final Lawg L = Lawg.newInstance(SpanRegion.class.getSimpleName());

  public float startMinutes;
  public float endMinutes;
  public float startAngle;
  public float endAngle;
  public float sweepMinutes;
  public float sweepAngle;

  /**
   * Angles are derived once here. Changing the public minute fields later does not update them.
   */
  public SpanRegion(float startMinutes, float endMinutes) {
    this.startMinutes = startMinutes;
    this.endMinutes = endMinutes;

    this.startAngle = ClockUtil.getAndroidAngleFromMinutes(this.startMinutes);
    this.endAngle = ClockUtil.getAndroidAngleFromMinutes(this.endMinutes);

    // Negative when endMinutes is before startMinutes. For example, start 60 and end 150 give 90.
    this.sweepMinutes = this.endMinutes - this.startMinutes;
    this.sweepAngle = ClockUtil.getSweepAngleAmountFromMinutes(this.sweepMinutes);
  }
}
