package com.easemob.chat;

public class NormalFileMessageBody {
}
