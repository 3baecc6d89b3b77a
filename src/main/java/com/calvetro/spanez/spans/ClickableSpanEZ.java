/*
 * A ClickableSpan that hands the text it was built with to its listener on each click.
 */
package com.calvetro.spanez.spans;

import android.text.style.ClickableSpan;
import android.view.View;

import com.calvetro.spanez.callbacks.OnSpanClickListener;

public final class ClickableSpanEZ extends ClickableSpan {

  private final OnSpanClickListener spanClickListener;
  private final String text;

  /**
   * The text is fixed at creation and sent unchanged on every click; a null listener makes onClick
   * throw NullPointerException.
   */
  public static ClickableSpan from(OnSpanClickListener spanClickListener, String text){
    return new ClickableSpanEZ(spanClickListener, text);
  }

  private ClickableSpanEZ(OnSpanClickListener spanClickListener, String text) {
    this.spanClickListener = spanClickListener;
    this.text = text;
  }

  @Override public void onClick(View widget) {
    spanClickListener.onSpanClick(text);
  }
}
