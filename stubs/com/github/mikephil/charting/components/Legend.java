// Stand-in for MPAndroidChart's Legend. The replacement chart draws no legend; its only caller
// switches it off.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
