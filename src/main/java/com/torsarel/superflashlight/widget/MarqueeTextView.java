/*
 * Draws its text as a vertical marquee. initTextView measures the text and sets the scroll start,
 * reset point and a centred baseline. startScroll then enables drawing, and each onDraw rotates
 * the canvas, draws the text, advances the offset by speed and requests another frame. Sizes come
 * from the screen rather than the view, and onMeasure swaps the specs to match the rotation.
 * Changing text size or speed rebuilds the offsets and restarts the scroll.
 */
package com.torsarel.superflashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torsarel.superflashlight.utils.LogUtil;
import com.torsarel.superflashlight.utils.ScreenUtil;

public class MarqueeTextView extends AppCompatTextView {

    private float textLength = 0f;// 文本长度
    /**
     * Read once in the constructor; after rotation, viewHeight is the length of the scroll axis
     * and viewWidth the cross axis.
     */
    private final float viewWidth;
    private final float viewHeight;
    /**
     * Scroll offset: starts at textLength and grows by speed each frame until it passes resetTx.
     */
    private float tx = 0f;
    private float ty = 0f;
    private float originX = 0f;
    private float resetTx = 15f;
    private boolean isStarting = false;// 是否开始滚动
    private Paint paint = null;// 绘图样式
    private String text = "";// 滚动的文本
    private float speed = 7.0f;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewWidth = ScreenUtil.getScreenWidth();
        viewHeight = ScreenUtil.getScreenHeight();
    }

    // 初始化相关参数
    public void initTextView(String str) {
        // Reuses the stored speed, which is why setTextSpeed assigns speed before calling this.
        initTextView(str, speed);// 使用当前滚动速度
    }

    public void initTextView(String str, Float speed) {
        isStarting = false;// 初始化时关闭滚动
        paint = getPaint();// 得到使用的画笔
        this.text = str;// 设置要滚动的文本
        this.speed = speed;
        textLength = paint.measureText(text);// 测量文本的总长度
        tx = textLength;
        // Text is drawn at originX - tx, so it starts at viewHeight, just past the far end of the
        // rotated scroll axis, and resets once fully past the near end. With viewHeight 1920 and
        // textLength 300, it starts at x = 1920 and resets when x drops below -300.
        originX = viewHeight + textLength;
        resetTx = viewHeight + textLength * 2f;
        // 文本基线：使文本在屏幕宽度方向上居中
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Baseline example: with viewWidth 1080, top -40 and bottom 10, textHeight is 50 and ty is
        // 540 + 25 - 10 = 555, centring the text box on 540.
        ty = viewWidth / 2 + (textHeight / 2f - fontMetrics.bottom);
        LogUtil.INSTANCE.d("TAG", "textLength&tx = " + textLength + ", viewWidth = "
                + viewWidth + ", viewHeight = " + viewHeight + ", originX = " + originX + ", resetTx = "
                + resetTx + ", ty = " + ty, null);
    }

    // 开始滚动
    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Skipped while no text has been set; otherwise the text is remeasured at the new size and
        // restarts from its start position.
        if (text != null && !text.isEmpty()) {
            isStarting = false;
            initTextView(this.text);
            startScroll();
        }
    }

    // 设置滚动速度
    public void setTextSpeed(float speed) {
        this.speed = speed;
        initTextView(text);
        startScroll();
    }

    // 停止滚动
    public void stopScroll() {
        isStarting = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽高互换，用于竖向显示
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isStarting) {

            // 平移并旋转画布，竖向绘制文本
            canvas.translate(viewWidth, 0);
            // After translating by viewWidth, a 90 degree turn maps drawing x onto screen downward
            // and drawing y leftward from the right edge.
            canvas.rotate(90);
            canvas.drawText(text, originX - tx, ty, paint);
            tx += speed;
            if (tx > resetTx) {
                // Resets to textLength rather than zero so the text reappears at x = viewHeight,
                // just past the far end.
                tx = textLength;
            }
            // Invalidating inside onDraw schedules the next frame, so scrolling continues until
            // stopScroll clears isStarting.
            invalidate();// 进行无间隔不断的绘制
        }
        super.onDraw(canvas);
    }

}
