package lecho.lib.hellocharts.model;

/** Stand-in for the hellocharts library (not served by a registry): the shape drawn at each point of a line. */
public enum ValueShape { CIRCLE, SQUARE, DIAMOND }
