/*
 * Static helpers for crop rectangles, where aspect means width divided by height. Each returns the
 * size or edge that gives a rectangle the requested aspect from the edges it is given; for
 * example, heightForWidth(0, 300, 0.75) returns 400.
 */
package com.callarel.vimi.crop.aspect;

import android.graphics.Rect;

public class AspectRatio {
  public static float widthForHeight(float top, float bottom, float aspect) {
    float height = bottom - top;
    return (aspect * height);
  }

  public static float aspectOfRect(Rect r) {
    // The float cast makes this a floating-point division, so a zero-height rect gives infinity or
    // NaN instead of throwing.
    return (float) r.width() / r.height();
  }

  public static float aspectOfEdges(float x1, float y1, float x2, float y2) {
    float width = (x2 - x1);
    float height = (y2 - y1);
    return (width / height);
  }

  /**
   * Keeps right fixed and moves the left edge; topForAspect below does the same for the top, with
   * bottom fixed.
   */
  public static float leftForAspect(float top, float right, float bottom, float aspect) {
    float height = bottom - top;
    return (right - (aspect * height));
  }

  public static float heightForWidth(float left, float right, float aspect) {
    float width = right - left;
    return (width / aspect);
  }

  public static float topForAspect(float left, float right, float bottom, float aspect) {
    float width = right - left;
    return (bottom - (width / aspect));
  }

  public static float rightForAspect(float left, float top, float bottom, float aspect) {
    final float height = bottom - top;
    return (left + (aspect * height));
  }

  public static float bottomForAspect(float left, float top, float right, float aspect) {
    final float width = right - left;
    return top + (width / aspect);
  }
}
