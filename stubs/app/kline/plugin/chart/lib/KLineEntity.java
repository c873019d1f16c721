package app.kline.plugin.chart.lib;

/**
 * STAND-IN for the K-line chart library's candle (the library is not served by the registries
 * here): one period's prices, volume and times, plus the indicator values KLineUtils computes.
 */
public class KLineEntity {
    private long timestamp;
    private String dateTime, shortDateTime, timeLabel;
    private double open, high, low, close, volume;
    private double ma5, ma10, ma30, bollUp, bollMid, bollDown;

    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public String getShortDateTime() { return shortDateTime; }
    public void setShortDateTime(String shortDateTime) { this.shortDateTime = shortDateTime; }
    public String getTimeLabel() { return timeLabel; }
    public void setTimeLabel(String timeLabel) { this.timeLabel = timeLabel; }
    public double getOpen() { return open; }
    public void setOpen(double open) { this.open = open; }
    public double getHigh() { return high; }
    public void setHigh(double high) { this.high = high; }
    public double getLow() { return low; }
    public void setLow(double low) { this.low = low; }
    public double getClose() { return close; }
    public void setClose(double close) { this.close = close; }
    public double getVolume() { return volume; }
    public void setVolume(double volume) { this.volume = volume; }
    public double getMa5() { return ma5; }
    public double getMa10() { return ma10; }
    public double getMa30() { return ma30; }
    public double getBollUp() { return bollUp; }
    public double getBollMid() { return bollMid; }
    public double getBollDown() { return bollDown; }

    void setMa(double ma5, double ma10, double ma30) {
        this.ma5 = ma5;
        this.ma10 = ma10;
        this.ma30 = ma30;
    }

    void setBoll(double up, double mid, double down) {
        bollUp = up;
        bollMid = mid;
        bollDown = down;
    }
}
