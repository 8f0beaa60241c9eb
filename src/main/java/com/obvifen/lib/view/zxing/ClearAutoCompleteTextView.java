package com.obvifen.lib.view.zxing;

public class ClearAutoCompleteTextView {
}
