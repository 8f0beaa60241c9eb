package com.obvifen.base;

public class SingleTouchView {
}
