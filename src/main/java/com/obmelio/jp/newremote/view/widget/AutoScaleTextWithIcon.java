package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * The title label of the remote screen: a self-scaling label that shows the group icon
 * in front of the zone name while the zone leads a multiroom group.
 */
public class AutoScaleTextWithIcon extends AutoScaleTextLabel {

    public AutoScaleTextWithIcon(Context context) {
        this(context, null);
    }

    public AutoScaleTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param size number of the other zones in the group (0 hides the icon)
     */
    public void setGroupSize(int size) {
        setCompoundDrawablesWithIntrinsicBounds(
                size > 0 ? ResourceUtils.getDrawableCompat(R.drawable.grp_group) : null, null, null, null);
    }
}
