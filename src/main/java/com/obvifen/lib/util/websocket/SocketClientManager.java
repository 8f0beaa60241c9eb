package com.obvifen.lib.util.websocket;

public class SocketClientManager {
}
