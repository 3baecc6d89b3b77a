package com.calvetro.spanez.locators;

import com.calvetro.spanez.api.Locator;
import com.calvetro.spanez.models.TargetRange;

import java.util.ArrayList;
import java.util.List;

/// Finds a word within a text.
public final class Word implements Locator {

  private static final int NOT_FOUND = -1;

  /// The word to be finded within the text.
  private final String snippet;
  /// Whether to find only the first occurrence or find them all.
  private final boolean findAllOccurrences;

  /// Creates a Word that will find only the first occurrence of that word within the text.
  public static Word findFirst(String snippet) {
    return new Word(snippet, false);
  }

  /// Creates a Word that will find all the occurrences of that word within the text.
  public static Word findAll(String snippet) {
    return new Word(snippet, true);
  }

  private Word(String snippet, boolean findAllOccurrences) {
    this.snippet = snippet;
    this.findAllOccurrences = findAllOccurrences;
  }

  @Override public List<TargetRange> locate(String text) {
    List<TargetRange> list = new ArrayList<>();

    // An empty snippet would match at every index, so a findAll search would never end.
    if(snippet.isEmpty()){
      return list;
    }

    int fromIndex = 0;
    // Ends are inclusive: "cat" found at index 4 gives the range 4..6.
    int end = snippet.length() - 1;
    // The body runs once for findFirst and repeats only for findAll.
    do {
      fromIndex = text.indexOf(snippet, fromIndex);
      if(fromIndex == NOT_FOUND){
        break;
      }
      list.add(TargetRange.from(fromIndex, fromIndex + end));
      // Moving on by one rather than by the snippet length keeps overlapping matches: "aa" in
      // "aaa" gives 0..1 and 1..2.
      fromIndex++;
    }while(findAllOccurrences);

    return list;
  }
}
