/*
 * Creates HomePackageAdapter instances through two static factories and copies the supplied
 * Context into the inherited context field, both at construction and again whenever rebind is
 * called.
 */
package com.ixdalix.android.domain.homepackage.adapter;

import android.content.Context;

public final class HomePackageAdapter_
  extends HomePackageAdapter
{
  private Context context_;
  private Object rootFragment_;

  private HomePackageAdapter_(Context context) {
    this.context_ = context;
    init_();
  }

  private HomePackageAdapter_(Context context, Object rootFragment) {
    this.context_ = context;
    this.rootFragment_ = rootFragment;
    init_();
  }

  public static HomePackageAdapter_ getInstance_(Context context) {
    return new HomePackageAdapter_(context);
  }

  public static HomePackageAdapter_ getInstance_(Context context, Object rootFragment) {
    return new HomePackageAdapter_(context, rootFragment);
  }

  private void init_() {
    context = context_;
  }

  /**
   * Replaces the stored Context and reruns init_ so the parent's context field follows it; the
   * root object given at construction stays as it was.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
