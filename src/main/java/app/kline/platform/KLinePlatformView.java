/*
 * Hosts a candlestick chart as a Flutter platform view on Android, built from rows of raw market
 * data sent from Dart. The constructor copies creation parameters into fields, then initChart
 * applies the locale, creates the chart view and adapter, pushes colors, line mode, decimals and
 * indicator choices into the view, loads the data and registers a long-press listener. Later,
 * onMethodCall takes one named parameter at a time, stores it in its field and reruns only the
 * apply step tied to that field, gated by the inputEnabled flag that the attach and detach
 * callbacks toggle. Rows in marketChartData become KLineEntity objects, are reversed, run through
 * the index calculator and handed to the adapter, while long presses are reported back to Dart
 * over the method channel.
 */
package app.kline.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import app.kline.plugin.KLineColorRes;
import im.sdk.core.utils.DensityUtil;
import app.kline.plugin.chart.lib.KLineEntity;
import app.kline.plugin.chart.lib.KLineUtils;
import app.kline.plugin.chart.lib.adapter.KLineAdapter;
import app.kline.plugin.chart.lib.type.ChildIndicatorType;
import app.kline.plugin.chart.lib.type.MainIndicatorType;
import app.kline.plugin.chart.lib.index.IndexCalculator;
import app.kline.plugin.chart.lib.formatter.KLineDateTimeFormatter;
import app.kline.plugin.chart.lib.util.NumberFormatUtil;
import app.kline.plugin.chart.lib.view.KLineChartView;
import app.kline.plugin.chart.lib.view.KLineLongPressHost;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import io.flutter.plugin.platform.PlatformView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The field defaults below stay in effect for any key that is absent from the creation parameters
 * and never sent later through onMethodCall.
 */
public class KLinePlatformView implements PlatformView {

    /**
     * 上下文
     */
    private Context context;
    /**
     * Cached once in the constructor. applyLocale edits this object's Configuration in place, so
     * the locale change reaches anything else reading through the same Resources instance.
     */
    private final Resources resources;
    /**
     * Null until createChart runs, and getView returns it. Every apply method checks it for null,
     * so calling them before the view exists does nothing rather than failing.
     */
    private KLineChartView chartView;

    /**
     * Created in initPaint at size 14 and used only in applyData, to measure the formatted close
     * price when sizing the right margin.
     */
    private Paint textPaint;
    /**
     * In this class it only carries outbound calls, from sendPressState.
     */
    private MethodChannel methodChannel;
    /**
     * True from construction and after onFlutterViewAttached; while false, onMethodCall drops
     * every update.
     */
    private boolean inputEnabled;

    /**
     * Each row is read as timestamp in seconds, open, high, low, close and volume, at indexes 0 to
     * 5. Rows with fewer than six entries are skipped. The list is replaced as a whole, never
     * appended to.
     */
    private List<List<Object>> marketChartData = new ArrayList<>();

    /**
     * 0 selects the dark palette and 1 the light one; any other value leaves the chart's colors as
     * they were.
     */
    private Integer themeState = 0;
    /**
     * 0 and 1 choose which of the two resource colors fills the chart's red slot and which fills
     * its green slot; other values leave those slots unset.
     */
    private Integer upDownState = 0;
    /**
     * Matched against the language tags in applyLocale; a tag not listed there keeps the current
     * locale.
     */
    private String localizedType = "zh-Hans";
    /**
     * Passed to the chart view, and also used in applyData to format the close price whose width
     * sets the right margin.
     */
    private Integer priceDecimal = 8;
    private Integer amountDecimal = 8;
    /**
     * 0 turns setMainDrawLine on; any other value turns it off.
     */
    private Integer masterLineType = 1;
    /**
     * 1 is MA, 2 is EMA, 3 is BOLL; 0 and any other value give no main indicator.
     */
    private Integer masterIndexType = 0;
    /**
     * 1 to 4 pick MACD, KDJ, RSI and WR for the child area; 0 or any other value disables the
     * child area.
     */
    private Integer assistIndexType = 0;
    /**
     * These four maps are replaced as whole objects by parseParams and onMethodCall, never merged
     * key by key.
     */
    private HashMap<String, Object> masterAllIndexConfigType = new HashMap<>();
    private HashMap<String, Object> assistAllIndexConfigType = new HashMap<>();
    private HashMap<String, Object> masterIndexConfigType = new HashMap<>();
    private HashMap<String, Object> assistIndexConfigType = new HashMap<>();
    /**
     * A SimpleDateFormat pattern for each candle's timeLabel. The label is written into the entity
     * when rows are converted, so a new pattern needs a full data rebuild.
     */
    private String bottomDateFormat = "HH:mm";
    private KLineAdapter adapter;
    /**
     * Created in initPaint, which must run before initChart, because applyMasterIndexConfig
     * configures it and setDataList passes it to KLineUtils.calculate.
     */
    private IndexCalculator indexCalculator;

