// Stand-in for MPAndroidChart's Highlight: a selected value; the app only passes it through. Not the real library.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
