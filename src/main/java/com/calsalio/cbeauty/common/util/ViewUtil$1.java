/*
 * Animation listener that, when a horizontal slide animation ends, moves the view's real layout
 * position so that it stays where the slide finished.
 */
package com.calsalio.cbeauty.common.util;

import android.view.View;
import android.view.animation.Animation;

final class ViewUtil$1 implements Animation.AnimationListener {
  ViewUtil$1(final View view, final float fromX, final float toX) {
      this.view = view;
      this.fromX = fromX;
      this.toX = toX;
  }
  
  @Override
  public void onAnimationEnd(android.view.animation.Animation animation) {
      // The left edge shifts by fromX minus toX. With fromX 100 and toX 0, the view moves 100
      // pixels right and keeps its width and height.
      int left = view.getLeft() + (int) (fromX - toX);
      int top = view.getTop();
      int width = view.getWidth();
      int height = view.getHeight();
      view.clearAnimation();
      view.layout(left, top, left + width, top + height);
  }
  
  @Override
  public void onAnimationRepeat(android.view.animation.Animation animation) {
  }
  
  @Override
  public void onAnimationStart(android.view.animation.Animation animation) {
  }


      final View view;
      final float fromX;
      final float toX;

}
