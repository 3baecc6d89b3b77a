/*
 * Creates KlikHomeImageSliderAdapter instances through two static factories and keeps the
 * inherited context field in step with the Context given at creation or passed later to rebind.
 */
package com.ixdalix.android.domain.klikhome.adapter;

import android.content.Context;

public final class KlikHomeImageSliderAdapter_
  extends KlikHomeImageSliderAdapter
{
  private Context context_;
  private Object rootFragment_;

  private KlikHomeImageSliderAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private KlikHomeImageSliderAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static KlikHomeImageSliderAdapter_ getInstance_(Context context) {
    return new KlikHomeImageSliderAdapter_(context);
  }

  public static KlikHomeImageSliderAdapter_ getInstance_(Context context, Object rootFragment) {
    return new KlikHomeImageSliderAdapter_(context, rootFragment);
  }

  /**
   * Copies context_ into the parent's context field. Both constructors and rebind call this after
   * setting context_, so the parent always holds the latest Context.
   */
  private void init_() {
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
