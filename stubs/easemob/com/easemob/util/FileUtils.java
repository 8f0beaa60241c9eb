package com.easemob.util;

public class FileUtils {
}
