package com.obvifen.lib.homepage.message.model;

/**
 * 一组表情（聊天输入区表情面板的一页签）
 */
public class EmojiconGroupEntity {
}
