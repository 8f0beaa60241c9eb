package com.obvifen.lib.view.circularImageView;

public class CircularImageView {
}
