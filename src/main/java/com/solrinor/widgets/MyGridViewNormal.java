package com.solrinor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView as tall as all its rows, so it shows every cell inside a scrolling list or a dialog.
 */
public class MyGridViewNormal extends GridView {

    public MyGridViewNormal(Context context) {
        super(context);
    }

    public MyGridViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridViewNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets GridView measure every row. The shift keeps the size
        // within a MeasureSpec's size bits, since the top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
