package com.obvifen.base.image;

public class GlideRoundImage {
}
