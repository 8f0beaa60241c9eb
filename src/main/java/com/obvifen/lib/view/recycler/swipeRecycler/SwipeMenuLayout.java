package com.obvifen.lib.view.recycler.swipeRecycler;

public class SwipeMenuLayout {
}
