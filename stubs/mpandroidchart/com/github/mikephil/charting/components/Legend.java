// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): the legend of a
// chart (the labels and colours of its data sets, drawn along its bottom).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
