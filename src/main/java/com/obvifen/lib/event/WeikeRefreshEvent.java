/*
 * Refresh event made by build() and then one of two chained mutators, which set type 0 or 1 and
 * attach no message or payload.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

/**
 * 微课刷新事件  更新收藏失败/点赞失败   分析结果出来   转码结果出来  评论个数刷新
 */

public class WeikeRefreshEvent extends BaseEvent {
    public static final int TYPE_REFRESH_WEIKE = 0;
    public static final int TYPE_REFRESH_QUESTION_DETAIL_WEIKE = 1;


    public static WeikeRefreshEvent build() {
        return new WeikeRefreshEvent();
    }

    public WeikeRefreshEvent refreshWeike() {
        setType(TYPE_REFRESH_WEIKE);
        return this;
    }

    public WeikeRefreshEvent refreshQuestionDetailWeike() {
        setType(TYPE_REFRESH_QUESTION_DETAIL_WEIKE);
        return this;
    }
}
