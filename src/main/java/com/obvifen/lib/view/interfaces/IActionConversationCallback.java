/*
 * Callback for conversation-list actions, each identifying the item by list position.
 */
package com.obvifen.lib.view.interfaces;

public interface IActionConversationCallback {

    /**
     * 切换会话是否置顶
     */
    void switchTopConversation(int position);

    /**
     * 删除会话
     */
    void deleteConversation(int position);
}
