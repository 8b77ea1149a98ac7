/*
 * Builds the rows of a horizontal lesson bar in a RecyclerView: one row per CMS object, showing a
 * video, vocabulary, exercise or conversation-trainer icon with a title and, for exercises, a
 * score ring. The constructor or setObjects triggers updateData, which assigns each position a
 * numbered title and then calls updateScores to fill a per-position progress list from the
 * exercise database. getObjectType classifies each object, and the item at the current index gets
 * a "current" view type. onCreateViewHolder picks a layout from that type, and onBindViewHolder
 * sends each holder to a setter that reads the prepared title and progress lists by position.
 */
package com.zalvovo.apps.android.screens.lesson_detail_bar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.landetor.composecms.api.model.ComposeCmsObject;
import com.landetor.composecms.api.model.IDObjectType;
import com.landetor.composecms.api.model.IDObjectTypeCategory;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.models.ProgressInfo;
import com.zalvovo.apps.android.models.exercises.ExerciseCollection;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter keeps three lists in step by index: mCmsObjects, mTitles and mObjectProgress. The
 * last two are rebuilt only by updateData, so they must be refreshed whenever the objects change.
 */
class LessonDetailBarAdapterOLD extends RecyclerView.Adapter<LessonDetailBarAdapterOLD.ViewHolder> {
    private final static String _TAG = "LessonOverviewBarAdapter";

    ZalvoVoContentManager contentManager;
    ExerciseDatabaseHandler mDbHandler;

    private LessonDetailBarFragment mFragment;
    private final Context mContext;
    private OnItemClickListener mListener;
    List<ComposeCmsObject> mCmsObjects;
    private List<ProgressInfo> mObjectProgress;
    /**
     * The position shown with the larger "current" layout; -1 means no item is current.
     */
    private final int mCurrentIndex;
    List<String> mTitles;

    private final int mFirstActiveItemIndex = -1;
    private final Float mCurrentPoints = 0f;

    private final static int ITEM_VIDEO = 0;
    private final static int ITEM_VOCAB = 1;
    private final static int ITEM_EXERCISE = 2;
    private final static int ITEM_CONVERSATION_TRAINER = 3;
    /**
     * Each *_CURRENT code is its base code plus 10, which is what getObjectType relies on when it
     * adds 10 for the current position.
     */
    private final static int ITEM_VIDEO_CURRENT = 10;
    private final static int ITEM_VOCAB_CURRENT = 11;
    private final static int ITEM_EXERCISE_CURRENT = 12;
    private final static int ITEM_CONVERSATION_TRAINER_CURRENT = 13;

    public LessonDetailBarAdapterOLD(final Context context, final List<ComposeCmsObject> cmsObjects, final int currentIndex, final OnItemClickListener listener){
        this.mContext = context;
        this.mCmsObjects = cmsObjects;
        this.mCurrentIndex = currentIndex;
        this.mListener = listener;

        contentManager = ZalvoVoApplication.getInstance().getContentManager();
        mDbHandler = ExerciseDatabaseHandler.getInstance();

        // With stable ids on, getItemId returns the position, so an item keeps its id only while
        // it stays at that index.
        setHasStableIds(true);

        // Titles and progress are built only when objects exist; with an empty list there is
        // nothing to bind, so the lists are not needed yet.
        if (mCmsObjects != null && mCmsObjects.size() > 0)
            updateData();
    }

    /**
     * Rebuilds titles and scores before notifying, so that bind calls triggered by the refresh
     * find lists matching the new objects.
     */
    public void setObjects(final List<ComposeCmsObject> cmsObjects) {
        mCmsObjects = cmsObjects;
        updateData();
        notifyDataSetChanged();
    }

    /**
     * Looks up a localized label for the category through Utils. A null category, or a lookup that
     * fails with NotFoundException, yields an empty string instead of an exception.
     */
    private String getExerciseType(final IDObjectTypeCategory category) {
        try {
            int resId = Utils.getEnumeratedStringResId(mContext, "CMS_c_ObjectTypeCategory", category.toString());
            return mContext.getString(resId);
        } catch (Resources.NotFoundException | NullPointerException e) {
            return "";
        }
    }
    /**
     * Same lookup as the overload above, but it takes the category name as a string.
     */
    private String getExerciseType(final String category) {
        try {
            int resId = Utils.getEnumeratedStringResId(mContext, "CMS_c_ObjectTypeCategory", category);
            return mContext.getString(resId);
        } catch (Resources.NotFoundException | NullPointerException e) {
            return "";
        }
    }

