package com.obvifen.lib.view.photoview;

public class PhotoView {
}
