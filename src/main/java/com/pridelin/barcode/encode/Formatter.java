/*
 * Transforms one field value before it is written into encoded output.
 */
package com.pridelin.barcode.encode;

interface Formatter {
  String format(String value);
}