    /**
     * Resets both per-position lists and gives every object a title, so mTitles and
     * mObjectProgress end up the same size as mCmsObjects.
     */
    public void updateData() {
        mObjectProgress = new ArrayList<>();
        mTitles = new ArrayList<>();

        final String videoTitle, conversationTitle, vocabularyTitle;
        // Without a context, fixed English labels stand in for the string resources.
        if (mContext != null) {
            videoTitle = mContext.getResources().getString(R.string.app_lessonDetail_video);
            conversationTitle = mContext.getResources().getString(R.string.app_lessonDetail_conversation);
            vocabularyTitle = mContext.getResources().getString(R.string.app_lessonDetail_vocabulary);
        } else {
            videoTitle = "Video";
            conversationTitle = "Conversation";
            vocabularyTitle = "Vocab";
        }

        // Counts how often each title has appeared, so repeated labels get numbered in order.
        final Map<String, Integer> titleOccurence = new HashMap<>();
        for (int i = 0; i < mCmsObjects.size(); i++) {
            // Adds one null slot per position; updateScores later fills in only the positions that
            // have a score.
            mObjectProgress.add(null);
            ComposeCmsObject cmsObject = mCmsObjects.get(i);

            String title = null;

            int type = getItemViewType(i);
            switch(type) {
                case ITEM_VIDEO:
                case ITEM_VIDEO_CURRENT:
                    title = videoTitle;
                    break;
                case ITEM_VOCAB:
                case ITEM_VOCAB_CURRENT:
                    title = vocabularyTitle;
                    break;
                case ITEM_EXERCISE:
                case ITEM_EXERCISE_CURRENT:
                    title = getExerciseType(cmsObject.getObjectTypeCategory());
                    break;
                case ITEM_CONVERSATION_TRAINER:
                case ITEM_CONVERSATION_TRAINER_CURRENT:
                    title = conversationTitle;
                    break;

            }
            // The first occurrence keeps the bare title and later ones get a count suffix. For
            // example, three Quiz exercises become "Quiz", "Quiz 2" and "Quiz 3". An empty
            // category label is counted like any other, so a second one becomes " 2".
            if (title != null) {
                if (titleOccurence.containsKey(title)) {
                    Integer count = titleOccurence.get(title) +1;
                    titleOccurence.put(title,count);
                    mTitles.add(title + " " + count);
                } else {
                    titleOccurence.put(title, 1);
                    mTitles.add(title);
                }
            } else {
                mTitles.add("");
            }
        }

        updateScores();
    }

    /**
     * Writes into mObjectProgress by position, so it must run after updateData has sized that list
     * for the current objects.
     */
    public void updateScores() {
        List<String> exerciseIDs = new ArrayList<>();
        Map<String, Integer> objectIDs = new HashMap<>();
        for (int i = 0; i < mCmsObjects.size(); i++) {
            int type = getItemViewType(i);
            // Only exercise and conversation-trainer positions, current or not, are sent to the
            // score query; video and vocabulary rows never get progress.
            if (type == ITEM_EXERCISE || type == ITEM_CONVERSATION_TRAINER || type == ITEM_EXERCISE_CURRENT || type == ITEM_CONVERSATION_TRAINER_CURRENT) {
                String id = mCmsObjects.get(i).getId();
                exerciseIDs.add(id);
                // If two positions share an id, the map keeps the later position, and only that
                // position receives the score.
                objectIDs.put(id, i);
            }
        }
        List<ExerciseDatabaseHandler.Score>scores = mDbHandler.getScores(exerciseIDs);
        for (ExerciseDatabaseHandler.Score score: scores) {
            String id = score.getObjectId();

            if (objectIDs.size() > 0 && objectIDs.containsKey(id)) {
                int position = objectIDs.get(id);
                ProgressInfo progress =  mObjectProgress.get(position);
                // A position that already has progress keeps it, so when several scores come back
                // for one id, the first one wins. Points and max points are cast to int here.
                if (progress == null)
                    progress = new ProgressInfo((int) score.getPoints(), (int) score.getMaxPoints());
                mObjectProgress.set(position, progress);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
    

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        // With no current item, every row uses the standard element layout. Otherwise the current
        // row gets the larger layout and all others get the small one.
        if (mCurrentIndex == -1) {
            itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_lesson_detail_bar_element, viewGroup, false);
        } else {
            switch (viewType) {
                case ITEM_VIDEO_CURRENT:
                case ITEM_VOCAB_CURRENT:
                case ITEM_EXERCISE_CURRENT:
                case ITEM_CONVERSATION_TRAINER_CURRENT:
                    itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.listitem_lesson_detail_bar_element_current, viewGroup, false);
                    break;
                case ITEM_EXERCISE:
                case ITEM_CONVERSATION_TRAINER:
                case ITEM_VOCAB:
                case ITEM_VIDEO:
                default:
                    itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.listitem_lesson_detail_bar_element_small, viewGroup, false);
                    break;
            }
        }

