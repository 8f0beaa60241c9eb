package com.easemob.chat;

public class MessageBody {
}
