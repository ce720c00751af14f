package lecho.lib.hellocharts.model;

/** Stand-in for the hellocharts library (not served by a registry): one bar of a column, its value and colour. */
public class SubcolumnValue {
    private final float value;
    private final int color;

    public SubcolumnValue(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
