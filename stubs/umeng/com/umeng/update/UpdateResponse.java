// Stand-in for Umeng update's description of a new version (never handed out: there is no
// Umeng update service here).
package com.umeng.update;

public class UpdateResponse {
}
