/*
 * Robolectric tests for the K-line chart platform view that a Flutter plugin provides. A
 * FlutterEngine with the plugin added creates the view by its type, and a MethodChannel on the
 * plugin's channel plays the Dart side: it sends setParam calls and receives calls back from the
 * view. The tests check how creation params and later calls map to the chart's data, colours,
 * locale and settings. They also check that calls are ignored while the view is detached and that
 * a long press reports its state over the channel. The default time zone is forced to UTC for each
 * test and then restored.
 */
package app.kline.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.kline.plugin.KLineColorRes;
import app.kline.plugin.chart.lib.KLineEntity;
import app.kline.plugin.chart.lib.type.ChildIndicatorType;
import app.kline.plugin.chart.lib.type.MainIndicatorType;
import app.kline.plugin.chart.lib.view.KLineChartView;
import im.sdk.core.utils.DensityUtil;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

@RunWith(RobolectricTestRunner.class)
public class KLinePlatformViewTest {
    /**
     * Must match the channel name the plugin registers, otherwise no setParam call reaches the
     * view.
     */
    private static final String CHANNEL = "com.zb.plugin/zb_transaction";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before setUp changes the default, so that tearDown
     * can restore the original zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private FlutterEngine engine;
    private MethodChannel dart;

    @Before
    public void setUp() {
        // Makes date and time labels independent of the host machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        engine = new FlutterEngine(context);
        engine.addPlugin(new KLinePlugin());
        dart = new MethodChannel(engine.getDartMessenger(), CHANNEL);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** count candles a minute apart from 2024-01-01 00:00 UTC, oldest first; closes 100, 101, ... rising. */
    private static List<List<Object>> candles(int count) {
        List<List<Object>> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The fifth value is the close, so the newest row (i = 20) has close 120, and rows are
            // 60 s apart. The last value is the volume, given as a string.
            rows.add(List.of(1704067200L + 60 * i, 99.5 + i, 101 + i, 99 + i, 100 + i, "12.345678"));
        }
        return rows;
    }

    private KLineChartView create(Map<String, Object> params) {
        // Goes through the engine's registered factory with a view id and params, as Flutter
        // would, and returns the underlying Android view.
        PlatformView view = engine.createPlatformView(KLinePlugin.VIEW_TYPE, 1, params);
        return (KLineChartView) view.getView();
    }

    private void send(String paramName, Object value) {
        Map<String, Object> args = new HashMap<>();
        args.put("paramName", paramName);
        args.put("value", value);
        // No result callback is passed, and the assertions that follow each send rely on the call
        // having been handled already.
        dart.invokeMethod("setParam", args, null);
    }

    private int color(int res) {
        return context.getColor(res);
    }

    private static int background(View chart) {
        return ((ColorDrawable) chart.getBackground()).getColor();
    }

    @Test
    public void createdThroughTheFactoryWithCreationParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("marketChartData", candles(21));
        params.put("themeState", 1);
        params.put("upDownState", 1);
        params.put("localizedType", "en");
        params.put("priceDecimal", 2);
        params.put("amountDecimal", 3);
        params.put("masterLineType", 0);
        params.put("masterIndexType", 3);
        params.put("assistIndexType", 2);
        params.put("bottomDateFormat", "HH:mm");
        KLineChartView chart = create(params);

        assertEquals(21, chart.getAdapter().getCount());
        // Item 0 holds the close 120, which belongs to the last input row: the adapter keeps
        // candles newest first.
        KLineEntity newest = chart.getAdapter().getItem(0);
        assertEquals(120, newest.getClose(), 0);
        assertEquals("2024-01-01 00:20", newest.getDateTime());
        // The newest row is 20 minutes after the first one. dateTime uses a fixed full pattern,
        // while the label follows bottomDateFormat HH:mm.
        assertEquals("00:20", newest.getTimeLabel());
        // The volume string 12.345678 is rounded to four places, independently of amountDecimal 3.
        assertEquals(12.3457, newest.getVolume(), 0);
        // The band of the newest 20 closes (101..120): the oldest candle is left out.
        double sd = Math.sqrt(33.25);
        // 33.25 is the population variance of 20 consecutive integers, (20² − 1) / 12, and the
        // middle band is their mean, (101 + 120) / 2 = 110.5.
        assertEquals(110.5, newest.getBollMid(), 1e-9);
        assertEquals(110.5 + 2 * sd, newest.getBollUp(), 1e-9);
        assertEquals(110.5 - 2 * sd, newest.getBollDown(), 1e-9);

