package lecho.lib.hellocharts.model;

/** Stand-in for the hellocharts library (not served by a registry): a window of chart values, x from left to right and y from bottom to top. */
public class Viewport {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Viewport() {
    }

    public Viewport(Viewport other) {
        set(other);
    }

    public void set(Viewport other) {
        left = other.left;
        top = other.top;
        right = other.right;
        bottom = other.bottom;
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return top - bottom;
    }
}
