package com.obvifen.lib.homepage.message.model.impl;

public class MessageImpl {
}
