package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description (the library is not served here).
 */
public class Description extends ComponentBase {
}
