// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): the text in a
// chart's lower right corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() {
        return text;
    }
}
