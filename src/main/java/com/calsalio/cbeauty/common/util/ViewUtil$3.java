/*
 * Animation listener for a slide-in. When the entrance animation ends, it waits delay milliseconds
 * on the view's message queue, then calls ViewUtil.hideSlideOut to slide the view up by offset
 * pixels.
 */
package com.calsalio.cbeauty.common.util;

import android.view.View;
import android.view.animation.Animation;

final class ViewUtil$3 implements Animation.AnimationListener {
  ViewUtil$3(final View view, final int offset, final int delay) {
      this.view = view;
      this.offset = offset;
      this.delay = delay;
  }
  
  @Override
  public void onAnimationEnd(android.view.animation.Animation animation) {
      view.postDelayed(new Runnable() {
          public void run() {
              ViewUtil.hideSlideOut(view, offset);
          }
      }, delay);
  }
  
  @Override
  public void onAnimationRepeat(android.view.animation.Animation animation) {
  }
  
  @Override
  public void onAnimationStart(android.view.animation.Animation animation) {
  }
    final View view;
    final int offset;
    final int delay;

}
