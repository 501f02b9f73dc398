/*
 * Subclasses AndroidX FileProvider unchanged, inheriting all of its behavior.
 */
package com.pridelin.barcode.base;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
