package app.kline.plugin.chart.lib.index;

/** STAND-IN for the chart library's indicator settings: the Bollinger band's period and multiplier. */
public class IndexCalculator {
    private int period = 20;
    private double multiplier = 2;

    public int getPeriod() { return period; }
    public void setPeriod(int period) { this.period = period; }
    public double getMultiplier() { return multiplier; }
    public void setMultiplier(double multiplier) { this.multiplier = multiplier; }
}
