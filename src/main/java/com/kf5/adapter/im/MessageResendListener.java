/*
 * Declares a public class with no fields, methods or constructors.
 */
package com.kf5.adapter.im;

public class MessageResendListener {
}