    /**
     * Fallback horizontal scale when the saved scale is not above 1.0.
     */
    private float defaultScaleX = 1.2f;

    /**
     * The call order inside matters: initPaint creates textPaint and indexCalculator, parseParams
     * overwrites defaults, and only then does initChart read the fields to configure the view.
     */
    public KLinePlatformView(
            Context context,
            BinaryMessenger messenger,
            int id,
            Map<String, Object> creationParams
    ) {

        initPaint();
        inputEnabled = true;
        this.context = context;
        resources = context.getResources();
        // The channel name has to match the one the Dart side registers, or press-state calls go
        // unanswered.
        methodChannel = new MethodChannel(messenger, "com.zb.plugin/zb_transaction");

        // Without creation parameters the field defaults are used: dark theme, Simplified Chinese,
        // 8 decimals for price and amount, and no indicators.
        if (creationParams != null) {
            parseParams(creationParams);
        }

        initChart();
    }

    private void initChart() {

        // Runs before createChart, so the updated configuration is already in place when the chart
        // view is constructed; the apply steps after createChart all write into that view.
        applyLocale();
        createChart();

        applyThemeColors();
        applyUpDownColors();
        applyMainLine();
        applyPriceDecimal();
        applyAmountDecimal();
        applyMainDraw();
        applyChildDraw();
        applyMasterIndexConfig();
        serializeAssistIndexConfig();

        // Data is loaded after every visual setting, so the first draw uses the configured
        // decimals, indicators and index calculator settings; notifyAdapterChanged then tells the
        // adapter to refresh.
        refreshIfReady();
        notifyAdapterChanged();

        setupListeners();
    }

    /**
     * Rebuilds and reloads all candles, but only once both the view and the adapter exist. Called
     * from initChart and from onMethodCall when the data or the date pattern changes.
     */
    private void refreshIfReady() {
        if (chartView != null && adapter != null) {
            applyData();
        }
    }

    private void serializeAssistAllConfig() {
        Gson gson = new Gson();
        String json = gson.toJson(assistAllIndexConfigType);
    }

    private void serializeMasterAllConfig() {
        Gson gson = new Gson();
        String json = gson.toJson(masterAllIndexConfigType);
    }

    private void serializeAssistIndexConfig() {
        Gson gson = new Gson();
        String json = gson.toJson(assistIndexConfigType);
    }

    private void applyMasterIndexConfig() {

        Gson gson = new Gson();
        String json = gson.toJson(masterIndexConfigType);

        // The calculator receives period 20 and multiplier 2. It is only consulted inside
        // setDataList, so these settings reach the drawn indices at the next data load.
        indexCalculator.setPeriod(20);
        indexCalculator.setMultiplier(2);
    }

    private void applyAmountDecimal() {
        // Skipped before createChart; the value is passed through unchanged.
        if (chartView != null) {
            chartView.setAmountDecimal(amountDecimal);
        }
    }

    /**
     * Creates the view and its adapter together and wires the adapter in before the remaining
     * settings. Zoom is bounded between 1.0 and 10, and the grid is four rows by four columns.
     */
    private void createChart() {
        chartView = new KLineChartView(context);
        adapter = new KLineAdapter();
        if (chartView != null) {
            chartView.setAdapter(adapter);
            chartView.setScaleEnable(true);
            chartView.setScrollEnable(true);
            chartView.setGridRows(4);
            chartView.setGridColumns(4);
            chartView.setScaleXMax(10f);
            chartView.setScaleXMin(1.0f);
            // Only read here. The stored scale comes from the "scaleX" key of the private
            // "scaleXPreference" file and falls back to 1.2 when the key is absent.
            SharedPreferences preferences = context.getSharedPreferences(
                    "scaleXPreference",
                    Context.MODE_PRIVATE
            );
            float savedScaleX = preferences.getFloat("scaleX", 1.2f);
            // A stored 2.5 is used as is. A stored 0.8 or exactly 1.0 falls back to defaultScaleX,
            // so the starting scale is always above 1.0.
            if (savedScaleX > 1.0f) {
                chartView.setScaleX(savedScaleX);
            } else {
                chartView.setScaleX(defaultScaleX);
            }
            chartView.setDateTimeFormatter(new KLineDateTimeFormatter());
            chartView.setScrollOnFling(true);
            chartView.setInnerLayerSlidingConflict(true);
            chartView.setTouchFollowPoint(false);
            chartView.setCandleSolid(true);
            chartView.setCandleHollowSwitch(false);
        }
    }

