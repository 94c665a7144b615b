/*
 * A ViewPager whose swiping can be switched off through setPagingEnabled: while paging is
 * disabled, both touch hooks return false, so the pager neither takes touches from its children
 * nor scrolls.
 */
package syrevex.ovideo.svault.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public boolean isPagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.isPagingEnabled)
            return super.onInterceptTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.isPagingEnabled) {
            return false;
        }
        // An exception thrown by the base touch handling is printed, and the event is reported as
        // unhandled instead of being passed up to the caller.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.isPagingEnabled = enabled;
    }

}
