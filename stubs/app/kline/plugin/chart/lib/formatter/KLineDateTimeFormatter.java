package app.kline.plugin.chart.lib.formatter;

/**
 * STAND-IN for the chart library's date formatter of the long-press selection box, which the
 * stand-in chart does not draw: the chart only keeps it.
 */
public class KLineDateTimeFormatter {
}
