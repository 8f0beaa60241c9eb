package com.easemob.util;

public class PathUtil {
}
