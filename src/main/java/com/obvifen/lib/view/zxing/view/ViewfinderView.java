package com.obvifen.lib.view.zxing.view;

public class ViewfinderView {
}
