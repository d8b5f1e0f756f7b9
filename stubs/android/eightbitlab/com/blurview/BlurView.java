/*
 * A small working replacement, written here from its callers, for the part of eightbitlab's BlurView library
 * (com.eightbitlab:blurview) that the app uses; no registry serves that library to this build.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A layout whose background is a blurred copy of what lies behind it in the view it is set up with
 * ({@link #setupWith}), under an overlay colour; its children are drawn on top, unblurred.
 * <p>
 * What lies behind is drawn into a bitmap at a fraction of the view's size, which is then blurred with the
 * {@link BlurAlgorithm}; with auto update on this happens before every frame of the window.
 */
public class BlurView extends FrameLayout {

    // What lies behind is drawn at this fraction of its size: blurring a smaller bitmap is faster and looks the same
    private static final float SCALE_FACTOR = 1f / 8f;
    private static final float DEFAULT_BLUR_RADIUS = 16f;

    @ColorInt
    private int overlayColor = Color.TRANSPARENT;

    @Nullable
    private ViewGroup rootView;
    @Nullable
    private BlurAlgorithm blurAlgorithm;
    private float blurRadius = DEFAULT_BLUR_RADIUS;
    private boolean autoUpdate = true;

    @Nullable
    private Bitmap blurredBitmap;
    // True while the root view is drawn into the bitmap: this view then leaves itself out
    private boolean drawingBehind = false;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bitmapBounds = new Rect();
    private final Rect viewBounds = new Rect();
    private final int[] rootLocation = new int[2];
    private final int[] viewLocation = new int[2];

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        if (autoUpdate) {
            updateBlur();
        }
        return true;
    };

    private final BlurViewFacade facade = new BlurViewFacade() {
        @NonNull
        @Override
        public BlurViewFacade setBlurAlgorithm(@NonNull BlurAlgorithm algorithm) {
            blurAlgorithm = algorithm;
            updateBlurAndInvalidate();
            return this;
        }

        @NonNull
        @Override
        public BlurViewFacade setBlurRadius(float radius) {
            blurRadius = radius;
            updateBlurAndInvalidate();
            return this;
        }

        @NonNull
        @Override
        public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
            autoUpdate = enabled;
            updatePreDrawListener();
            return this;
        }
    };

    public BlurView(@NonNull Context context) {
        this(context, null);
    }

    public BlurView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * Sets the colour drawn over the blur.
     */
    public void setOverlayColor(@ColorInt int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
    }

    /**
     * Blurs what lies behind this view in the given view (usually an ancestor of it).
     */
    @NonNull
    public BlurViewFacade setupWith(@NonNull ViewGroup rootView) {
        if (this.rootView != null) {
            this.rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        this.rootView = rootView;
        updatePreDrawListener();
        updateBlurAndInvalidate();
        return facade;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updatePreDrawListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBlur();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawingBehind) {
            // This view is not part of what lies behind it
            return;
        }
        if (blurredBitmap == null) {
            updateBlur();
        }
        if (blurredBitmap != null) {
            bitmapBounds.set(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
            viewBounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurredBitmap, bitmapBounds, viewBounds, bitmapPaint);
        }
        canvas.drawColor(overlayColor);
        super.draw(canvas);
    }

    private void updatePreDrawListener() {
        if (rootView == null) {
            return;
        }
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.removeOnPreDrawListener(preDrawListener);
        if (autoUpdate && isAttachedToWindow()) {
            observer.addOnPreDrawListener(preDrawListener);
        }
    }

    private void updateBlurAndInvalidate() {
        updateBlur();
        invalidate();
    }

    // Draws the part of the root view behind this view into a small bitmap and blurs it
    private void updateBlur() {
        ViewGroup root = rootView;
        BlurAlgorithm algorithm = blurAlgorithm;
        if (root == null || algorithm == null || getVisibility() != VISIBLE || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        int bitmapWidth = Math.max(1, Math.round(getWidth() * SCALE_FACTOR));
        int bitmapHeight = Math.max(1, Math.round(getHeight() * SCALE_FACTOR));
        Bitmap bitmap = blurredBitmap;
        if (bitmap == null || !bitmap.isMutable() || bitmap.getWidth() != bitmapWidth || bitmap.getHeight() != bitmapHeight) {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } else {
            bitmap.eraseColor(Color.TRANSPARENT);
        }

        root.getLocationOnScreen(rootLocation);
        getLocationOnScreen(viewLocation);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) bitmapWidth / getWidth(), (float) bitmapHeight / getHeight());
        canvas.translate(rootLocation[0] - viewLocation[0], rootLocation[1] - viewLocation[1]);

        drawingBehind = true;
        try {
            root.draw(canvas);
        } finally {
            drawingBehind = false;
        }

        blurredBitmap = algorithm.blur(bitmap, blurRadius);
    }
}
