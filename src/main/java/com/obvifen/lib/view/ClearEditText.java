package com.obvifen.lib.view;

public class ClearEditText {
}
