// A small stand-in for the top.defaults colour picker (not served by any registry): only the members this
// project calls. Written from its callers here: a saturation/brightness square over a hue bar and, when
// alpha is enabled, an alpha bar; touching them picks the colour and tells the subscribed observers.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's picker draws a round hue and saturation wheel with a separate brightness slider.
 * This stub lays out a rectangle and bars instead, so touch positions map to colours differently
 * from the real view.
 */
public class ColorPickerView extends View {
    private final List<ColorObserver> observers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 255;
    private boolean alphaEnabled;
    private int touched = -1; // 0 square, 1 hue bar, 2 alpha bar

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (240 * getResources().getDisplayMetrics().density));
    }

    public void setInitialColor(int color) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        invalidate();
        notifyObservers(false);
    }

    public void setEnabledAlpha(boolean enabled) {
        alphaEnabled = enabled;
        if (!enabled) alpha = 255;
        invalidate();
    }

    public void subscribe(ColorObserver observer) {
        observers.add(observer);
        observer.onColor(getColor(), false, true);
    }

    private int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private void notifyObservers(boolean fromUser) {
        for (ColorObserver o : observers) o.onColor(getColor(), fromUser, true);
    }

    private float bar() {
        return 28 * getResources().getDisplayMetrics().density;
    }

    private RectF area(int which) {
        float b = bar(), gap = b / 3, bottom = getHeight() - getPaddingBottom();
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float alphaTop = alphaEnabled ? bottom - b : bottom + gap;
        float hueTop = alphaTop - gap - b;
        if (which == 2) return new RectF(left, alphaTop, right, bottom);
        if (which == 1) return new RectF(left, hueTop, right, hueTop + b);
        return new RectF(left, getPaddingTop(), right, hueTop - gap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF sv = area(0), hue = area(1);
        int pure = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader sat = new LinearGradient(sv.left, 0, sv.right, 0, Color.WHITE, pure, Shader.TileMode.CLAMP);
        Shader val = new LinearGradient(0, sv.top, 0, sv.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(sat, val, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(sv, paint);
        int[] hues = new int[7];
        for (int i = 0; i < 7; i++) hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        paint.setShader(new LinearGradient(hue.left, 0, hue.right, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hue, paint);
        if (alphaEnabled) {
            RectF a = area(2);
            int c = Color.HSVToColor(hsv);
            paint.setShader(new LinearGradient(a.left, 0, a.right, 0, c & 0x00ffffff, c | 0xff000000, Shader.TileMode.CLAMP));
            canvas.drawRect(a, paint);
            marker(canvas, a.left + a.width() * alpha / 255f, a.centerY());
        }
        paint.setShader(null);
        marker(canvas, sv.left + sv.width() * hsv[1], sv.top + sv.height() * (1 - hsv[2]));
        marker(canvas, hue.left + hue.width() * hsv[0] / 360f, hue.centerY());
    }

    private void marker(Canvas canvas, float x, float y) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bar() / 10);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, bar() / 3, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, bar() / 3 + paint.getStrokeWidth(), paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touched = -1;
            for (int i = 0; i < 3; i++) {
                if ((i < 2 || alphaEnabled) && area(i).contains(x, y)) touched = i;
            }
        }
        if (touched < 0) return false;
        getParent().requestDisallowInterceptTouchEvent(true);
        RectF r = area(touched);
        float fx = Math.max(0f, Math.min(1f, (x - r.left) / r.width()));
        float fy = Math.max(0f, Math.min(1f, (y - r.top) / r.height()));
        if (touched == 0) {
            hsv[1] = fx;
            hsv[2] = 1 - fy;
        } else if (touched == 1) {
            hsv[0] = Math.min(359.9f, fx * 360f);
        } else {
            alpha = Math.round(fx * 255);
        }
        invalidate();
        notifyObservers(true);
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) touched = -1;
        return true;
    }
}
