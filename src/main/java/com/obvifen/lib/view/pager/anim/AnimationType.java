package com.obvifen.lib.view.pager.anim;

/**
 * Names five animation kinds: none, color, scale, worm and slide.
 */
public enum AnimationType {
    NONE, COLOR, SCALE, WORM, SLIDE
}
