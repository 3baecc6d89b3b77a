/*
 * Builds a SpannableString from a content string and puts it on a single TextView. Each style,
 * foregroundColor or clickable call stores a Locator and a span factory at the same index of two
 * lists. The view is untouched until apply(), which runs every Locator over the content and
 * attaches a new span to each range it finds. Colour resources are resolved when foregroundColor
 * is called, but Locators run only inside apply().
 */
package com.calvetro.spanez;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.calvetro.spanez.api.Locator;
import com.calvetro.spanez.callbacks.OnSpanClickListener;
import com.calvetro.spanez.models.TargetRange;
import com.calvetro.spanez.spans.ClickableSpanEZ;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets a text with spans on a TextView: from(view), then withContent or withCurrentContent, then
 * any number of style, foregroundColor and clickable calls, each applied to the ranges its Locator
 * finds, then apply().
 */
public final class SpanEZ {

  /// Style flag for an underline; combines with Typeface.BOLD and Typeface.ITALIC.
  public static final int UNDERLINE = 4;

  /**
   * Builds one span for a matched range, given that range's text; of the three factories, only the
   * clickable one uses the text.
   */
  private interface SpanFactory {
    Object create(String text);
  }

  private final TextView target;
  private String content = "";
  /**
   * Parallel to factories: index i of one pairs with index i of the other, and add() appends to
   * both so their lengths stay equal.
   */
  private final List<Locator> locators = new ArrayList<>();
  private final List<SpanFactory> factories = new ArrayList<>();
  /**
   * Once any clickable call is made, apply() also installs a movement method on the view.
   */
  private boolean clickable;

  public static SpanEZ from(TextView target) {
    return new SpanEZ(target);
  }

  private SpanEZ(TextView target) {
    this.target = target;
  }

  public SpanEZ withContent(String content) {
    this.content = content;
    return this;
  }

  public SpanEZ withContent(@StringRes int content) {
    return withContent(target.getContext().getString(content));
  }

  /// Keeps the text the view already shows.
  public SpanEZ withCurrentContent() {
    return withContent(target.getText().toString());
  }

  /// Typeface.BOLD, Typeface.ITALIC and UNDERLINE, alone or or-ed together.
  public SpanEZ style(Locator locator, final int flags) {
    // Masking with BOLD_ITALIC (3) keeps only the bold and italic bits. For example, flags 5 (BOLD
    // or UNDERLINE) give typeface 1, so a bold StyleSpan and an UnderlineSpan are both added for
    // the same Locator.
    final int typeface = flags & Typeface.BOLD_ITALIC;
    if (typeface != 0) {
      add(locator, text -> new StyleSpan(typeface));
    }
    if ((flags & UNDERLINE) != 0) {
      add(locator, text -> new UnderlineSpan());
    }
    return this;
  }

  public SpanEZ foregroundColor(Locator locator, @ColorRes int color) {
    final int value = ContextCompat.getColor(target.getContext(), color);
    return add(locator, text -> new ForegroundColorSpan(value));
  }

  public SpanEZ clickable(Locator locator, final OnSpanClickListener listener) {
    clickable = true;
    return add(locator, text -> ClickableSpanEZ.from(listener, text));
  }

  private SpanEZ add(Locator locator, SpanFactory factory) {
    locators.add(locator);
    factories.add(factory);
    return this;
  }

  public void apply() {
    SpannableString spannable = new SpannableString(content);
    for (int i = 0; i < locators.size(); i++) {
      // Locators read the content as it stands at apply(), so withContent may be called after the
      // style calls.
      for (TargetRange range : locators.get(i).locate(content)) {
        // Ends are inclusive, hence the +1: range (2, 4) takes substring(2, 5), the three
        // characters 2 to 4.
        String text = content.substring(range.getStart(), range.getEnd() + 1);
        // The factory makes a separate span object for each range, because setting one span object
        // again moves it to the new range instead of adding a second one.
        spannable.setSpan(factories.get(i).create(text), range.getStart(), range.getEnd() + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    if (clickable) {
      // Without LinkMovementMethod, taps on the text are not delivered to clickable spans.
      target.setMovementMethod(LinkMovementMethod.getInstance());
    }
    target.setText(spannable);
  }
}
