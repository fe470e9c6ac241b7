/*
 * A TextView subclass that adds no behaviour; its three constructors pass straight to TextView,
 * and the two-argument one is the form that layout inflation calls.
 */
package sdk.yihao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView the YiHao layouts use for their texts and buttons.
 */
public class RalroVexTextView extends TextView {

    public RalroVexTextView(Context context) {
        super(context);
    }

    public RalroVexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RalroVexTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
