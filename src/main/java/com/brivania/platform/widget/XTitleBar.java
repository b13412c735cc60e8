/*
 * Title bar built entirely in code, with no layout file. The constructor adds a close label on the
 * left and a centred title. A close click reaches the listener as action 2 with a null extra.
 * Callers set the title through getCenterTextView.
 */
package com.brivania.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar: a close button on the left (action 2) and a title in the middle.
 */
public class XTitleBar extends RelativeLayout {
    private final TextView centerTextView;
    private OnTitleBarListener listener;

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView closeView = new TextView(context);
        closeView.setText("关闭");
        closeView.setGravity(Gravity.CENTER_VERTICAL);
        // setPadding takes raw pixels, so the 24 on each side does not scale with screen density.
        closeView.setPadding(24, 0, 24, 0);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setListener is called, a close click does nothing.
                if (listener != null) {
                    listener.onClicked(v, 2, null);
                }
            }
        });
        // Full height lets CENTER_VERTICAL place the label in the middle of the bar.
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        closeParams.addRule(ALIGN_PARENT_LEFT);
        addView(closeView, closeParams);
        centerTextView = new TextView(context);
        centerTextView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // CENTER_IN_PARENT centres the title on the whole bar, not on the space left by the close
        // label.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(centerTextView, titleParams);
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }
}
