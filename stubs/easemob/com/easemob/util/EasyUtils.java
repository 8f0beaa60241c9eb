package com.easemob.util;

public class EasyUtils {
}
