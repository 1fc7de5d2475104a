package com.obtatec.gsp.promotion;

import android.content.Context;
import android.widget.TextView;

/**
 * The promotion float's title. Its window never takes focus, and a marquee scrolls only in a
 * focused view, so the view reports itself focused.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
