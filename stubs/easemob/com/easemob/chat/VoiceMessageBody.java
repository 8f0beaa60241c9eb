package com.easemob.chat;

public class VoiceMessageBody {
}