    /**
     * setDataList reverses candleEntities in place, so get(0) below is the row that was last in
     * marketChartData. The margin is sized from that candle's close price.
     */
    private void applyData() {
        List<KLineEntity> candleEntities = buildCandleList();
        setDataList(candleEntities);
        // An empty list or a first close of exactly 0 skips all margin and overscroll sizing,
        // leaving the previous values on the view.
        if (candleEntities.size() > 0 && candleEntities.get(0).getClose() != 0) {
            String priceText = NumberFormatUtil.formatPrice(
                    candleEntities.get(0).getClose(),
                    priceDecimal
            );
            // textPaint measures in pixels at size 14, and the result plus 30 is then treated as
            // dp. Example: a price text 60 wide gives 90, which dip2px converts for the right
            // margin.
            float rightWidthDp = textPaint.measureText(priceText) + 30f;
            applyRightWidth(DensityUtil.dip2px(context, rightWidthDp));
            // When fewer candles exist than fit on one screen, the empty slots are added to the
            // overscroll. Example: maxSize 60, dataSize 40, candle width 10, min right width 100,
            // circle radius 8 give 100 + 20 × 10 − 4 = 296. This replaces the overscroll that
            // applyRightWidth just set.
            int dataSize = candleEntities.size();
            int maxSize = chartView.getOneScreenMaxCandleSize();
            float candleSpace = chartView.getCandleWidth();
            if (dataSize < maxSize) {
                float rightWidth = chartView.getMinRightWidth() + (maxSize - dataSize) * candleSpace -
                                chartView.getCircleRadius() / 2.0f;
                chartView.setOverScrollRange(rightWidth);
                chartView.setLessData(true);
            } else {
                // With a full screen of data, the overscroll keeps the value set by
                // applyRightWidth.
                chartView.setLessData(false);
            }
        }
    }

    /**
     * Writes the locale and its layout direction into the shared Configuration, so "ar" also gives
     * a right-to-left layout direction. The tags "zh-Hans", "zh-HK" and "en" use Locale constants;
     * the others build a language-only Locale.
     */
    private void applyLocale() {
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (localizedType) {
            case "zh-Hans":
                config.locale = Locale.SIMPLIFIED_CHINESE;
                config.setLayoutDirection(config.locale);
                break;
            case "zh-HK":
                config.locale = Locale.TRADITIONAL_CHINESE;
                config.setLayoutDirection(config.locale);
                break;
            case "en":
                config.locale = Locale.ENGLISH;
                config.setLayoutDirection(config.locale);
                break;
            case "ja":
                config.locale = new Locale("ja");
                config.setLayoutDirection(config.locale);
                break;
            case "ko":
                config.locale = new Locale("ko");
                config.setLayoutDirection(config.locale);
                break;
            case "ru":
                config.locale = new Locale("ru");
                config.setLayoutDirection(config.locale);
                break;
            case "ar":
                config.locale = new Locale("ar");
                config.setLayoutDirection(config.locale);
                break;
            case "th":
                config.locale = new Locale("th");
                config.setLayoutDirection(config.locale);
                break;
            case "de":
                config.locale = new Locale("de");
                config.setLayoutDirection(config.locale);
                break;
            case "fr":
                config.locale = new Locale("fr");
                config.setLayoutDirection(config.locale);
                break;
            case "vi":
                config.locale = new Locale("vi");
                config.setLayoutDirection(config.locale);
                break;
            case "pt":
                config.locale = new Locale("pt");
                config.setLayoutDirection(config.locale);
                break;
            case "es":
                config.locale = new Locale("es");
                config.setLayoutDirection(config.locale);
                break;
        }
        // Runs even when no case matched, which then reapplies the unchanged configuration.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Also creates indexCalculator; both objects must exist before initChart runs.
     */
    private void initPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(14.0f);
        indexCalculator = new IndexCalculator();
    }

