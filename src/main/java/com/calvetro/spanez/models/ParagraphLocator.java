/*
 * Splits a text at each '\n' into paragraphs for subclass locators, which must supply locate
 * themselves.
 */
package com.calvetro.spanez.models;

import com.calvetro.spanez.api.Locator;

import java.util.ArrayList;
import java.util.List;

public abstract class ParagraphLocator implements Locator {

  private static final int NOT_FOUND = -1;

  protected List<P> splitIntoParagraphs(String text) {
    List<P> paragraphs = new ArrayList<>();

    int lastStartIndex = 0;
    int indexOfBreak = 0;
    do {
      indexOfBreak = text.indexOf('\n', lastStartIndex);
      int length = indexOfBreak != NOT_FOUND ? indexOfBreak : text.length();
      // Zero-length segments, as from "\n\n" or a leading break, add no paragraph.
      if (length - lastStartIndex > 0) {
        paragraphs.add(new P(text, lastStartIndex, length));
      }
      // After the final break this becomes 0, but the loop then exits.
      lastStartIndex = indexOfBreak + 1;
    } while (indexOfBreak != NOT_FOUND);

    return paragraphs;
  }
}
