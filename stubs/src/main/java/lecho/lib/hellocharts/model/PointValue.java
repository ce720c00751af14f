package lecho.lib.hellocharts.model;

/** Stand-in for the hellocharts library (not served by a registry): one point of a line. */
public class PointValue {
    private final float x;
    private final float y;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
