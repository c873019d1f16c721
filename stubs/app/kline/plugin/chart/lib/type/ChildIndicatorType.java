package app.kline.plugin.chart.lib.type;

/** STAND-IN for the chart library's lower-chart indicators; the code is what setChildDraw takes. */
public enum ChildIndicatorType {
    none(-1), macd(0), kdj(1), rsi(2), wr(3);

    private final int code;

    ChildIndicatorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
