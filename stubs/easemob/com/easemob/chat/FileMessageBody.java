package com.easemob.chat;

public class FileMessageBody {
}