    /**
     * Clears the indicators first, then either enables one child chart by its type code or
     * switches the child area off. applyMainDraw also clears indicators, and in initChart it runs
     * just before this.
     */
    private void applyChildDraw() {
        if (chartView != null) {

            chartView.clearIndicators();

            int childType = ChildIndicatorType.none.getCode();
            switch (assistIndexType) {
                case 0:
                    childType = ChildIndicatorType.none.getCode();
                    break;
                case 1:
                    childType = ChildIndicatorType.macd.getCode();
                    break;
                case 2:
                    childType = ChildIndicatorType.kdj.getCode();
                    break;
                case 3:
                    childType = ChildIndicatorType.rsi.getCode();
                    break;
                case 4:
                    childType = ChildIndicatorType.wr.getCode();
                    break;
            }

            // Mapping 0 and unknown values to none means they take the disableChildDraw branch,
            // not setChildDraw.
            if (childType != ChildIndicatorType.none.getCode()) {
                chartView.setChildDraw(childType);
            } else {
                chartView.disableChildDraw();
            }
        }
    }

    /**
     * One pixel value becomes both the right width and the overscroll range. applyData may then
     * widen the overscroll when data is short.
     */
    private void applyRightWidth(float newValue) {
        if (chartView != null) {
            chartView.setOverScrollRange(newValue);
            chartView.setRightWidth(newValue);
        }
    }

    /**
     * Each key is copied only when present and non-null, so a null value keeps the field's
     * default. Values are cast directly, and one of another type, such as a Long where an Integer
     * is expected, throws ClassCastException and stops construction.
     */
    private void parseParams(Map<String, Object> map) {
        if (map.containsKey("marketChartData") && map.get("marketChartData") != null) {
            // An unchecked cast: element types are only checked when buildCandleList reads the
            // rows.
            marketChartData = (List) map.get("marketChartData");
        }
        if (map.containsKey("themeState") && map.get("themeState") != null) {
            themeState = (Integer) map.get("themeState");
        }
        if (map.containsKey("upDownState") && map.get("upDownState") != null) {
            upDownState = (Integer) map.get("upDownState");
        }
        if (map.containsKey("localizedType") && map.get("localizedType") != null) {
            localizedType = (String) map.get("localizedType");
        }
        if (map.containsKey("dataMaxCount") && map.get("dataMaxCount") != null) {
            Integer dataMaxCount = (Integer) map.get("dataMaxCount");
        }
        if (map.containsKey("priceDecimal") && map.get("priceDecimal") != null) {
            priceDecimal = (Integer) map.get("priceDecimal");
        }
        if (map.containsKey("amountDecimal") && map.get("amountDecimal") != null) {
            amountDecimal = (Integer) map.get("amountDecimal");
        }
        if (map.containsKey("masterLineType") && map.get("masterLineType") != null) {
            masterLineType = (Integer) map.get("masterLineType");
        }
        if (map.containsKey("masterIndexType") && map.get("masterIndexType") != null) {
            masterIndexType = (Integer) map.get("masterIndexType");
        }
        if (map.containsKey("assistIndexType") && map.get("assistIndexType") != null) {
            assistIndexType = (Integer) map.get("assistIndexType");
        }
        if (map.containsKey("masterAllIndexConfigType") && map.get("masterAllIndexConfigType") != null) {
            masterAllIndexConfigType = (HashMap<String, Object>) map.get("masterAllIndexConfigType");
        }
        if (map.containsKey("assistAllIndexConfigType") && map.get("assistAllIndexConfigType") != null) {
            assistAllIndexConfigType = (HashMap<String, Object>) map.get("assistAllIndexConfigType");
        }
        if (map.containsKey("masterIndexConfigType") && map.get("masterIndexConfigType") != null) {
            masterIndexConfigType = (HashMap<String, Object>) map.get("masterIndexConfigType");
        }
        if (map.containsKey("assistIndexConfigType") && map.get("assistIndexConfigType") != null) {
            assistIndexConfigType = (HashMap<String, Object>) map.get("assistIndexConfigType");
        }
        if (map.containsKey("bottomDateFormat") && map.get("bottomDateFormat") != null) {
            bottomDateFormat = (String) map.get("bottomDateFormat");
        }
    }

