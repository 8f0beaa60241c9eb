/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvifen.lib.util.customdevice;

public class Models {
}
