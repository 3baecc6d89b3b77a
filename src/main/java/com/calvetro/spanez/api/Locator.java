package com.calvetro.spanez.api;

import com.calvetro.spanez.models.TargetRange;

import java.util.List;

/// Finds the ranges of a text that a span is applied to.
public interface Locator {

  /// The ranges found within the text; an empty list when there are none.
  List<TargetRange> locate(String text);
}
