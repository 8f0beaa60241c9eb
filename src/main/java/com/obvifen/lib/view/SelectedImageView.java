package com.obvifen.lib.view;

public class SelectedImageView {
}
