package be.ixvofen.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * A button that can show that the action it started is running: {@link #startLoading()} draws a spinning progress
 * indicator before its text and ignores clicks until {@link #stopLoading()}. {@link #startLoading(String)} also
 * shows another text while loading (an empty one leaves only the indicator, centred), and stopLoading() puts the
 * button's own text back.
 */
public class LoadingButton extends AppCompatButton {

    private final CircularProgressDrawable progressDrawable;
    private boolean loading;
    @Nullable
    private CharSequence textBeforeLoading;

    public LoadingButton(@NonNull Context context) {
        super(context);
        progressDrawable = createProgressDrawable(context);
    }

    public LoadingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        progressDrawable = createProgressDrawable(context);
    }

    public LoadingButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressDrawable = createProgressDrawable(context);
    }

    private CircularProgressDrawable createProgressDrawable(Context context) {
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        drawable.setCallback(this);
        return drawable;
    }

    /**
     * Shows the progress indicator beside the button's text.
     */
    public void startLoading() {
        startLoading(null);
    }

    /**
     * Shows the progress indicator, with the given text in place of the button's own one (null keeps it).
     */
    public void startLoading(@Nullable String loadingText) {
        if (!loading) {
            textBeforeLoading = getText();
            loading = true;
        }
        if (loadingText != null) {
            setText(loadingText);
        }
        progressDrawable.setColorSchemeColors(getCurrentTextColor());
        progressDrawable.start();
        invalidate();
    }

    /**
     * Hides the progress indicator and puts the button's own text back.
     */
    public void stopLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        progressDrawable.stop();
        setText(textBeforeLoading);
        textBeforeLoading = null;
        invalidate();
    }

    @Override
    public boolean performClick() {
        if (loading) {
            return false;
        }
        return super.performClick();
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        progressDrawable.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loading) {
            progressDrawable.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loading) {
            return;
        }

        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.max(1, Math.min(Math.round(getTextSize() * 1.2f), contentHeight));
        float strokeWidth = Math.max(1f, size / 8f);
        progressDrawable.setStrokeWidth(strokeWidth);
        progressDrawable.setCenterRadius((size - strokeWidth) / 2f);

        CharSequence text = getText();
        float textWidth = text == null || text.length() == 0 ? 0f : getPaint().measureText(text, 0, text.length());
        int left;
        if (textWidth == 0f) {
            left = getPaddingLeft() + (contentWidth - size) / 2;
        } else {
            int spacing = size / 2;
            left = Math.max(getPaddingLeft(), Math.round(getPaddingLeft() + (contentWidth - textWidth) / 2f) - spacing - size);
        }
        int top = getPaddingTop() + (contentHeight - size) / 2;

        canvas.save();
        canvas.translate(getScrollX(), getScrollY());
        progressDrawable.setBounds(left, top, left + size, top + size);
        progressDrawable.draw(canvas);
        canvas.restore();
    }
}
