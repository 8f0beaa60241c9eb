package com.obvifen.lib.homepage.message.model;

public class EmojiconGroupEntity {
}
