package app.kline.plugin.chart.lib.type;

/** STAND-IN for the chart library's main-chart indicators. */
public enum MainIndicatorType {
    none, ma, ema, boll
}
