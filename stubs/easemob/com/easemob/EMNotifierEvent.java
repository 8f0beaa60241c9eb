package com.easemob;

public class EMNotifierEvent {
}
