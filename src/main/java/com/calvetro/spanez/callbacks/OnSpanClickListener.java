package com.calvetro.spanez.callbacks;

/**
 * Receives the text a ClickableSpanEZ was created with, each time that span is clicked.
 */
public interface OnSpanClickListener {

  /// Triggered when a clickable span is clicked.
  void onSpanClick(String text);
}
