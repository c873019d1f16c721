package app.kline.plugin.chart.lib.view;

/** STAND-IN for the chart library's long-press hook: a view that reports long presses. */
public interface KLineLongPressHost {
    void setLongPressListener(LongPressListener listener);

    interface LongPressListener {
        void onPressStarted();

        void onPressReleased();
    }
}
