/*
 * Keeps a view's frame as a RectF and turns it into AbsoluteLayout parameters, so the parent
 * places the view at the frame's left and top with the frame's width and height. Fractions are
 * truncated, so a frame (0.5, 0, 100.9, 50) gives x 0 and width 100. mInWindow follows attach and
 * detach, for subclasses to check.
 */
package com.drarovex.ui;

import android.content.Context;
import android.graphics.RectF;
import android.widget.AbsoluteLayout;

/**
 * Base of the views that native code drives through JNI, keyed by mObject. A view sits at its
 * frame inside its parent, and its children sit at frames inside its bounds.
 */
class View extends AbsoluteLayout {

    protected final int mObject;
    protected boolean mInWindow;
    private RectF mFrame = new RectF();

    protected View(Context ctx, int object) {
        super(ctx);
        mObject = object;
    }

    protected View(Context ctx, int object, RectF frame) {
        this(ctx, object);
        // Not through _setFrame: a subclass override would run before its own fields are set.
        mFrame = new RectF(frame);
        // Both here and in _setFrame the frame is copied, so a caller that later changes its own
        // RectF does not move the view; getFrame, though, returns the held instance itself.
        setLayoutParams(layoutParameters(mFrame));
    }

    protected RectF getFrame() {
        return mFrame;
    }

    protected RectF boundsFromFrame(RectF frame) {
        // Bounds are the frame moved to the origin: a frame (20,40,320,240) gives (0,0,300,200).
        return new RectF(0, 0, frame.width(), frame.height());
    }

    protected AbsoluteLayout.LayoutParams layoutParameters(RectF rect) {
        return new AbsoluteLayout.LayoutParams((int) rect.width(), (int) rect.height(),
                (int) rect.left, (int) rect.top);
    }

    protected void _setFrame(RectF frame) {
        mFrame = new RectF(frame);
        setLayoutParams(layoutParameters(mFrame));
    }

    protected void __setBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    protected void _setClipChildren(boolean clip) {
        setClipChildren(clip);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mInWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        mInWindow = false;
        super.onDetachedFromWindow();
    }
}
