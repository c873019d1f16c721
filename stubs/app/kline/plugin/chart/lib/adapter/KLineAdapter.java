package app.kline.plugin.chart.lib.adapter;

import java.util.ArrayList;
import java.util.List;

import app.kline.plugin.chart.lib.KLineEntity;

/** STAND-IN for the chart library's adapter: the candles a chart shows, newest first. */
public class KLineAdapter {
    private List<KLineEntity> data = new ArrayList<>();
    private Runnable onChanged;

    public void setOnChangedListener(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    /** Replaces the candles and tells the chart. */
    public void setData(List<KLineEntity> data) {
        this.data = data;
        notifyChanged();
    }

    public void notifyChanged() {
        if (onChanged != null) {
            onChanged.run();
        }
    }

    public int getCount() {
        return data.size();
    }

    public KLineEntity getItem(int position) {
        return data.get(position);
    }
}
