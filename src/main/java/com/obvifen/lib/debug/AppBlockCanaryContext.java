package com.obvifen.lib.debug;

public class AppBlockCanaryContext {
}