        // The view type is stored in the holder so that binding can dispatch on it without
        // classifying the object again.
        return new ViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        return mCmsObjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getObjectType(mCmsObjects.get(position), position);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ComposeCmsObject cmsObject = mCmsObjects.get(position);
        switch(viewHolder.type) {
            case ITEM_VIDEO:
            case ITEM_VIDEO_CURRENT:
                // Video and vocabulary types are bound as Lesson and the two exercise kinds as
                // ExerciseCollection, matching the instanceof checks in getObjectType.
                setVideoInfo(viewHolder, (Lesson) cmsObject, position);
                break;
            case ITEM_VOCAB:
            case ITEM_VOCAB_CURRENT:
                setVocabularyCollectionInfo(viewHolder, (Lesson) cmsObject, position);
                break;
            case ITEM_CONVERSATION_TRAINER:
            case ITEM_CONVERSATION_TRAINER_CURRENT:
                setExerciseCollectionInfo(viewHolder, (ExerciseCollection) cmsObject, position);
                break;
            case ITEM_EXERCISE:
            case ITEM_EXERCISE_CURRENT:
                setExerciseCollectionInfo(viewHolder, (ExerciseCollection) cmsObject, position);
                break;
        }
    }

    /**
     * The checks run in order: video lesson first, then ConversationTrainer, then
     * ExerciseCollection, then Lesson. An object that matches none of them keeps 0, the video
     * code. The index check then shifts the code. For example, an ExerciseCollection at index 3
     * with mCurrentIndex 3 gives 2 + 10 = 12, which is ITEM_EXERCISE_CURRENT.
     */
    public int getObjectType(final ComposeCmsObject object, int index) {
        int resId = 0;
        if (object.getObjectType().isVideoLesson()) {
            resId = ITEM_VIDEO;
        } else if ( object.getObjectType() == IDObjectType.ConversationTrainer) {
            resId = ITEM_CONVERSATION_TRAINER;
        } else if (object instanceof ExerciseCollection) {
            resId = ITEM_EXERCISE;
        } else if (object instanceof Lesson) {
            resId = ITEM_VOCAB;
        }
        if (index == mCurrentIndex) {
            resId += 10;
        }
        return resId;
    }

    private void setVideoInfo(ViewHolder viewHolder, Lesson lesson, int index) {
        lesson.getMedia();
        int drawableId = getDrawableForVideoType(lesson.getObjectType());
        // The completed flag is false here, so the icon returned by getDrawableForVideoType is
        // used unchanged.
        drawableId = adjustDrawableIdForState(drawableId, index == -1, false);
        viewHolder.textView.setText(mTitles.get(index));
        viewHolder.imageView.setImageResource(drawableId);
    }

    private void setVocabularyCollectionInfo(ViewHolder viewHolder, Lesson lesson, int index) {
        final int drawableID = R.drawable.btn_vocab;
        viewHolder.imageView.setImageResource(drawableID);
        viewHolder.textView.setText(mTitles.get(index));
    }

    /**
     * Shows the exercise's stored progress in the ring, or swaps the icon for the completed disc
     * and shows the score as text.
     */
    private void setExerciseCollectionInfo(ViewHolder holder, ExerciseCollection exerciseCollection, int index) {
        int drawableId = getDrawableExerciseCollection(exerciseCollection);
        boolean isCurrent = index == mCurrentIndex;
        String title = mTitles.get(index);
        boolean completed = false;

        ProgressInfo progressInfo = mObjectProgress.get(index);
        // With no stored score, the row shows 0 out of 100 and counts as not completed.
        if (progressInfo == null)
            progressInfo = new ProgressInfo(0,100);
        // Completion means progress has reached the maximum. For example, 10 of 10 hides the ring,
        // shows "10" and uses the completed disc, while 7 of 10 keeps the ring visible with empty
        // score text. A maximum of 0 counts as completed.
        if (progressInfo.getProgress() >= progressInfo.getMax())
            completed = true;

        holder.progress.setValue(progressInfo.getProgress());
        holder.progress.setMaxValue(progressInfo.getMax());
        drawableId = adjustDrawableIdForState(drawableId, isCurrent, completed);
        holder.imageView.setImageResource(drawableId);
        holder.textView.setText(title);
        if (completed) {
            holder.progress.setVisibility(View.INVISIBLE);
            holder.scoreTextView.setText(String.valueOf(progressInfo.getProgress()));
        } else {
            holder.progress.setVisibility(View.VISIBLE);
            holder.scoreTextView.setText("");
        }
    }

    /**
     * Chooses the on or off video icon depending on whether the object type reports a video
     * lesson.
     */
    private int getDrawableForVideoType(final IDObjectType idObjectType) {
        int resId;
        if (idObjectType.isVideoLesson()) {
            resId =  R.drawable.btn_video_on;
        } else {
            resId = R.drawable.btn_video_off;
        }
        return resId;
    }

    private int getDrawableExerciseCollection(ExerciseCollection exerciseCollection) {
        int resId = R.drawable.btn_unknown_exercise;
        // FlexibleTemplate exercises pick an icon by category, and categories not listed here fall
        // back to the conversation icon. ConversationTrainer always uses the conversation icon,
        // and any other object type gets the unknown-exercise icon.
        switch (exerciseCollection.getObjectType()) {
            case FlexibleTemplate:
                switch(exerciseCollection.getObjectTypeCategory()) {
                    case Gaps:
                        resId = R.drawable.btn_gaps;
                        break;
                    case AudioDictation:
                        resId = R.drawable.btn_audio_dictation;
                        break;
                    case VideoDictation:
                        resId = R.drawable.btn_video_dictation;
                        break;
                    case Matching:
                        resId = R.drawable.btn_matching;
                        break;
                    case Mix:
                        resId = R.drawable.btn_mix;
                        break;
                    case Quiz:
                        resId = R.drawable.btn_quiz;
                        break;
                    case AudioQuiz:
                        resId = R.drawable.btn_audio_quiz;
                        break;
                    case VideoQuiz:
                        resId = R.drawable.btn_video_quiz;
                        break;
                    case Wordfall:
                        resId = R.drawable.btn_wordfall;
                        break;
                    default:
                        resId = R.drawable.btn_conversation;
                        break;
                }
                break;
            case ConversationTrainer:
                resId = R.drawable.btn_conversation;
                break;
            default:
                resId = R.drawable.btn_unknown_exercise;
        }
        return resId;
    }

    /**
     * Only the completed flag changes the result: true replaces any icon with the completed disc,
     * and false returns the given id unchanged.
     */
    private int adjustDrawableIdForState(int drawableId, boolean activeVideo, boolean completed) {
        if (completed) {
            drawableId = R.drawable.btn_completed_disc;
        }
        return drawableId;
    }

    /**
     * Returns the field's value, fixed at -1 where it is declared.
     */
    public int getFirstActiveItemIndex() {
        return mFirstActiveItemIndex;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        /**
         * The view type this holder was created for; onBindViewHolder switches on it.
         */
        int type;
        ImageView imageView;
        TextView textView;
        TextView scoreTextView;
        CircleProgressView progress;
        /**
         * Not assigned in the constructor; only progress is looked up from the layout.
         */
        CircleProgressView outerProgress;
        public ViewHolder(View v, int type) {
            super(v);
            // The same view ids are looked up in all three layouts, so each layout must provide
            // them for binding to find these views.
            imageView = (ImageView) v.findViewById(R.id.iv_content);
            textView = (TextView) v.findViewById(R.id.tv_content);
            progress = (CircleProgressView) v.findViewById(R.id.cpv_progress);
            scoreTextView = (TextView) v.findViewById(R.id.tv_score);
            this.type = type;
            v.setOnClickListener(this);
        }

        /**
         * Reports the holder's current adapter position, which RecyclerView gives as NO_POSITION
         * (-1) while the item is being removed. A listener must be set before the first click.
         */
        @Override
        public void onClick(View view) {
            mListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * Callback for row clicks; it receives the adapter position and the clicked row view.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, View view);
    }

}
