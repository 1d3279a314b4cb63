package com.quasavan.callernamespeaker.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stacks its first child above its second; the first child is measured
 * with the height left over after measuring the second.
 */
public class HomeViewGroup extends ViewGroup {

    public HomeViewGroup(Context context) {
        super(context);
    }

    public HomeViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Needs at least two children. Child 0 sits at the top, and child 1 starts where child 0
        // ends, both at the left edge.
        View header = getChildAt(0);
        View footer = getChildAt(1);

        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        int top = header.getMeasuredHeight();
        int footerWidth = footer.getMeasuredWidth();
        int footerHeight = footer.getMeasuredHeight();
        int bottom = header.getMeasuredHeight() + footerHeight;
        footer.layout(0, top, footerWidth, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The footer is measured first because the header may only use the height it leaves over.
        View footer = getChildAt(1);
        measureChild(footer, widthMeasureSpec, heightMeasureSpec);

        // For a 1000px height spec and a 200px footer, the header is offered 800px under the
        // parent's own mode; a footer taller than the spec leaves it 0px.
        int specHeight = MeasureSpec.getSize(heightMeasureSpec) - footer.getMeasuredHeight();
        int innerHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, specHeight), MeasureSpec.getMode(heightMeasureSpec));
        measureChild(getChildAt(0), widthMeasureSpec, innerHeightMeasureSpec);

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
