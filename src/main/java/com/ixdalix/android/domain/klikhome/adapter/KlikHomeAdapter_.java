/*
 * Creates KlikHomeAdapter instances through two static factories, which record the Context and,
 * optionally, a root object before running init_.
 */
package com.ixdalix.android.domain.klikhome.adapter;

import android.content.Context;

public final class KlikHomeAdapter_
  extends KlikHomeAdapter
{
  private Context context_;
  private Object rootFragment_;

  private KlikHomeAdapter_(Context context) {
    this.context_ = context;
    init_();
  }

  private KlikHomeAdapter_(Context context, Object rootFragment) {
    this.context_ = context;
    this.rootFragment_ = rootFragment;
    init_();
  }

  public static KlikHomeAdapter_ getInstance_(Context context) {
    return new KlikHomeAdapter_(context);
  }

  public static KlikHomeAdapter_ getInstance_(Context context, Object rootFragment) {
    return new KlikHomeAdapter_(context, rootFragment);
  }

  /**
   * Stores the new Context and reruns init_; because init_ does no work here, only context_
   * changes.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private void init_() {
  }

}
