package com.easemob.chat;

public class TextMessageBody {
}
