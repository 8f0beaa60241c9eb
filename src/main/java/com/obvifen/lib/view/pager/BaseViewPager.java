package com.obvifen.lib.view.pager;

public class BaseViewPager {
}
