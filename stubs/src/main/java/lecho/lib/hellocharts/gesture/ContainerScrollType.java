package lecho.lib.hellocharts.gesture;

/** Stand-in for the hellocharts library (not served by a registry): the direction in which a chart scrolls inside a scrolling parent. */
public enum ContainerScrollType { HORIZONTAL, VERTICAL }
