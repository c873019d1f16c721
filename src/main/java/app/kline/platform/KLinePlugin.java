package app.kline.platform;

import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The K-line plug-in: registers the chart's view factory. Each view made gets the calls the Dart
 * side sends on "com.zb.plugin/zb_transaction" ({paramName, value}), answered with success.
 */
public class KLinePlugin implements FlutterPlugin {
    public static final String VIEW_TYPE = "com.zb.plugin/kline_view";

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        BinaryMessenger messenger = binding.getBinaryMessenger();
        binding.getPlatformViewRegistry().registerViewFactory(VIEW_TYPE, (context, viewId, args) -> {
            KLinePlatformView view = new KLinePlatformView(context, messenger, viewId, (Map<String, Object>) args);
            new MethodChannel(messenger, "com.zb.plugin/zb_transaction").setMethodCallHandler((call, result) -> {
                view.onMethodCall(call);
                result.success(null);
            });
            return view;
        });
    }
}
