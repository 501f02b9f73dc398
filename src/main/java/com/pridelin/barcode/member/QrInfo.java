/*
 * Pairs a rendered code bitmap with the QRCodeEncoder instance that produced it.
 */
package com.pridelin.barcode.member;

import android.graphics.Bitmap;

import com.pridelin.barcode.encode.QRCodeEncoder;

/**
 * A generated code image with the encoder that made it, so the encoder can be reused.
 */
public class QrInfo {
	public Bitmap qrBitmap;
	public QRCodeEncoder encoder;
}
