/*
 * Names the chart's colour resources, so chart code uses these constants rather than raw R
 * entries. Each value is a resource id, not an ARGB colour, and must be resolved through a Context
 * or Resources before drawing. Most are split into DARK and LIGHT variants, one per theme.
 */
package app.kline.plugin;

/** The K-line chart's colour resources (src/main/res/values/colors_kline.xml). */
public class KLineColorRes {
    /**
     * R is resolved in this same package, so no import is needed; these ids exist only for colours
     * defined in the module's resources.
     */
    public static final int ACCENT_LINE = R.color.kline_accent_line;
    public static final int UP_COLOR = R.color.kline_up;
    public static final int BACKGROUND_DARK = R.color.kline_background_dark;
    public static final int BACKGROUND_LIGHT = R.color.kline_background_light;
    /**
     * Each DARK/LIGHT pair names one element; the code that draws picks the variant for the active
     * theme.
     */
    public static final int GRID_LINE_DARK = R.color.kline_grid_line_dark;
    public static final int GRID_LINE_LIGHT = R.color.kline_grid_line_light;
    public static final int TEXT_DARK = R.color.kline_text_dark;
    public static final int TEXT_LIGHT = R.color.kline_text_light;
    /**
     * Has no DARK or LIGHT variant, so one colour serves both themes; the same holds for
     * ACCENT_LINE, UP_COLOR, WHITE, SELECTION_LINE and SELECTOR_TEXT.
     */
    public static final int CURRENT_FRAME_STROKE = R.color.kline_current_frame_stroke;
    public static final int WHITE = R.color.kline_white;
    public static final int SELECTION_LINE = R.color.kline_selection_line;
    public static final int SELECTOR_DARK = R.color.kline_selector_dark;
    public static final int SELECTOR_LIGHT = R.color.kline_selector_light;
    public static final int SELECTOR_TEXT = R.color.kline_selector_text;
    /**
     * The timer uses three pairs: circle stroke, start colour and end colour.
     */
    public static final int TIMER_CIRCLE_STROKE_DARK = R.color.kline_timer_circle_stroke_dark;
    public static final int TIMER_CIRCLE_STROKE_LIGHT = R.color.kline_timer_circle_stroke_light;
    public static final int TIMER_START_DARK = R.color.kline_timer_start_dark;
    public static final int TIMER_START_LIGHT = R.color.kline_timer_start_light;
    public static final int TIMER_END_DARK = R.color.kline_timer_end_dark;
    public static final int TIMER_END_LIGHT = R.color.kline_timer_end_light;
    /**
     * The selected point has a fill pair and a separate stroke pair.
     */
    public static final int SELECT_POINT_DARK = R.color.kline_select_point_dark;
    public static final int SELECT_POINT_LIGHT = R.color.kline_select_point_light;
    public static final int SELECT_POINT_STROKE_DARK = R.color.kline_select_point_stroke_dark;
    public static final int SELECT_POINT_STROKE_LIGHT = R.color.kline_select_point_stroke_light;
    /**
     * Three indicator line colours, numbered 1 to 3, with no theme variants.
     */
    public static final int INDICATOR_LINE_1 = R.color.kline_indicator_line_1;
    public static final int INDICATOR_LINE_2 = R.color.kline_indicator_line_2;
    public static final int INDICATOR_LINE_3 = R.color.kline_indicator_line_3;
}
