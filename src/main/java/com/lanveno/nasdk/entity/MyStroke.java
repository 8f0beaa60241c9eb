/*
 * A pen SDK stroke that also keeps its own list of the dots the base class accepted, plus a pen
 * width that defaults to 1.
 */
package com.lanveno.nasdk.entity;

import java.util.ArrayList;

import kr.dravevel.sdk.ink.structure.Dot;
import kr.dravevel.sdk.ink.structure.Stroke;

public class MyStroke extends Stroke {

    /**
     * Filled only through add, or replaced as a whole through setDots.
     */
    private ArrayList<Dot> dots = null;
    // 笔的粗细
    private int penWidth = 1;

    public MyStroke(int section, int owner, int book, int page) {
        super(section, owner, book, page);
        dots = new ArrayList<>();
    }

    public MyStroke(int section, int owner, int book, int page, int color) {
        super(section, owner, book, page, color);
        dots = new ArrayList<>();
    }

    public MyStroke(int section, int owner, int book, int page, int color, int type) {
        super(section, owner, book, page, color, type);
        dots = new ArrayList<>();
    }

    public int getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(int penWidth) {
        this.penWidth = penWidth;
    }

    public ArrayList<Dot> getDots() {
        return dots;
    }

    public void setDots(ArrayList<Dot> dots) {
        // Later adds append to the list passed in here, not to a copy of it.
        this.dots = dots;
    }

    @Override
    public boolean add(Dot dot) {
        // A dot is recorded locally only when the base class reports success, so this list mirrors
        // the accepted dots in order.
        boolean add = super.add(dot);
        if (add) {
            dots.add(dot);
        }
        return add;
    }

}
