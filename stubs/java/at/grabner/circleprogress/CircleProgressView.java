/*
 * Stand-in for CircleProgressView of the Circle-Progress-View library (at.grabner:circleprogress),
 * which the package registry does not serve. It keeps only the members the app calls: a ring
 * whose arc shows value / max over a rim, an optional filled inner circle, an animated change of
 * value, a spinning arc for progress of unknown size, and a listener for the animation state.
 * Layouts set no attributes of it; the app draws its own text over it.
 */
package at.grabner.circleprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class CircleProgressView extends View {

    /** Told each time the view starts or stops animating or spinning. */
    public interface AnimationStateChangedListener {
        void onAnimationStateChanged(AnimationState animationState);
    }

    private static final long VALUE_ANIMATION_MS = 900;
    private static final long SPIN_TURN_MS = 1200;
    private static final float SPIN_ARC_DEGREES = 90f;

    private float mMaxValue = 100f;
    private float mCurrentValue = 0f;
    private float mSpinAngle = 0f;
    private AnimationState mState = AnimationState.IDLE;
    private AnimationStateChangedListener mListener;
    private ValueAnimator mAnimator;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(Color.rgb(0xF0, 0x8C, 0x00));
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.TRANSPARENT);
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        postInvalidate();
    }

    /** The value shown now; while animating, the one reached so far. */
    public float getCurrentValue() {
        return mCurrentValue;
    }

    /** Shows the value at once, ending any animation or spin. */
    public void setValue(float value) {
        stopAnimator();
        mCurrentValue = value;
        setState(AnimationState.IDLE);
        postInvalidate();
    }

    /** Moves the arc from the value shown now to the given one. */
    public void setValueAnimated(float value) {
        stopAnimator();
        mAnimator = ValueAnimator.ofFloat(mCurrentValue, value);
        mAnimator.setDuration(VALUE_ANIMATION_MS);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mCurrentValue = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel comes from a newer call, which sets the state itself.
                if (!mCancelled) {
                    mCurrentValue = value;
                    setState(AnimationState.IDLE);
                    invalidate();
                }
            }
        });
        setState(AnimationState.ANIMATING);
        mAnimator.start();
    }

    /** Turns an arc round the ring until a value is set. */
    public void spin() {
        if (mState == AnimationState.SPINNING) return;
        stopAnimator();
        setState(AnimationState.SPINNING);
        if (isAttachedToWindow()) startSpinAnimator();
        invalidate();
    }

    public void setRimColor(int color) {
        mRimPaint.setColor(color);
        postInvalidate();
    }

    public void setFillCircleColor(int color) {
        mFillPaint.setColor(color);
        postInvalidate();
    }

    public void setOnAnimationStateChangedListener(AnimationStateChangedListener listener) {
        mListener = listener;
    }

    private void setState(AnimationState state) {
        if (mState != state) {
            mState = state;
            if (mListener != null) mListener.onAnimationStateChanged(state);
        }
    }

    private void startSpinAnimator() {
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(SPIN_TURN_MS);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mSpinAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A spin asked for while detached (or before a recycled row came back) starts here.
        if (mState == AnimationState.SPINNING && mAnimator == null) startSpinAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing keeps turning off screen; a value animation jumps to its end.
        if (mState == AnimationState.SPINNING) {
            stopAnimator();
        } else if (mAnimator != null) {
            mAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        if (diameter <= 0) return;

        // The bar and the rim share one ring, a tenth of the diameter wide.
        float stroke = Math.max(diameter / 10f, 1f);
        float left = getPaddingLeft() + (width - diameter) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f + stroke / 2f;
        mCircleBounds.set(left, top, left + diameter - stroke, top + diameter - stroke);
        mRimPaint.setStrokeWidth(stroke);
        mBarPaint.setStrokeWidth(stroke);

        float radius = mCircleBounds.width() / 2f;
        canvas.drawCircle(mCircleBounds.centerX(), mCircleBounds.centerY(), radius - stroke / 2f, mFillPaint);
        canvas.drawCircle(mCircleBounds.centerX(), mCircleBounds.centerY(), radius, mRimPaint);

        if (mState == AnimationState.SPINNING) {
            canvas.drawArc(mCircleBounds, mSpinAngle - 90f, SPIN_ARC_DEGREES, false, mBarPaint);
        } else if (mMaxValue > 0 && mCurrentValue > 0) {
            // The arc starts at 12 o'clock and runs clockwise: 3 of 4 covers three quarters.
            float sweep = 360f * Math.min(mCurrentValue / mMaxValue, 1f);
            canvas.drawArc(mCircleBounds, -90f, sweep, false, mBarPaint);
        }
    }
}