        // themeState 1 selects the light background and text colour. upDownState 1 maps red to the
        // up colour and green to the accent line.
        assertEquals(color(KLineColorRes.BACKGROUND_LIGHT), background(chart));
        assertEquals(color(KLineColorRes.TEXT_LIGHT), chart.getSetting("textColor"));
        assertEquals(color(KLineColorRes.UP_COLOR), chart.getSetting("redColor"));
        assertEquals(color(KLineColorRes.ACCENT_LINE), chart.getSetting("greenColor"));
        // localizedType changes the locale of the app resources' configuration, not only the
        // chart's.
        assertEquals(Locale.ENGLISH, context.getResources().getConfiguration().locale);
        assertEquals(2, chart.getSetting("priceDecimal"));
        assertEquals(3, chart.getSetting("amountDecimal"));
        // masterLineType 0 turns on line mode, masterIndexType 3 selects BOLL, and assistIndexType
        // 2 selects KDJ.
        assertEquals(true, chart.getSetting("mainDrawLine"));
        assertEquals(MainIndicatorType.boll, chart.getSetting("mainIndicatorType"));
        assertEquals(ChildIndicatorType.kdj.getCode(), chart.getSetting("childDraw"));
        // The right margin: the last price's text width at size 14, plus 30, as dp.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14);
        // The int from dip2px is cast back to float because the setting is compared as a float.
        assertEquals((float) DensityUtil.dip2px(context, paint.measureText("120.00") + 30), chart.getSetting("rightWidth"));
    }

    @Test
    public void withoutParamsTheDefaultsHoldAndTheChartIsEmpty() {
        // A null params map must not fail. The defaults are then a dark background, red mapped to
        // the accent line, 8 price decimals and the simplified Chinese locale.
        KLineChartView chart = create(null);

        assertEquals(0, chart.getAdapter().getCount());
        assertEquals(color(KLineColorRes.BACKGROUND_DARK), background(chart));
        assertEquals(color(KLineColorRes.ACCENT_LINE), chart.getSetting("redColor"));
        assertEquals(8, chart.getSetting("priceDecimal"));
        assertEquals(Locale.SIMPLIFIED_CHINESE, context.getResources().getConfiguration().locale);
    }

    @Test
    public void methodCallsUpdateTheChartButNotWhileDetached() {
        // The chart is created with an empty map and then measured and laid out at 600 × 300, so
        // that size-dependent settings such as overScrollRange get real values.
        PlatformView view = engine.createPlatformView(KLinePlugin.VIEW_TYPE, 2, new HashMap<>());
        KLineChartView chart = (KLineChartView) view.getView();
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 300);

        // The format is sent before the data, so the candle labels are built with it.
        send("bottomDateFormat", "mm");
        send("marketChartData", candles(5));
        assertEquals(5, chart.getAdapter().getCount());
        // With format mm, the newest of 5 rows, 4 minutes after the first, is labelled 04.
        assertEquals("04", chart.getAdapter().getItem(0).getTimeLabel());
        // Fewer candles than fit: the over-scroll range also covers the empty slots.
        assertEquals(true, chart.getSetting("lessData"));
        // For example, if one screen fits N candles, the N − 5 empty slots widen the range by (N −
        // 5) candle widths beyond the minimum right width, less half the circle radius.
        float expected = chart.getMinRightWidth() + (chart.getOneScreenMaxCandleSize() - 5) * chart.getCandleWidth()
                - chart.getCircleRadius() / 2;
        assertEquals(expected, (float) chart.getSetting("overScrollRange"), 1e-3);

        send("themeState", 1);
        send("upDownState", 1);
        send("priceDecimal", 4);
        send("masterLineType", 0);
        // Here masterIndexType 1 selects MA and assistIndexType 4 selects WR.
        send("masterIndexType", 1);
        send("assistIndexType", 4);
        send("localizedType", "ko");
        assertEquals(color(KLineColorRes.BACKGROUND_LIGHT), background(chart));
        assertEquals(color(KLineColorRes.UP_COLOR), chart.getSetting("redColor"));
        assertEquals(4, chart.getSetting("priceDecimal"));
        assertEquals(true, chart.getSetting("mainDrawLine"));
        assertEquals(MainIndicatorType.ma, chart.getSetting("mainIndicatorType"));
        assertEquals(ChildIndicatorType.wr.getCode(), chart.getSetting("childDraw"));
        assertEquals(new Locale("ko"), context.getResources().getConfiguration().locale);

        // While detached, both the theme change and the new data are dropped, so the background
        // stays light and the count stays at 5.
        view.onFlutterViewDetached();
        send("themeState", 0);
        send("marketChartData", candles(8));
        assertEquals(color(KLineColorRes.BACKGROUND_LIGHT), background(chart));
        assertEquals(5, chart.getAdapter().getCount());

        // After reattaching, calls are handled again, and the same themeState 0 now gives the dark
        // background.
        view.onFlutterViewAttached(null);
        send("themeState", 0);
        assertEquals(color(KLineColorRes.BACKGROUND_DARK), background(chart));
    }

    @Test
    public void longPressSendsPressStateAndReleaseEndsIt() {
        List<Object> sent = new ArrayList<>();
        // The handler stands in for Dart: it records each incoming call as method=arguments and
        // answers success.
        dart.setMethodCallHandler((call, result) -> {
            sent.add(call.method + "=" + call.arguments);
            result.success(null);
        });
        View chart = create(new HashMap<>());
        long down = SystemClock.uptimeMillis();

        chart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Moves the main looper past the long-press timeout so the view's delayed long-press
        // callback fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertEquals(List.of("isPressState=true"), sent);

        chart.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
        // Lifting the finger sends the false state at once, without any further looper time.
        assertEquals(List.of("isPressState=true", "isPressState=false"), sent);
    }
}
