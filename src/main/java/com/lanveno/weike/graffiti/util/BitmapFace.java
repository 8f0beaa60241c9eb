/*
 * Declares an empty class with no fields or methods.
 */
package com.lanveno.weike.graffiti.util;

public class BitmapFace {

}
