/*
 * Lists chart elements: popover, popover line, content, axes, axis labels, guidelines and bottom
 * space.
 */
package be.meltemex.start2run.views.chart

enum class Element {
    POPOVER,
    POPOVER_LINE,

    CONTENT,
    Y_AXIS_LABELS,
    Y_AXIS,
    HORIZONTAL_GUIDELINES,
    X_AXIS_ORIGIN_LABEL,
    X_AXIS_LABELS,
    X_AXIS,
    VERTICAL_GUIDELINES,
    BOTTOM_SPACE
}
