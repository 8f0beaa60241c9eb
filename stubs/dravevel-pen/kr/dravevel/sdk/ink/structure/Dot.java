// Stand-in for the smart-pen SDK's ink dot (kr.dravevel.sdk, a device SDK not served anywhere).
package kr.dravevel.sdk.ink.structure;

public class Dot {
}
