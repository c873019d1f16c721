/*
 * Drives the K-line chart from the Dart end of its channel. It builds 30 candles and creates the
 * chart view from the first 20 plus display settings, then pushes the full series and an up/down
 * state as "update" calls. It prints what the chart's adapter then holds and draws the laid-out
 * view into a PNG. Last, it answers "app/sdk" calls with a handler that echoes each method name
 * and runs the two listeners against it. The plug-in must be added before createPlatformView,
 * because its factory for VIEW_TYPE is registered when it attaches.
 */
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.kline.platform.KLinePlugin;
import app.kline.plugin.chart.lib.view.KLineChartView;
import com.zb.zb_wowchat.utils.impl.CommonListener;
import com.zb.zb_wowchat.utils.impl.RedPacketListener;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

/**
 * Plays the Flutter engine's and the Dart side's part on the stand-in engine: attaches the K-line
 * plug-in, creates the chart view with a few candles, sends updates, saves target/screens/kline.png,
 * then calls CommonListener and RedPacketListener and prints what the Dart side answers.
 * Run: mvn -q -Pexamples test -Dtest=FlutterExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlutterExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(context);
        engine.addPlugin(new KLinePlugin());
        // Same channel name that KLinePlugin's factory listens on, so each invokeMethod here
        // reaches the handler set up for view 1 and is passed to its onMethodCall.
        MethodChannel dart = new MethodChannel(engine.getDartMessenger(), "com.zb.plugin/zb_transaction");

        List<List<Object>> candles = new ArrayList<>();
        double close = 100;
        // Prices rise 1.75 twice, then fall 2.5, a net +1 per three candles: i=0 opens 100 and
        // closes 101.75, i=2 opens 103.5 and closes 101.0, and close ends at 110 after 30.
        for (int i = 0; i < 30; i++) {   // a minute apart: open, high, low, close, volume
            double open = close;
            close = open + (i % 3 == 2 ? -2.5 : 1.75);
            // Each row is time, open, high (the larger of open and close plus 1), low (the smaller
            // minus 1), close and volume; for i=0 that is 100, 102.75, 99, 101.75, 10.
            candles.add(List.of(1704067200L + 60 * i, open, Math.max(open, close) + 1, Math.min(open, close) - 1, close, 10 + i));
        }
        Map<String, Object> params = new HashMap<>();
        // Only the first 20 candles go in at creation, so the later update has 10 more to deliver.
        params.put("marketChartData", candles.subList(0, 20));
        params.put("themeState", 0);
        params.put("priceDecimal", 2);
        params.put("masterIndexType", 3);
        // The params map reaches KLinePlatformView's constructor as its args; 1 is the view id.
        PlatformView view = engine.createPlatformView(KLinePlugin.VIEW_TYPE, 1, params);
        KLineChartView chart = (KLineChartView) view.getView();
        // Exact specs give the view the same 480×320 as the bitmap drawn below; without measure
        // and layout it would have no size to draw.
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 320);

        update(dart, "marketChartData", candles);
        update(dart, "upDownState", 1);
        System.out.println("Candles: " + chart.getAdapter().getCount() + ", newest " + chart.getAdapter().getItem(0).getDateTime()
                + " close " + chart.getAdapter().getItem(0).getClose() + ", Bollinger mid " + chart.getAdapter().getItem(0).getBollMid()
                + ", right margin " + chart.getSetting("rightWidth") + " px");

        Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        File file = new File("target/screens/kline.png");
        // FileOutputStream fails if the directory is missing, so the parent is created first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);

        // Two channels share the name: javaSide, on the platform messenger, is what the listeners
        // send on, and the handler below, on the Dart messenger, answers them.
        MethodChannel javaSide = new MethodChannel(engine.getPlatformMessenger(), "app/sdk");
        new MethodChannel(engine.getDartMessenger(), "app/sdk").setMethodCallHandler((call, result) -> {
            Map<String, Object> answer = new HashMap<>();
            answer.put("answerTo", call.method);
            // Any method name containing "Coupon" gets status "open"; every other name gets "ok".
            answer.put("status", call.method.contains("Coupon") ? "open" : "ok");
            result.success(answer);
        });
        new CommonListener(context, javaSide).callGetFdUserInfo(null, null, r -> System.out.println("getFdUserInfo -> " + r));
        RedPacketListener redPackets = new RedPacketListener(context, javaSide);
        redPackets.checkCouponStatus(Map.of("couponId", "c1"), null, r -> System.out.println("checkCouponStatus -> " + r));
        redPackets.openCouponRedPacket(Map.of("couponId", "c1"), null, r -> System.out.println("openCouponRedPacket -> " + r));
    }

    /**
     * Wraps a change as {paramName, value} under the method "update", the shape the plug-in
     * forwards to the view; the null callback means the reply is not read.
     */
    private static void update(MethodChannel dart, String paramName, Object value) {
        Map<String, Object> args = new HashMap<>();
        args.put("paramName", paramName);
        args.put("value", value);
        dart.invokeMethod("update", args, null);
    }
}