    /**
     * Reverses the caller's list in place, then calculates indices over that reversed order before
     * handing the same list to the adapter, so adapter order is the opposite of marketChartData
     * order.
     */
    private void setDataList(List<KLineEntity> candleEntities) {

        Collections.reverse(candleEntities);
        KLineUtils.calculate(candleEntities, indexCalculator);
        adapter.setData(candleEntities);
    }

    /**
     * Each value goes through toString and BigDecimal, so numbers and numeric strings are both
     * accepted. Text that is not a number throws NumberFormatException and aborts the whole build.
     */
    private List<KLineEntity> buildCandleList() {
        List<KLineEntity> candleEntities = new ArrayList<>();
        if (marketChartData != null) {
            for (int i = 0; i < marketChartData.size(); i++) {
                List<Object> list = marketChartData.get(i);
                if (marketChartData.get(i).size() >= 6) {
                    KLineEntity candleEntity = new KLineEntity();

                    // BigDecimal to plain text to long accepts forms like "1.7E9" (giving
                    // 1700000000). A fractional value keeps its decimals in the plain text and
                    // makes parseLong throw. The value is treated as seconds and multiplied by
                    // 1000 for the formatters.
                    long timestamp = Long.parseLong(new BigDecimal(list.get(0).toString()).toPlainString());
                    // New formatters are built for every row. They use the Chinese locale and the
                    // device's default time zone, whatever localizedType says.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
                    String dateString = dateFormat.format(timestamp * 1000L);
                    candleEntity.setTimestamp(timestamp);
                    candleEntity.setDateTime(dateString);

                    @SuppressLint("SimpleDateFormat") SimpleDateFormat shortDateFormatter = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
                    candleEntity.setShortDateTime(shortDateFormatter.format(timestamp * 1000L));

                    // An invalid bottomDateFormat pattern makes this constructor throw
                    // IllegalArgumentException.
                    SimpleDateFormat timeFormatter = new SimpleDateFormat(bottomDateFormat, Locale.CHINESE);
                    String timeLabel = timeFormatter.format(timestamp * 1000L);
                    candleEntity.setTimeLabel(timeLabel);

                    double open = new BigDecimal(list.get(1).toString()).doubleValue();
                    candleEntity.setOpen(open);
                    double high = new BigDecimal(list.get(2).toString()).doubleValue();
                    candleEntity.setHigh(high);
                    double low = new BigDecimal(list.get(3).toString()).doubleValue();
                    candleEntity.setLow(low);
                    double close = new BigDecimal(list.get(4).toString()).doubleValue();
                    candleEntity.setClose(close);
                    // Volume passes through formatVolume as text and is parsed back, so it carries
                    // whatever rounding formatVolume applies; that text must be something
                    // Double.parseDouble accepts.
                    double volume = Double.parseDouble(NumberFormatUtil.formatVolume(new BigDecimal(list.get(5).toString()).doubleValue()));
                    candleEntity.setVolume(volume);
                    candleEntities.add(candleEntity);
                }
            }
        }
        return candleEntities;
    }

    /**
     * Start and release of a long press each send "isPressState" to Dart, with true and false
     * respectively.
     */
    private void setupListeners() {
        if (chartView != null) {
            chartView.setLongPressListener(new KLineLongPressHost.LongPressListener() {
                @Override
                public void onPressStarted() {
                    sendPressState("isPressState", true);
                }

                @Override
                public void onPressReleased() {
                    sendPressState("isPressState", false);
                }
            });
        }
    }

    /**
     * The indicator type is worked out even without a view, but is only applied, after clearing
     * existing indicators, when chartView exists.
     */
    private void applyMainDraw() {
        MainIndicatorType mainIndicatorType = MainIndicatorType.none;
        switch (masterIndexType) {
            case 1:
                mainIndicatorType = MainIndicatorType.ma;
                break;
            case 2:
                mainIndicatorType = MainIndicatorType.ema;
                break;
            case 3:
                mainIndicatorType = MainIndicatorType.boll;
                break;
        }
        if (chartView != null) {
            chartView.clearIndicators();
            chartView.setMainIndicatorType(mainIndicatorType);
        }
    }

    private void applyMainLine() {
        if (chartView != null) {
            // 0 enables line drawing for the main area; every other value disables it.
            if (masterLineType != 0) {
                chartView.setMainDrawLine(false);
            } else {
                chartView.setMainDrawLine(true);
            }
        }
    }

