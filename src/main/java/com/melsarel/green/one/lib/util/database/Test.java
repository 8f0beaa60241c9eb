/*
 * Holds a static, parameterless main method whose body is empty.
 */
package com.melsarel.green.one.lib.util.database;

public class Test {
	public static void main() {
	}
}
