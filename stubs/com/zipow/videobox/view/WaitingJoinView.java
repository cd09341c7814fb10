// Stand-in for the meeting SDK, which no registry serves: the view shown while joining, plain.
package com.zipow.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WaitingJoinView extends FrameLayout {
    public WaitingJoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