    /**
     * Every color is looked up with the one-argument getColor on each call. Frame stroke, accent
     * text, selection lines, white and selector text use the same resources in both palettes;
     * background, grid, text, selector fill, timer and select-point colors differ.
     */
    private void applyThemeColors() {
        if (chartView != null) {
            switch (themeState) {
                case 0:
                    chartView.setBackgroundColor(context.getResources()
                            .getColor(KLineColorRes.BACKGROUND_DARK));
                    chartView.setCircleBackgroundColor(context.getResources()
                            .getColor(KLineColorRes.BACKGROUND_DARK));
                    chartView.setGridLineColor(context.getResources()
                            .getColor(KLineColorRes.GRID_LINE_DARK));
                    chartView.setTextColor(context.getResources().getColor(KLineColorRes.TEXT_DARK));
                    chartView.setCurrentFrameStrokePaintColor(context.getResources().getColor(KLineColorRes.CURRENT_FRAME_STROKE));
                    chartView.setCurrentFrameTextPaintColor(context.getResources().getColor(KLineColorRes.ACCENT_LINE));
                    chartView.setNormalColor(context.getResources().getColor(KLineColorRes.TEXT_DARK));
                    chartView.setWhiteColor(context.getResources().getColor(KLineColorRes.WHITE));
                    chartView.setSelectedXLineColor(context.getResources().getColor(KLineColorRes.SELECTION_LINE));
                    chartView.setSelectedYLineColor(context.getResources().getColor(KLineColorRes.SELECTION_LINE));
                    chartView.setSelectXYFrameStrokePaintColor(context.getResources().getColor(KLineColorRes.SELECTION_LINE));
                    chartView.setSelectXYFrameBgPaint(context.getResources().getColor(KLineColorRes.SELECTION_LINE));
                    chartView.setSelectXYFrameTextPaintColor(context.getResources().getColor(KLineColorRes.WHITE));
                    chartView.setSelectorBackgroundColor(context.getResources().getColor(KLineColorRes.SELECTOR_DARK));
                    chartView.setSelectorStrokeColor(context.getResources().getColor(KLineColorRes.SELECTOR_DARK));
                    chartView.setSelectorTitleTextColor(context.getResources().getColor(KLineColorRes.SELECTOR_TEXT));
                    chartView.setSelectorVolTextColor(context.getResources().getColor(KLineColorRes.SELECTOR_TEXT));
                    chartView.setTimerLineCircleStrokeColor(context.getResources().getColor(KLineColorRes.TIMER_CIRCLE_STROKE_DARK));
                    chartView.setTimerStartColor(context.getResources().getColor(KLineColorRes.TIMER_START_DARK));
                    chartView.setTimerEndColor(context.getResources().getColor(KLineColorRes.TIMER_END_DARK));
                    chartView.setSelectPointColor(context.getResources().getColor(KLineColorRes.SELECT_POINT_DARK));
                    chartView.setSelectPointStrokeColor(context.getResources().getColor(KLineColorRes.SELECT_POINT_STROKE_DARK));
                    break;
                case 1:
                    chartView.setBackgroundColor(context.getResources()
                            .getColor(KLineColorRes.BACKGROUND_LIGHT));
                    chartView.setCircleBackgroundColor(context.getResources()
                            .getColor(KLineColorRes.BACKGROUND_LIGHT));
                    chartView.setGridLineColor(context.getResources()
                            .getColor(KLineColorRes.GRID_LINE_LIGHT));
                    chartView.setTextColor(context.getResources().getColor(KLineColorRes.TEXT_LIGHT));
                    chartView.setCurrentFrameStrokePaintColor(context.getResources().getColor(KLineColorRes.CURRENT_FRAME_STROKE));
                    chartView.setCurrentFrameTextPaintColor(context.getResources().getColor(KLineColorRes.ACCENT_LINE));
                    chartView.setNormalColor(context.getResources().getColor(KLineColorRes.TEXT_LIGHT));
                    chartView.setWhiteColor(context.getResources().getColor(KLineColorRes.WHITE));
                    chartView.setSelectedXLineColor(context.getResources().getColor(KLineColorRes.SELECTION_LINE));
                    chartView.setSelectedYLineColor(context.getResources().getColor(KLineColorRes.SELECTION_LINE));
                    chartView.setSelectXYFrameStrokePaintColor(context.getResources().getColor(KLineColorRes.SELECTION_LINE));
                    chartView.setSelectXYFrameBgPaint(context.getResources().getColor(KLineColorRes.SELECTION_LINE));
                    chartView.setSelectXYFrameTextPaintColor(context.getResources().getColor(KLineColorRes.WHITE));
                    chartView.setSelectorBackgroundColor(context.getResources().getColor(KLineColorRes.SELECTOR_LIGHT));
                    chartView.setSelectorStrokeColor(context.getResources().getColor(KLineColorRes.SELECTOR_LIGHT));
                    chartView.setSelectorTitleTextColor(context.getResources().getColor(KLineColorRes.SELECTOR_TEXT));
                    chartView.setSelectorVolTextColor(context.getResources().getColor(KLineColorRes.SELECTOR_TEXT));
                    chartView.setTimerLineCircleStrokeColor(context.getResources().getColor(KLineColorRes.TIMER_CIRCLE_STROKE_LIGHT));
                    chartView.setTimerEndColor(context.getResources().getColor(KLineColorRes.TIMER_END_LIGHT));
                    chartView.setTimerStartColor(context.getResources().getColor(KLineColorRes.TIMER_START_LIGHT));
                    chartView.setSelectPointColor(context.getResources().getColor(KLineColorRes.SELECT_POINT_LIGHT));
                    chartView.setSelectPointStrokeColor(context.getResources().getColor(KLineColorRes.SELECT_POINT_STROKE_LIGHT));
                    break;
            }
        }
    }

