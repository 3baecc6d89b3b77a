package com.calvetro.spanez.models;

/// A range within a text. Both ends are inclusive.
public final class TargetRange {

  private final int start;
  private final int end;

  public static TargetRange from(int start, int end) {
    return new TargetRange(start, end);
  }

  private TargetRange(int start, int end) {
    this.start = start;
    this.end = end;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }
}
