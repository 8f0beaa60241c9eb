package com.obvifen.lib.view.mpchart;

public class XYMarkerView {
}
