package com.obvifen.lib.view.recycler.section;

public class SectionAdapter {
}
