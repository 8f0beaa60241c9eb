/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvifen.micro.record.graffiti.util;

public class BitmapFace {
}
