/*
 * Image view that shows the slide of a timed presentation matching the playback time. seekTo maps
 * a time to a slide index and calls updateImage, which loads the slide file through the content
 * manager only when the index differs from the one last shown. setSlidePresentation must come
 * before seekTo for anything to appear, and it resets the last-shown index so the next seek
 * reloads. onMeasure sizes the view to the current slide's bitmap ratio, or 16:9 without one.
 */
package com.zalvovo.apps.android.screens.video_detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.Slide;
import com.zalvovo.apps.android.models.SlidePresentation;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;

import java.util.List;

public class SlidePresentationView extends AppCompatImageView {
    /**
     * Time of the last seek in milliseconds, the slide index for that time, and the index whose
     * image was last loaded, -1 for none.
     */
    int mCurrentTime, mCurrentIndex, mLastIndex;
    SlidePresentation mSlidePresentation;

    public SlidePresentationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SlidePresentationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidePresentationView(Context context) {
        super(context);
        init();
    }

    protected void init() {
        mCurrentTime = 0;
        mCurrentIndex = 0;
        mLastIndex = -1;
    }

    public int getPlaybackPosition() {
        return mCurrentTime;
    }

    /**
     * Same search as the caption list: a forward seek starts at the current index and any other
     * seek starts at 0, assuming slides sorted by start time. With starts 0, 4000, 9000, a seek to
     * 5000 selects slide 1, and a seek to 9500 finds no pair and falls back to the last slide, 2.
     * The time is stored even without a presentation.
     */
    public void seekTo(long position) {
        // be optimistic and assume index hasn't gone backward
        int start = 0;
        if( mCurrentTime < position )
            start = mCurrentIndex;

        mCurrentTime = (int)position;

        if( mSlidePresentation == null )
            return;

        // The -1 marks no match, so the check after the loop can pick the last slide; an empty
        // slide list leaves -1, which updateImage's range check ignores.
        mCurrentIndex = -1;
        List<Slide> slideList = mSlidePresentation.getSlides();
        for( int i = start; i < (slideList.size()-1); i++ ) {
            if( start == 0 && position < slideList.get(i).getStartTimeMs() ) {
                // the slide image can't change if we're earlier in time than the first slide
                mCurrentIndex = 0;
                break;
            }
            // if the time is within the start time of slide[i] and start time of slide[i+1],
            // then slide[i] is the current slide
            else if(position >= slideList.get(i).getStartTimeMs() &&
                    position < slideList.get(i+1).getStartTimeMs() ){
                mCurrentIndex = i;
                break;
            }
        }
        if(mCurrentIndex == -1) {
            mCurrentIndex = slideList.size() - 1;
        }
        updateImage();
    }

    public Slide getCurrentSlide() {
        if( mSlidePresentation != null ) {
            List<Slide> slideList = mSlidePresentation.getSlides();
            if( mCurrentIndex >= 0 && mCurrentIndex < mSlidePresentation.getSlides().size() )
                return mSlidePresentation.getSlides().get(mCurrentIndex);
        }
        return null;
    }

    public SlidePresentation getSlidePresentation() {
        return mSlidePresentation;
    }

    /**
     * Shows nothing on its own; the image changes on the next seekTo, which reloads even if the
     * index equals the old one.
     */
    public void setSlidePresentation(SlidePresentation p ) {
        mSlidePresentation = p;
        mLastIndex = -1;
    }

    /**
     * Reads mSlidePresentation without a null check, so it relies on seekTo returning early when
     * there is none.
     */
    protected void updateImage() {
        if( mCurrentIndex != mLastIndex ) {
            List<Slide> slides = mSlidePresentation.getSlides();
            // if the index has changed, change our image
            if( mCurrentIndex >= 0 && mCurrentIndex < slides.size() ) {
                Slide s = slides.get(mCurrentIndex);
                mLastIndex = mCurrentIndex;
                ZalvoVoContentManager manager =
                        ZalvoVoApplication.getInstance().getContentManager();
                // The path is built from the presentation's media id and the slide's filename,
                // turned into a URI by the content manager and handed to
                // Utils.loadUriIntoImageView with this view as target.
                Uri fileUri = manager.getFileUri(
                        manager.getPathUsedByMediaChild(mSlidePresentation.getMediaId(),
                                mSlidePresentation.getFilename(s)));

                Utils.loadUriIntoImageView(getContext(), fileUri, this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        int width = measuredWidth - getPaddingLeft() - getPaddingRight();
        int height = measuredHeight - getPaddingTop() - getPaddingBottom();

        float fRatio = 16.0f / 9.0f;
        Slide s = getCurrentSlide();
        if( s != null ) {
            Bitmap bmp = s.getBitmap();
            if( bmp != null ) {
                // With a 600x300 bitmap the ratio is 2, so an 800x800 measure without padding
                // keeps width 800 and sets the height to 400.
                fRatio = (float) bmp.getWidth() / (float) bmp.getHeight();
            }
        }

        int matchHeightWidth = (int)(height * fRatio);
        int matchWidthHeight = (int)(width / fRatio);

        // assume that width dominates if we need too
        if( width > matchHeightWidth )
            measuredWidth = matchHeightWidth + getPaddingLeft() + getPaddingRight();
        else
            measuredHeight = matchWidthHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension( measuredWidth, measuredHeight );
    }
}
