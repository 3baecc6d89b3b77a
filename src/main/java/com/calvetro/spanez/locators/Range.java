package com.calvetro.spanez.locators;

import com.calvetro.spanez.api.Locator;
import com.calvetro.spanez.models.TargetRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/// Finds a range within a text.
public final class Range implements Locator {

  /// The range to be finded within the text.
  private final TargetRange targetRange;
  /// The result of the search.
  private final List<TargetRange> ranges = new ArrayList<>(1);
  /// When no range has been finded we pass an empty list.
  private final List<TargetRange> empty = Collections.emptyList();

  /**
   * The one result list is built here and returned by every matching locate call, so all callers
   * share it.
   */
  private Range(int start, int end) {
    this.targetRange = TargetRange.from(start, end);
    ranges.add(targetRange);
  }

  /// Creates a Range from a start to an end index.
  public static Range from(int start, int end) {
    // Equal start and end is allowed and marks a single character, since ends are inclusive.
    if (end < start) {
      throw new IllegalArgumentException("The end of the targetRange shouldn't be before the start");
    }
    return new Range(start, end);
  }

  @Override public List<TargetRange> locate(String text) {
    // Both ends must be inside the text: for "hello" (length 5) the range 1..4 matches, but 1..5
    // returns the empty list.
    return targetRange.getStart() < text.length() && targetRange.getEnd() < text.length() ? ranges : empty;
  }
}
