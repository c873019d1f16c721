package app.kline.plugin.chart.lib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** STAND-IN for the chart library's number texts (locale-free: "." and no grouping). */
public class NumberFormatUtil {

    /** The price with exactly that many decimals, rounded half up. */
    public static String formatPrice(double price, int decimals) {
        return BigDecimal.valueOf(price).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /** The volume rounded to at most 4 decimals, as a plain number. */
    public static String formatVolume(double volume) {
        return BigDecimal.valueOf(volume).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
