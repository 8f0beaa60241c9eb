package com.obvifen.lib.view.pager;

public class PageIndicator {
}
