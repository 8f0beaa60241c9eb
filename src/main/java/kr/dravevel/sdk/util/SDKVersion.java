/*
 * Holds the SDK version as a public, non-final static string any code can reassign.
 */
package kr.dravevel.sdk.util;

public class SDKVersion {

	public static String version = "1.01.0005";
}
