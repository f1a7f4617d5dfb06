/*
 * Click callback that forwards onClick to the wrapped delegate and does nothing when the delegate
 * is null.
 */
package com.calsalio.cbeauty.common.util;

final class ViewUtil$2 implements MyClickableSpan.OnClickPartText {
  ViewUtil$2(final MyClickableSpan.OnClickPartText delegate) {
      this.delegate = delegate;
  }
  
  @Override
  public void onClick() {
      if (delegate != null)
          delegate.onClick();
  }

    final MyClickableSpan.OnClickPartText delegate;
}
