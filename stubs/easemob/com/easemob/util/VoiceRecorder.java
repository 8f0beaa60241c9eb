package com.easemob.util;

public class VoiceRecorder {
}
