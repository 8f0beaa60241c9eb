package com.obvifen.lib.view.progress;

public class CircleLoadingView {
}
