package com.pridelin.barcode.helper;

/**
 * Base of the beans read from server JSON.
 */
public class JsonBase {
}
