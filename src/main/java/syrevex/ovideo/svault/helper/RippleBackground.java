package syrevex.ovideo.svault.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import syrevex.ovideo.svault.R;

import java.util.ArrayList;

/**
 * A layout that draws growing, fading circles behind its centred content while recording. The
 * circles stay hidden until the caller shows them and starts animatorSet; reset() stops them.
 */
public class RippleBackground extends RelativeLayout {
    /**
     * Four ripples, each 3000 ms long, grow to four times their 64 dp start size, i.e. 256 dp.
     */
    private static final int RIPPLE_COUNT = 4;
    private static final long DURATION = 3000;
    private static final float SCALE = 4.0f;

    public boolean animationRunning = false;
    public ArrayList<RippleView> rippleViews = new ArrayList<>();
    public AnimatorSet animatorSet;
    public Paint paint;

    public RippleBackground(Context context) {
        super(context);
        init();
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.additems_ripple));
        // 64 dp in pixels, e.g. 128 px at density 2.0.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT, TRUE);
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            RippleView rippleView = new RippleView(getContext());
            rippleView.setVisibility(INVISIBLE);
            // All circles share one params object and sit stacked at the centre.
            addView(rippleView, params);
            rippleViews.add(rippleView);
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, View.SCALE_X, 1.0f, SCALE), i));
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, View.SCALE_Y, 1.0f, SCALE), i));
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, View.ALPHA, 1.0f, 0f), i));
        }
        animatorSet = new AnimatorSet();
        // One interpolator on the set applies to every child animator.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animators);
    }

    private ObjectAnimator repeating(ObjectAnimator animator, int index) {
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        // Staggers the circles by a quarter cycle: 0, 750, 1500 and 2250 ms. The delay only comes
        // before the first run, and all cycles are equally long, so one ripple keeps starting
        // every 750 ms.
        animator.setStartDelay(index * DURATION / RIPPLE_COUNT);
        animator.setDuration(DURATION);
        return animator;
    }

    /** Stops the ripples and hides them. */
    public void reset() {
        // This class never sets animationRunning to true; whoever starts animatorSet must set it,
        // or end() is skipped here.
        if (animationRunning) {
            animatorSet.end();
            animationRunning = false;
        }
        for (RippleView rippleView : rippleViews) {
            rippleView.setVisibility(INVISIBLE);
        }
    }

    /** One filled circle. */
    public class RippleView extends View {
        public RippleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius fits the smaller side; (radius, radius) is the centre because the view is
            // square. At 64 dp the radius is 32 dp.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }
}
