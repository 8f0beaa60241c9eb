package com.easemob.chat;

public class EMGroupManager {
}
