/*
 * Shared helpers for contact encoders. trim turns blank input into null, and the two append
 * helpers write each kept value as key:value plus a delimiter into the encoded builder, while
 * mirroring the readable value, one per line, into a display builder. Subclasses implement encode
 * and build their output with these helpers.
 */
package com.pridelin.barcode.encode;

import java.util.Collection;
import java.util.HashSet;

abstract class ContactEncoder {

  /**
   * Returns null for null or whitespace-only input, so callers can skip empty fields with a single
   * null check.
   */
  static String trim(String s) {
    if (s == null) {
      return null;
    }
    String result = s.trim();
    return result.length() == 0 ? null : result;
  }

  static void doAppend(StringBuilder builder,
                       StringBuilder displayBuilder,
                       String key,
                       String value,
                       Formatter formatter,
                       char delimiter) {
    String newValue = trim(value);
    if (newValue != null) {
      // Example: key TEL, value " 555 ", delimiter ';' and a formatter that returns its input give
      // TEL:555; in builder and 555 followed by a newline in displayBuilder.
      builder.append(key).append(':').append(formatter.format(newValue)).append(delimiter);
      displayBuilder.append(newValue).append('\n');
    }
  }

  /**
   * Duplicates are detected after trimming. fieldFormatter formats the encoded value and must not be
   * null; a null displayFormatter leaves the display value raw.
   */
  static void doAppendUpToUnique(StringBuilder builder,
                                 StringBuilder displayBuilder,
                                 String key,
                                 Iterable<String> newValues,
                                 int max,
                                 Formatter displayFormatter,
                                 Formatter fieldFormatter,
                                 char delimiter) {
    if (newValues != null) {
      int i = 0;
      Collection<String> uniques = new HashSet<>(2);
      for (String newValue : newValues) {
        newValue = trim(newValue);
        if (newValue != null && !uniques.contains(newValue)) {
          builder.append(key).append(':').append(fieldFormatter.format(newValue)).append(delimiter);
          displayBuilder.append(displayFormatter == null ? newValue : displayFormatter.format(newValue)).append('\n');
          // Only appended values are counted, so with max 2 and values a, " a", b, c it writes a
          // and b and then stops. A max of 0 or less never matches and sets no limit.
          if (++i == max) {
            break;
          }
          uniques.add(newValue);
        }
      }
    }
  }

  abstract String[] encode(Iterable<String> names,
                           String pronunciation,
                           Iterable<String> phoneNumbers,
                           Iterable<String> emails,
                           Iterable<String> addresses,
                           String note,
                           String org);
}
