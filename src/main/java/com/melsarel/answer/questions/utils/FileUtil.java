package com.melsarel.answer.questions.utils;

/**
 * 与 com.melsarel.green.one.lib.util.FileUtil 同一个类
 */
public class FileUtil extends com.melsarel.green.one.lib.util.FileUtil {
}
