/*
 * Wraps a server reply whose single payload, content, is one full HomeWorkEntity.
 */
package com.melsarel.green.one.entity;

public class TimerHomeworkGetResponseEntity extends BaseResponseEntity {

    private HomeWorkEntity content;

    public HomeWorkEntity getContent() {
        return content;
    }

    public void setContent(HomeWorkEntity content) {
        this.content = content;
    }
}
