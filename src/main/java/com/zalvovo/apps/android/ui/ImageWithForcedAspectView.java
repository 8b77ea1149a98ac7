/*
 * Image view whose height is forced from its measured width and a width:height ratio, with a tint
 * list re-resolved as its drawable state changes. Both come from styled attributes in init.
 * updateAspectRatio parses the string into mForcedAspectRatio and mValidRatio, and onMeasure
 * applies the ratio only while mValidRatio is true. The setters update the same fields and request
 * a new layout.
 */
package com.zalvovo.apps.android.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalvovo.apps.android.R;

public class ImageWithForcedAspectView extends AppCompatImageView {
    private float mForcedAspectRatio;
    /**
     * init replaces this default with the attribute, which is null when the attribute is not set;
     * that leaves the ratio invalid.
     */
    private String mAspectRatioString = "16:9";
    private boolean mValidRatio;
    private ColorStateList mTint;

    public ImageWithForcedAspectView(Context context) {
        super(context);
        init(null, 0);
    }

    public ImageWithForcedAspectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ImageWithForcedAspectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ImageWithForcedAspectView, defStyle, 0);

        mAspectRatioString = a.getString(0);
        mTint = a.getColorStateList(1);
        a.recycle();

        updateAspectRatio();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful list can give different colors for different drawable states, so other
        // lists are not reapplied.
        if (mTint != null && mTint.isStateful())
            updateTintColor();
    }

    /**
     * Stores the list for later state changes and applies the color for the current state. tint
     * must not be null because it is dereferenced here, and 0 is used when no state matches.
     */
    public void setColorFilter(ColorStateList tint) {
        mTint = tint;
        setColorFilter(mTint.getColorForState(getDrawableState(), 0));
    }

    private void updateTintColor() {
        int color = mTint.getColorForState(getDrawableState(), 0);
        setColorFilter(color);
    }

    private void updateAspectRatio() {
        // Starts from an invalid ratio of 1, so any failed parse leaves the view measuring
        // normally.
        mValidRatio = false;
        mForcedAspectRatio = 1.0f;
        if(mAspectRatioString != null && mAspectRatioString.contains(":")) {
            String[] parts = mAspectRatioString.split(":");
            // Exactly one colon is accepted: "4:3" gives 1.333, while "4:3:2" or "4" stays
            // invalid.
            if(parts.length == 2) {
                try {
                    float f1 = Float.parseFloat(parts[0]);
                    float f2 = Float.parseFloat(parts[1]);
                    // The width part may be 0, but the height part must be positive.
                    if(f1 >= 0.0f && f2 > 0.0f) {
                        mForcedAspectRatio = f1 / f2;
                        mValidRatio = true;
                    }
                } catch(NumberFormatException nfe) {
                    mForcedAspectRatio = 1.0f;
                    mValidRatio = false;
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        if(mValidRatio) {
            int measuredWidth = getMeasuredWidth();
            // Height is the width divided by the ratio, truncated: a width of 400 with "16:9"
            // gives 225.
            int forcedHeight = (int) (measuredWidth / mForcedAspectRatio);
            setMeasuredDimension(measuredWidth, forcedHeight);
        }
    }

    /**
     * Gets the aspect ratio as string.
     *
     * @return the aspect string
     */
    public String getAspectRatioString() {
        return mAspectRatioString;
    }

    /**
     * Sets the aspect ratio as string.
     *
     * @param displayString the aspect string
     */
    public void setAspectString(String displayString) {
        mAspectRatioString = displayString;
        updateAspectRatio();
        // updateAspectRatio only invalidates, so a layout request is needed for the new height to
        // be measured.
        requestLayout();
    }

    /**
     * Gets the aspect ratio as float value.
     *
     * @return the aspect ratio
     */
    public float getAspectRatio() {
        return mForcedAspectRatio;
    }

    /**
     * Sets the aspect ratio as float value.
     *
     * @param ratio the aspect ratio
     */
    public void setAspectRatio(float ratio) {
        mForcedAspectRatio = ratio;
        // A negative ratio marks it invalid; mAspectRatioString keeps its previous value.
        mValidRatio = ratio >= 0.0f;
        invalidate();
        requestLayout();
    }
}
