/*
 * Holds one newline-free slice of a text, with its start index and an end index into the original
 * text.
 */
package com.calvetro.spanez.models;

public class P {

  private final String content;
  private final int startIndex;
  private final int endIndex;

  P(String text, int startIndex, int end){
    this.content = text.substring(startIndex, end);
    this.startIndex = startIndex;
    // End drops by one only at the text's end; for "ab\ncd", P(0,2) ends at 2 and P(3,5) ends at
    // 4.
    this.endIndex = text.length() == end ? end - 1 : end;
  }

  public String getContent() {
    return content;
  }

  public int getStart(){
    return startIndex;
  }

  public int getEnd(){
    return endIndex;
  }
}
