package com.easemob.chat;

public class ImageMessageBody {
}
