package lecho.lib.hellocharts.gesture;

/** Stand-in for the hellocharts library (not served by a registry): the zoom directions a chart may be set to; the stand-in charts do not zoom. */
public enum ZoomType { HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL }
