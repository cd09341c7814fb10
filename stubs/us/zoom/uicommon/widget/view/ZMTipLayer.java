// Stand-in for the meeting SDK, which no registry serves: the layer of meeting tips, plain.
package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZMTipLayer extends FrameLayout {
    public ZMTipLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