    /**
     * The indicator line colors are fixed whatever upDownState holds: MACD, KDJ, RSI and MA each
     * take INDICATOR_LINE_1 to 3 in order, and the R line shares INDICATOR_LINE_1.
     */
    private void applyUpDownColors() {
        if (chartView != null) {
            int redColor = context.getResources().getColor(KLineColorRes.UP_COLOR);
            int greenColor = context.getResources().getColor(KLineColorRes.ACCENT_LINE);

            chartView.setTimerLineColor(context.getResources().getColor(KLineColorRes.ACCENT_LINE));
            chartView.setTimerLineCircleColor(context.getResources().getColor(KLineColorRes.ACCENT_LINE));

            chartView.setDIFColor(context.getResources().getColor(KLineColorRes.INDICATOR_LINE_1));
            chartView.setDEAColor(context.getResources().getColor(KLineColorRes.INDICATOR_LINE_2));
            chartView.setMACDColor(context.getResources().getColor(KLineColorRes.INDICATOR_LINE_3));

            chartView.setKColor(context.getResources().getColor(KLineColorRes.INDICATOR_LINE_1));
            chartView.setDColor(context.getResources().getColor(KLineColorRes.INDICATOR_LINE_2));
            chartView.setJColor(context.getResources().getColor(KLineColorRes.INDICATOR_LINE_3));

            chartView.setRColor(context.getResources().getColor(KLineColorRes.INDICATOR_LINE_1));
            chartView.setRSI1Color(context.getResources().getColor(KLineColorRes.INDICATOR_LINE_1));
            chartView.setRSI2Color(context.getResources().getColor(KLineColorRes.INDICATOR_LINE_2));
            chartView.setRSI3Color(context.getResources().getColor(KLineColorRes.INDICATOR_LINE_3));

            chartView.setMa5Color(context.getResources().getColor(KLineColorRes.INDICATOR_LINE_1));
            chartView.setMa10Color(context.getResources().getColor(KLineColorRes.INDICATOR_LINE_2));
            chartView.setMa30Color(context.getResources().getColor(KLineColorRes.INDICATOR_LINE_3));

            // State 0 puts the ACCENT_LINE color into the red slot and the UP_COLOR color into the
            // green slot, with the current-price frame and line in ACCENT_LINE. State 1 swaps both
            // slots and uses UP_COLOR for the frame and line.
            switch (upDownState) {
                case 0:
                    chartView.setRedColor(greenColor);
                    chartView.setGreenColor(redColor);

                    chartView.setCurrentFrameBgPaint(greenColor);
                    chartView.setCurrentLineColor(greenColor);
                    break;
                case 1:
                    chartView.setRedColor(redColor);
                    chartView.setGreenColor(greenColor);

                    chartView.setCurrentFrameBgPaint(redColor);
                    chartView.setCurrentLineColor(redColor);
                    break;
            }
        }
    }

    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyChanged();
        }
    }

    /**
     * Clears inputEnabled, so onMethodCall ignores updates until onFlutterViewAttached sets it
     * again.
     */
    @Override
    public void onFlutterViewDetached() {
        inputEnabled = false;
    }

    @Override
    public void onInputConnectionUnlocked() {
        // Only logs the event; input state is left as it is.
        Log.d("MyKLineView", "onInputConnectionUnlocked");
    }

    @Override
    public void onFlutterViewAttached(View flutterView) {
        // Pairs with onFlutterViewDetached, so updates flow again once the view is reattached.
        inputEnabled = true;
    }

    /**
     * Expects arguments "paramName" and "value". The value is cast on assignment, so a wrong type
     * throws ClassCastException. A null sent for a field that later feeds a switch or a comparison
     * with 0 makes the apply step throw NullPointerException. Unknown names do nothing.
     */
    public void onMethodCall(MethodCall methodCall) {
        if (inputEnabled) {
            String paramName = methodCall.argument("paramName");
            if (paramName != null) {
                switch (paramName) {
                    case "marketChartData":
                        // A null list makes buildCandleList return an empty list, so the adapter
                        // receives no candles.
                        marketChartData = methodCall.argument("value");
                        refreshIfReady();
                        break;
                    case "dataMaxCount":
                        Integer dataMaxCount = methodCall.argument("value");
                        break;
                    case "themeState":
                        themeState = methodCall.argument("value");
                        applyThemeColors();
                        break;
                    case "upDownState":
                        upDownState = methodCall.argument("value");
                        applyUpDownColors();
                        break;
                    case "localizedType":
                        localizedType = methodCall.argument("value");
                        // Only the Resources configuration is updated; text already formatted into
                        // the chart is not rebuilt here.
                        applyLocale();
                        break;
                    case "priceDecimal":
                        priceDecimal = methodCall.argument("value");
                        // The right margin, which depends on the formatted price width, keeps its
                        // old size until data is next loaded.
                        applyPriceDecimal();
                        break;
                    case "amountDecimal":
                        amountDecimal = methodCall.argument("value");
                        applyAmountDecimal();
                        break;
                    case "masterLineType":
                        masterLineType = methodCall.argument("value");
                        applyMainLine();
                        break;
                    case "masterIndexType":
                        masterIndexType = methodCall.argument("value");
                        applyMainDraw();
                        break;
                    case "assistIndexType":
                        assistIndexType = methodCall.argument("value");
                        applyChildDraw();
                        break;
                    case "masterAllIndexConfigType":
                        masterAllIndexConfigType = methodCall.argument("value");
                        serializeMasterAllConfig();
                        break;
                    case "assistAllIndexConfigType":
                        assistAllIndexConfigType = methodCall.argument("value");
                        serializeAssistAllConfig();
                        break;
                    case "masterIndexConfigType":
                        masterIndexConfigType = methodCall.argument("value");
                        // Reconfigures the calculator, but indices already in the adapter are only
                        // recalculated when data is reloaded.
                        applyMasterIndexConfig();
                        break;
                    case "assistIndexConfigType":
                        assistIndexConfigType = methodCall.argument("value");
                        serializeAssistIndexConfig();
                        break;
                    case "bottomDateFormat":
                        bottomDateFormat = methodCall.argument("value");
                        // The time labels are baked into each entity, so every candle has to be
                        // rebuilt for the new pattern to appear.
                        refreshIfReady();
                        break;
                }
            }
        }
    }

    private void applyPriceDecimal() {
        if (chartView != null) {
            chartView.setPriceDecimal(priceDecimal);
        }
    }

    @Override
    public void onInputConnectionLocked() {

    }

    @Override
    public View getView() {
        // Always the instance created in the constructor, for the whole life of this platform
        // view.
        return chartView;
    }

    @Override
    public void dispose() {
        // Only clears indicators on the view; the channel and the adapter stay referenced.
        if (chartView != null) {
            chartView.clearIndicators();
        }
    }

    /**
     * Uses paramName as the Dart method name and the boolean as its argument. The reply callbacks
     * are empty, so success, errors and missing handlers on the Dart side are all ignored.
     */
    public void sendPressState(String paramName, boolean pressed) {
        if (methodChannel != null) {
            methodChannel.invokeMethod(paramName, pressed, new MethodChannel.Result() {
                @Override
                public void success(Object result) {

                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
        }
    }
}
