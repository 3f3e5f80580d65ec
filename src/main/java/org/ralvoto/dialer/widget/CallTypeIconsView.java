/*
 * Draws a row of call-type icons in the order they were added, taking the icons from a
 * CallTypeIconCache. add appends a type, widens the measured width by that icon's width plus the
 * cache margin, and raises the height to the tallest icon; clear empties the row. onMeasure
 * reports exactly that size and ignores the parent's specs, and onDraw places each icon at a
 * running x position.
 */
package org.ralvoto.dialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.CallLog.Calls;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 管理指定呼叫类型地图标
 *
 */
public class CallTypeIconsView extends View {
    /**
     * Holds the call types as boxed Integers.
     */
    private final List callTypes = new ArrayList(3); //呼叫类型
    private final CallTypeIconCache iconCache; //缓存呼叫类型图标
    private int totalWidth;//宽度定位
    private int maxHeight;//高度定位

    public CallTypeIconsView(Context context) {
        this(context, null);
    }

    public CallTypeIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        iconCache = new CallTypeIconCache(context);
    }

    public void clear() {
        callTypes.clear();
        totalWidth = 0;
        maxHeight = 0;
        invalidate();
    }

    /**
     * Example: two icons 20 pixels wide with a margin of 4 give a totalWidth of 48, which includes
     * a trailing margin.
     */
    public void add(int callType) {
        callTypes.add(callType);
        final Drawable icon = getIcon(callType);
        totalWidth += icon.getIntrinsicWidth() + iconCache.iconMargin;
        maxHeight = Math.max(maxHeight, icon.getIntrinsicHeight());

        invalidate();
    }


    /**
     * Only the incoming, outgoing and missed types have icons; any other type throws
     * IllegalArgumentException.
     */
    private Drawable getIcon(int callType) {
        final Drawable icon;
        switch (callType) {
            case Calls.INCOMING_TYPE:
                icon = iconCache.incoming;
                break;
            case Calls.OUTGOING_TYPE:
                icon = iconCache.outgoing;
                break;
            case Calls.MISSED_TYPE:
                icon = iconCache.missed;
                break;
            default:
                throw new IllegalArgumentException("invalid call type: " + callType);
        }
        return icon;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(totalWidth, maxHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = 0;
        final Iterator iterator = callTypes.iterator();
        while (iterator.hasNext()) {
            final Drawable icon = getIcon((Integer) iterator.next());
            final int width = icon.getIntrinsicWidth();
            // Icons are top-aligned at y 0 and drawn at their intrinsic size; in the example
            // above, they start at x 0 and x 24.
            icon.setBounds(x, 0, x + width, icon.getIntrinsicHeight());
            icon.draw(canvas);
            x += width + iconCache.iconMargin;
        }
    }
}
