package app.kline.plugin.chart.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import app.kline.plugin.chart.lib.KLineEntity;
import app.kline.plugin.chart.lib.adapter.KLineAdapter;
import app.kline.plugin.chart.lib.formatter.KLineDateTimeFormatter;
import app.kline.plugin.chart.lib.type.ChildIndicatorType;
import app.kline.plugin.chart.lib.type.MainIndicatorType;
import app.kline.plugin.chart.lib.util.NumberFormatUtil;

/**
 * STAND-IN for the chart library's K-line chart (a renderer; not served by the registries here): a
 * plain View that keeps every setting it is given (getSetting reads them back by the setter's
 * name), draws the grid, the adapter's candles (newest at the right, rising ones in the red colour,
 * falling ones in the green one, as the library names them) and the last price in the right
 * margin, and reports long presses. setScaleX is the candles' zoom, not the view's transform.
 */
public class KLineChartView extends View implements KLineLongPressHost {
    private static final float CANDLE_WIDTH_DP = 6;
    private final Map<String, Object> settings = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final GestureDetector gestures;
    private KLineAdapter adapter;
    private LongPressListener longPressListener;
    private boolean pressed;

    public KLineChartView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                pressed = true;
                if (longPressListener != null) {
                    longPressListener.onPressStarted();
                }
            }
        });
    }

    /** The value last given to set&lt;name&gt; (name as in the setter, first letter small), or null. */
    public Object getSetting(String name) {
        return settings.get(name);
    }

    private void set(String name, Object value) {
        settings.put(name, value);
        invalidate();
    }

    private Number number(String name, Number fallback) {
        Object value = settings.get(name);
        return value == null ? fallback : (Number) value;
    }

    public KLineAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(KLineAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnChangedListener(this::invalidate);
    }

    @Override
    public void setLongPressListener(LongPressListener listener) {
        longPressListener = listener;
    }

    /**
     * This overrides android.view.View's setScaleX without calling super, so the view's own scale
     * and the value getScaleX returns are left unchanged, unlike a plain View, where setScaleX
     * scales the whole view.
     */
    @Override
    public void setScaleX(float scaleX) { set("scaleX", scaleX); }
    public void setScaleEnable(boolean v) { set("scaleEnable", v); }
    public void setScrollEnable(boolean v) { set("scrollEnable", v); }
    public void setGridRows(int v) { set("gridRows", v); }
    public void setGridColumns(int v) { set("gridColumns", v); }
    public void setScaleXMax(float v) { set("scaleXMax", v); }
    public void setScaleXMin(float v) { set("scaleXMin", v); }
    public void setDateTimeFormatter(KLineDateTimeFormatter v) { set("dateTimeFormatter", v); }
    public void setScrollOnFling(boolean v) { set("scrollOnFling", v); }
    public void setInnerLayerSlidingConflict(boolean v) { set("innerLayerSlidingConflict", v); }
    public void setTouchFollowPoint(boolean v) { set("touchFollowPoint", v); }
    public void setCandleSolid(boolean v) { set("candleSolid", v); }
    public void setCandleHollowSwitch(boolean v) { set("candleHollowSwitch", v); }
    public void setPriceDecimal(int v) { set("priceDecimal", v); }
    public void setAmountDecimal(int v) { set("amountDecimal", v); }
    public void setRightWidth(float v) { set("rightWidth", v); }
    public void setOverScrollRange(float v) { set("overScrollRange", v); }
    public void setLessData(boolean v) { set("lessData", v); }
    public void setMainDrawLine(boolean v) { set("mainDrawLine", v); }
    public void setMainIndicatorType(MainIndicatorType v) { set("mainIndicatorType", v); }
    public void setChildDraw(int code) { set("childDraw", code); }
    public void disableChildDraw() { set("childDraw", ChildIndicatorType.none.getCode()); }
    /** Drops the indicator lines drawn so far; they are drawn again from the current choices. */
    public void clearIndicators() { invalidate(); }
    public void setCircleBackgroundColor(int v) { set("circleBackgroundColor", v); }
    public void setGridLineColor(int v) { set("gridLineColor", v); }
    public void setTextColor(int v) { set("textColor", v); }
    public void setCurrentFrameStrokePaintColor(int v) { set("currentFrameStrokePaintColor", v); }
    public void setCurrentFrameTextPaintColor(int v) { set("currentFrameTextPaintColor", v); }
    public void setCurrentFrameBgPaint(int v) { set("currentFrameBgPaint", v); }
    public void setCurrentLineColor(int v) { set("currentLineColor", v); }
    public void setNormalColor(int v) { set("normalColor", v); }
    public void setWhiteColor(int v) { set("whiteColor", v); }
    public void setSelectedXLineColor(int v) { set("selectedXLineColor", v); }
    public void setSelectedYLineColor(int v) { set("selectedYLineColor", v); }
    public void setSelectXYFrameStrokePaintColor(int v) { set("selectXYFrameStrokePaintColor", v); }
    public void setSelectXYFrameBgPaint(int v) { set("selectXYFrameBgPaint", v); }
    public void setSelectXYFrameTextPaintColor(int v) { set("selectXYFrameTextPaintColor", v); }
    public void setSelectorBackgroundColor(int v) { set("selectorBackgroundColor", v); }
    public void setSelectorStrokeColor(int v) { set("selectorStrokeColor", v); }
    public void setSelectorTitleTextColor(int v) { set("selectorTitleTextColor", v); }
    public void setSelectorVolTextColor(int v) { set("selectorVolTextColor", v); }
    public void setTimerLineColor(int v) { set("timerLineColor", v); }
    public void setTimerLineCircleColor(int v) { set("timerLineCircleColor", v); }
    public void setTimerLineCircleStrokeColor(int v) { set("timerLineCircleStrokeColor", v); }
    public void setTimerStartColor(int v) { set("timerStartColor", v); }
    public void setTimerEndColor(int v) { set("timerEndColor", v); }
    public void setSelectPointColor(int v) { set("selectPointColor", v); }
    public void setSelectPointStrokeColor(int v) { set("selectPointStrokeColor", v); }
    public void setDIFColor(int v) { set("DIFColor", v); }
    public void setDEAColor(int v) { set("DEAColor", v); }
    public void setMACDColor(int v) { set("MACDColor", v); }
    public void setKColor(int v) { set("KColor", v); }
    public void setDColor(int v) { set("DColor", v); }
    public void setJColor(int v) { set("JColor", v); }
    public void setRColor(int v) { set("RColor", v); }
    public void setRSI1Color(int v) { set("RSI1Color", v); }
    public void setRSI2Color(int v) { set("RSI2Color", v); }
    public void setRSI3Color(int v) { set("RSI3Color", v); }
    public void setMa5Color(int v) { set("ma5Color", v); }
    public void setMa10Color(int v) { set("ma10Color", v); }
    public void setMa30Color(int v) { set("ma30Color", v); }
    public void setRedColor(int v) { set("redColor", v); }
    public void setGreenColor(int v) { set("greenColor", v); }

    /** A candle's width in px: 6dp times the zoom. */
    public float getCandleWidth() {
        return CANDLE_WIDTH_DP * density * number("scaleX", 1f).floatValue();
    }

    /** The right margin kept free of candles for the price texts. */
    public float getMinRightWidth() {
        return number("rightWidth", 0f).floatValue();
    }

    /** How many candles fit left of the right margin. */
    public int getOneScreenMaxCandleSize() {
        return (int) ((getWidth() - getMinRightWidth()) / getCandleWidth());
    }

    /** The radius of the dot at the end of the time line: half a candle. */
    public float getCircleRadius() {
        return getCandleWidth() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        int rows = number("gridRows", 4).intValue(), columns = number("gridColumns", 4).intValue();
        paint.setColor(number("gridLineColor", 0xff888888).intValue());
        for (int i = 1; i < rows; i++) {
            canvas.drawLine(0, height * i / rows, width, height * i / rows, paint);
        }
        for (int i = 1; i < columns; i++) {
            canvas.drawLine(width * i / columns, 0, width * i / columns, height, paint);
        }
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // The newest candle ends where the over-scroll range begins; older ones go leftwards.
        float candleWidth = getCandleWidth(), right = width - number("overScrollRange", 0f).floatValue();
        int count = Math.min(adapter.getCount(), (int) Math.ceil(right / candleWidth));
        double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, adapter.getItem(i).getHigh());
            min = Math.min(min, adapter.getItem(i).getLow());
        }
        float top = 10 * density, yScale = (float) ((height - 2 * top) / Math.max(max - min, 1e-9));
        for (int i = 0; i < count; i++) {
            KLineEntity candle = adapter.getItem(i);
            float x = right - (i + 0.5f) * candleWidth;
            boolean rising = candle.getClose() >= candle.getOpen();
            paint.setColor(number(rising ? "redColor" : "greenColor", rising ? 0xffff0000 : 0xff00ff00).intValue());
            canvas.drawLine(x, y(candle.getHigh(), max, top, yScale), x, y(candle.getLow(), max, top, yScale), paint);
            float bodyTop = y(Math.max(candle.getOpen(), candle.getClose()), max, top, yScale);
            float bodyBottom = y(Math.min(candle.getOpen(), candle.getClose()), max, top, yScale);
            canvas.drawRect(x - candleWidth * 0.4f, bodyTop, x + candleWidth * 0.4f, Math.max(bodyBottom, bodyTop + 1), paint);
        }
        KLineEntity newest = adapter.getItem(0);
        paint.setColor(number("textColor", 0xff000000).intValue());
        paint.setTextSize(10 * density);
        canvas.drawText(NumberFormatUtil.formatPrice(newest.getClose(), number("priceDecimal", 2).intValue()),
                width - getMinRightWidth() + 2 * density, y(newest.getClose(), max, top, yScale), paint);
    }

    private static float y(double price, double max, float top, float yScale) {
        return top + (float) (max - price) * yScale;
    }

    /** A long press reports onPressStarted; lifting the finger after it reports onPressReleased. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (pressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            pressed = false;
            if (longPressListener != null) {
                longPressListener.onPressReleased();
            }
        }
        return true;
    }
}
