/*
 * The frame-rate meter of the stand-in in e (a library that no registry serves): its builder and
 * the running meter.
 */
package b.a.a;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.WindowManager;
import android.widget.TextView;

public class c {

    private final Application application;
    private int intervalMs = 500;
    private int color;
    private float sizeSp = 14f;
    private d seat = d.TOP_RIGHT;
    private a_2 listener;
    private float alpha = 1f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    private TextView overlay;
    private int frames;
    private long startMillis;
    private boolean counting;

    c(Application application) {
        this.application = application;
    }

    public c b(int intervalMs) {
        this.intervalMs = intervalMs;
        return this;
    }

    public c a(int color) {
        this.color = color;
        return this;
    }

    public c a(float sizeSp) {
        this.sizeSp = sizeSp;
        return this;
    }

    public c a(d seat) {
        this.seat = seat;
        return this;
    }

    public c a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    public c b(float alpha) {
        this.alpha = alpha;
        return this;
    }

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (counting) {
                frames++;
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            double seconds = (now - startMillis) / 1e3;
            double fps = seconds > 0 ? frames / seconds : 0;
            frames = 0;
            startMillis = now;
            overlay.setText(String.valueOf(Math.round(fps)));
            if (listener != null) {
                listener.a(fps);
            }
            handler.postDelayed(this, intervalMs);
        }
    };

    /** Shows the overlay and starts counting; a meter already running is stopped first. */
    public void a() {
        e.a();
        windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        overlay = new TextView(application);
        overlay.setTextColor(color);
        overlay.setTextSize(sizeSp);
        overlay.setAlpha(Math.min(alpha, 1f));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = seat.gravity;
        windowManager.addView(overlay, params);
        e.running = this;
        counting = true;
        frames = 0;
        startMillis = SystemClock.uptimeMillis();
        Choreographer.getInstance().postFrameCallback(frameCallback);
        handler.postDelayed(report, intervalMs);
    }

    void stop() {
        counting = false;
        handler.removeCallbacks(report);
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        windowManager.removeView(overlay);
    }
}
