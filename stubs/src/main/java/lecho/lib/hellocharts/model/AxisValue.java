package lecho.lib.hellocharts.model;

/** Stand-in for the hellocharts library (not served by a registry): a labelled place on an axis. */
public class AxisValue {
    private final float value;
    private String label;

    public AxisValue(float value) {
        this.value = value;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
