/*
 * Declares an empty public class with no members.
 */
package com.obvifen.lib.data.local;

public class FileDataSource {
}
