package com.obvifen.lib.view.recycler.refreshrecycler;

public class PullToRefreshRecyclerView {
}
