/*
 * Backs a caption list that follows video playback: setCaptions copies the captions and gives each
 * a left or right side, setPlaybackPosition maps the player time to the active caption, and
 * getView draws each row with an orange bubble for the active caption and a grey one for the rest.
 * A tap on a row works in the other direction, through setActiveCaptionIndex, which seeks the
 * media controller to that caption's start time. The list always ends with one extra filler row
 * after the captions. Until setMediaPlayerAndController supplies a controller, taps only move the
 * highlight and do not seek.
 */
package com.zalvovo.apps.android.screens.video_detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.Caption;
import com.zalvovo.apps.android.ui.LtvMediaController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptionListAdapter extends BaseAdapter {
    private static final String _TAG = "CaptionListAdapter";

    /**
     * Caches the views of one inflated caption row; the background frame may be missing from a
     * layout, and getViewForCaption checks for it before setting the bubble.
     */
    public class Holder {
        TextView tvSpeaker, tvText;
        ImageView ivBubble;
        FrameLayout llBackground;
        ImageView ivFocus;

        public Holder(View v) {
            tvSpeaker = (TextView) v.findViewById(R.id.tv_speaker);
            tvText = (TextView) v.findViewById(R.id.tv_text);
            ivBubble = (ImageView) v.findViewById(R.id.iv_bubble);
            llBackground = (FrameLayout) v.findViewById(R.id.ll_list_video_detail);
        }

    }

    /**
     * Static, so all adapters share it and each constructor replaces it; rows can only be built
     * once some adapter has been constructed.
     */
    private static LayoutInflater inflater;
    /**
     * Starts as an empty reference, so get() yields null and setActiveCaptionIndex skips seeking
     * until setMediaPlayerAndController runs; weak, so the adapter does not keep the controller
     * alive.
     */
    private WeakReference<LtvMediaController> mController = new WeakReference<>(null);
    private WeakReference<ExoPlayer> mPlayer=null;
    private List<Caption> mCaptions;
    /**
     * Parallel to mCaptions: entry i says whether caption i is drawn on the left.
     */
    private List<Boolean> mCaptionOnLeft;
    private boolean mUseRtlDirection;
    /**
     * Index into mCaptions, not a list position; it becomes -1 when setPlaybackPosition runs on an
     * empty caption list.
     */
    private int mActiveCaptionIndex = 0;
    /**
     * Last playback time in milliseconds, cut down to int by setPlaybackPosition.
     */
    private int mCurrentTime = 0;

    // Avatar drawables keyed by speaker
    Map<String, Drawable> mAvatarDrawables;

    // Item types:
    private static final int TYPE_CAPTION = 0;
    private static final int TYPE_FILLER = 1;
    private static final int TYPE_EMPTY = 2;

    /**
     * Only the language code "ar", compared ignoring case, switches rows to right-to-left text;
     * sLanguage must not be null.
     */
    public CaptionListAdapter(Activity activity,
                              View overlay,
                              List<Caption> captions,
                              String sLanguage) {
        setCaptions(captions);
        mUseRtlDirection = sLanguage.equalsIgnoreCase("ar");
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rebuilds the captions and sides from scratch but leaves mActiveCaptionIndex as it was, so
     * readers range-check it against the new list.
     */
    public void updateData(List<Caption> captions,
                           String sLanguage) {
        setCaptions(captions);
        mUseRtlDirection = sLanguage.equalsIgnoreCase("ar");
        notifyDataSetChanged();
    }

    /**
     * Copies the captions and gives each a side: the side flips each time a non-empty speaker
     * differs from the last non-empty speaker, and captions with an empty speaker keep the current
     * side. For speakers A, A, "", B, A the sides are left, left, left, right, left. A null list
     * gives empty lists, and getSpeaker() must not return null.
     */
    private void setCaptions(List<Caption> captions) {
        mCaptions = new ArrayList<>();
        mCaptionOnLeft = new ArrayList<>();
        mAvatarDrawables = new HashMap<>();

        if( captions != null ) {
            String currentSpeaker = null;
            boolean bOnLeft = true;
            for( Caption caption : captions ) {
                mCaptions.add(caption);
                // all of the captions after this belong on the same side until the speaker changes.
                String speaker = caption.getSpeaker();

                if (!speaker.isEmpty()) {
                    if (currentSpeaker != null) {
                        if (!speaker.equals(currentSpeaker)) {
                            bOnLeft = !bOnLeft;
                            currentSpeaker = speaker;
                        }
                    } else {
                        currentSpeaker = speaker;
                    }
                }

                mCaptionOnLeft.add(Boolean.valueOf(bOnLeft));
            }
        }
    }

    @Override
    public int getCount() {
        // One more than the caption count because the extra last row is the filler, so a null or
        // empty caption list still yields one row.
        return mCaptions != null ? mCaptions.size() + 1 : 1;
    }

    @Override
    public Object getItem(int pos) {
        // Returns the boxed position itself, not a Caption.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    public int getCaptionIndex() {
        return mActiveCaptionIndex;
    }

    public int getCaptionItemIndex() {
        return mActiveCaptionIndex;
    }

    /**
     * Null when the active index is out of range, such as -1 on an empty list.
     */
    public Caption getCurrentCaption() {
        if(mActiveCaptionIndex >= 0 && mActiveCaptionIndex < mCaptions.size()) {
            return mCaptions.get(mActiveCaptionIndex);
        }
        return null;
    }

    public int getPlaybackPosition() {
        return mCurrentTime;
    }

    /**
     * Runs on a row tap as well as from outside callers; it seeks only for an in-range index and a
     * live controller, but it redraws every time so the highlight moves.
     */
    public void setActiveCaptionIndex(int index) {
        mActiveCaptionIndex = index;

        if(mActiveCaptionIndex >= 0 && mActiveCaptionIndex < mCaptions.size() ) {
            int seekTime = mCaptions.get(mActiveCaptionIndex).getStartTimeMs();
            if( mController.get() != null ) {
                mController.get().playFrom(seekTime);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the caption whose start is at or before the position and whose successor starts later,
     * assuming captions sorted by start time. With starts 0, 2000, 5000, at index 0 and position
     * 3000, the search fails for [0,2000), matches [2000,5000) and picks index 1; position 6000
     * matches nothing and keeps the default last index 2. A position not greater than the previous
     * one restarts the search at 0.
     */
    public void setPlaybackPosition(long position) {
        // be optimistic and assume index hasn't gone backward, then optimistically assume
        // that it isn't the last index of the presentation
        int start = 0;
        if( position > mCurrentTime )
            start = mActiveCaptionIndex;

        mCurrentTime = (int)position;

        int previousActiveIndex = mActiveCaptionIndex;
        // default to last index
        mActiveCaptionIndex = mCaptions.size()-1;

        // An empty list can leave the active index at -1, and a forward seek would copy that into
        // start.
        if( start < 0 )
            start = 0;

        // Stops before the last caption because each step compares against caption i+1; the last
        // caption is covered by the default set above.
        for( int i = start; i < (mCaptions.size()-1); i++ ) {
            // Only a search that begins at 0 can place the time before the first caption; a
            // forward search from a later index skips this test.
            if( start == 0 && mCurrentTime < mCaptions.get(i).getStartTimeMs() ) {
                // earlier in time than the first caption
                mActiveCaptionIndex = 0;
                break;
            }
            // if the time is within the start time of caption[i] and start time of caption[i+1],
            // then caption[i] is the current caption
            else if (mCurrentTime >= mCaptions.get(i).getStartTimeMs() &&
                    mCurrentTime < mCaptions.get(i+1).getStartTimeMs() ) {
                mActiveCaptionIndex = i;
                break;
            }
        }
        // refresh the list only if the active caption changed
        if(previousActiveIndex != mActiveCaptionIndex)
            notifyDataSetChanged();
    }

    /**
     * Must match the three type constants, because ListView expects getItemViewType to return 0 up
     * to this count minus one.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the filler, so mCaptions is never indexed there; captions
        // with empty text get the empty layout.
        if (position == getCount()-1) {
            return TYPE_FILLER;
        } else {
            if (mCaptions.get(position).getText().isEmpty()) {
                return TYPE_EMPTY;
            }

            return TYPE_CAPTION;
        }
    }

    /**
     * Builds one caption row: the layout from mCaptionOnLeft, the text direction from the
     * language, the speaker and the HTML-rendered text, then a bubble whose color marks the active
     * caption and whose side matches the layout.
     */
    private View getViewForCaption(final int position,
                                   View convertView,
                                   ViewGroup viewGroup) {
        boolean active = mActiveCaptionIndex == position;
        boolean onLeft = mCaptionOnLeft.get(position).booleanValue();

        // the layout depends on the side, so a fresh view is inflated each time
        if( onLeft ) {
            convertView = inflater.inflate(R.layout.listitem_caption, viewGroup, false );
        } else {
            convertView = inflater.inflate(R.layout.listitem_caption_right, viewGroup, false );
        }

        Holder h = new Holder(convertView);
        convertView.setTag(h);

        if( mUseRtlDirection ) {
            h.tvText.setTextDirection(View.TEXT_DIRECTION_RTL);
            h.tvSpeaker.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        else
        {
            h.tvText.setTextDirection(View.TEXT_DIRECTION_LTR);
            h.tvSpeaker.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        final Caption caption = mCaptions.get(position);
        h.tvSpeaker.setText(caption.getSpeaker());
        // Caption text is parsed as HTML, so markup in it shows as styling rather than as raw
        // tags.
        h.tvText.setText(HtmlCompat.fromHtml(caption.getText(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        if (caption.getSpeaker().length() > 0) {
            h.tvSpeaker.setVisibility(View.VISIBLE);
        } else {
            h.tvSpeaker.setVisibility(View.GONE);
        }

        // The bubble is only set when the layout has the background frame; ivBubble is expected to
        // exist whenever the frame does.
        if( h.llBackground != null ) {
            if( active ) {
                if (onLeft) {
                    h.ivBubble.setImageResource(R.drawable.video_detail_orange_bubble_left_patched_am);
                } else {
                    h.ivBubble.setImageResource(R.drawable.video_detail_orange_bubble_right_patched_am);
                }
            } else {
                if (onLeft) {
                    h.ivBubble.setImageResource(R.drawable.video_detail_grey_bubble_left_patched_am);
                } else {
                    h.ivBubble.setImageResource(R.drawable.video_detail_grey_bubble_right_patched_am);
                }
            }
        }

        if( h.ivFocus != null ) {
            Drawable drawable = mAvatarDrawables.get(caption.getSpeaker());
            int iRes;
            h.ivFocus.setImageDrawable(drawable);
            if( drawable == null ) {
                if( active )
                    iRes = R.drawable.caption_avatar_active_small;
                else
                    iRes = R.drawable.caption_avatar_normal_small;
            } else {
                if( active )
                    iRes = R.drawable.caption_avatar_active;
                else
                    iRes = R.drawable.caption_avatar_normal;
            }
            h.ivFocus.setBackgroundResource(iRes);
        }

        // The final position is captured, so a click always selects the caption this row was built
        // for.
        convertView.setOnClickListener(view -> CaptionListAdapter.this.setActiveCaptionIndex(position));

        return convertView;
    }

    /**
     * Blank row whose minimum height equals the list's measured height, leaving a full list height
     * of space below the last caption; a recycled view is reused and its height is reset on every
     * call.
     */
    private View getViewForFiller(int position,
                                  View convertView,
                                  ViewGroup viewGroup) {
        if( convertView == null ) {
            convertView = new View(viewGroup.getContext());
        }

        convertView.setMinimumHeight(viewGroup !=null ? viewGroup.getMeasuredHeight() : 0);

        return convertView;
    }

    /**
     * The empty-text layout carries no caption data, so a recycled view is returned unchanged.
     */
    private View getViewForEmpty(int position, View convertView, ViewGroup viewGroup) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_caption_empty, viewGroup, false);
        }

        return convertView;
    }

    @Override
    public View getView(final int position,
                        View convertView,
                        ViewGroup viewGroup) {
        // Any type other than filler or caption, which can only be TYPE_EMPTY, gets the empty
        // layout.
        final int type = getItemViewType(position);

        switch (type) {
            case TYPE_FILLER:
                return getViewForFiller(position, convertView, viewGroup);
            case TYPE_CAPTION:
                return getViewForCaption(position, convertView, viewGroup);
            default:
                return getViewForEmpty(position, convertView, viewGroup);
        }
    }

    /**
     * Both are held weakly, so the adapter keeps neither alive; setActiveCaptionIndex seeks
     * through the controller.
     */
    public void setMediaPlayerAndController(ExoPlayer player,
                                            LtvMediaController controller) {
        mPlayer = new WeakReference<>(player);
        mController = new WeakReference<>(controller);
    }
}
