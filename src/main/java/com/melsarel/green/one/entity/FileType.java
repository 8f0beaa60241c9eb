package com.melsarel.green.one.entity;

/**
 * Package-private, so it is visible only inside com.melsarel.green.one.entity.
 */
enum FileType {
	FILE, DIRECTORY
}
