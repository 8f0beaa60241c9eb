package com.easemob.util;

public class TextFormater {
}
