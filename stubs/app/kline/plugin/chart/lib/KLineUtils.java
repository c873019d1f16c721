package app.kline.plugin.chart.lib;

import java.util.List;

import app.kline.plugin.chart.lib.index.IndexCalculator;

/**
 * STAND-IN for the chart library's indicator maths. The list is newest first, so a candle's
 * averages run over it and the older candles after it (fewer near the oldest end).
 */
public class KLineUtils {

    /** MA5, MA10, MA30 of the closes, and the Bollinger band of the calculator's period and multiplier. */
    public static void calculate(List<KLineEntity> candles, IndexCalculator calculator) {
        for (int i = 0; i < candles.size(); i++) {
            candles.get(i).setMa(mean(candles, i, 5), mean(candles, i, 10), mean(candles, i, 30));
            int n = Math.min(calculator.getPeriod(), candles.size() - i);
            double mid = mean(candles, i, n), sum = 0;
            for (int j = i; j < i + n; j++) {
                sum += Math.pow(candles.get(j).getClose() - mid, 2);
            }
            double width = calculator.getMultiplier() * Math.sqrt(sum / n);
            candles.get(i).setBoll(mid + width, mid, mid - width);
        }
    }

    private static double mean(List<KLineEntity> candles, int from, int period) {
        int to = Math.min(from + period, candles.size());
        double sum = 0;
        for (int j = from; j < to; j++) {
            sum += candles.get(j).getClose();
        }
        return sum / (to - from);
    }
}
