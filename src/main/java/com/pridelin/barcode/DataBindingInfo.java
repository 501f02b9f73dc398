/*
 * Declares an empty public class with no fields or methods.
 */
package com.pridelin.barcode;

public class DataBindingInfo {
}
