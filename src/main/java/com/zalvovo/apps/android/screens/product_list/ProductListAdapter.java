/*
 * Feeds a RecyclerView with a course catalogue screen: a language selector at the top, optional
 * intro and placement-test rows, and catalogue courses grouped by level under header rows. Callers
 * hand in the active, available and inactive course lists through the setters, which split each
 * list into per-language buckets. updateListRows then rebuilds the flat list of ListRow objects on
 * a background AsyncTask and swaps it in on the main thread. Each row's RowType picks a view type,
 * which picks a layout in onCreateViewHolder and a bind method in onBindViewHolder. Taps that add,
 * remove or open a course, pick a language or start a placement test go to the owning
 * ProductListFragment, and downloads and deletions go through the application's content manager.
 */
package com.zalvovo.apps.android.screens.product_list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.network.ClientClass;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.screens.course_detail.CourseDetailActivity;
import com.zalvovo.apps.android.screens.course_list.CourseListFragment.CourseLanguage;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.DebugToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the weakly referenced context and fragment, the rows on screen and the per-language course
 * maps. Bind and click code runs on the main thread, while the row rebuild reads the same fields
 * from a background thread.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.CourseVH> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder. Each code
     * must be distinct, and each row type must map to a layout whose holder class matches the cast
     * its bind method makes; for example, language rows must get LANGUAGES_SELECTOR so that the
     * cast to LanguagesVH in onBindViewHolder holds.
     */
    private static final int LANGUAGES_SELECTOR = 0;
    private static final int PLACEMENT_TEST = 1;
    private static final int BOTTOM_SECTION = 2;
    private static final int COURSE_LEVEL = 3;
    private static final int TOP_REGISTERED_INTRO = 4;
    private static final int TOP_B2B_INTRO = 5;
    private static final int TOP_B2C_INTRO = 6;
    private static final int TOP_COURSES_FOOTER = 7;
    private static final int TOP_EMPTY = 8;
    private static final int TOP_COURSES = 9;
    private static final int BOTTOM_COURSES = 10;

    /**
     * Weak references keep the adapter from holding the screen alive. get() can return null once
     * the context or fragment is gone, so code that calls get() without a check assumes the screen
     * still exists.
     */
    private final WeakReference<Context> mContext;
    private final WeakReference<ProductListFragment> mFragment;

    /**
     * Flat list the RecyclerView shows, one entry per position. onPostExecute replaces it whole
     * instead of editing it, and it starts with only the language row.
     */
    private List<ListRow> mListRows;

    /**
     * Raw lists from setCourses and setAvailableCourses. mCourses is the active set, used to grey
     * catalogue rows and to fill the delete-size cache.
     */
    private List<Course> mCourses;
    private List<Course> mAvailableCourses;

    /**
     * Per-language buckets built by filterCoursesToMap, keyed by the five CourseLanguage values
     * the filter knows. Active, catalogue and inactive courses each get their own map, and the row
     * rebuild reads only the bucket for mFilterLanguage.
     */
    private Map<CourseLanguage,List<Course>> mFilteredCourses = new HashMap<>();
    private Map<CourseLanguage,List<Course>> mFilteredAvailableCourses = new HashMap<>();
    private Map<CourseLanguage,List<Course>> mFilteredInactiveCourses = new HashMap<>();

    /**
     * Language whose courses the list shows. Only setLanguage changes it, and setLanguage also
     * rebuilds the rows.
     */
    private CourseLanguage mFilterLanguage = CourseLanguage.de;
    private boolean highlight;
    private int selectedPos;
    private boolean isEditMode = false;
    /**
     * Lesson-count strings loaded once. The plural one carries a %%n%% placeholder that
     * updateHolderCourseInfo replaces with the count.
     */
    private final String mLessonsTemplate;
    private final String mLessonsTemplateSingle;

    final LicenceManager licenceManager;
    /**
     * Maps a level code to its display name; initCourseLevelStrings fills it once in the
     * constructor.
     */
    final HashMap<String,String> mCourseLevelStrings = new HashMap<>();

    boolean mHasOpenedOnTablet = false;
    private boolean mOnTablet;
    /**
     * Cache of deletable size in megabytes per course id, filled by getCourseDeleteSize. A size is
     * stored only when the content manager reports the course content as available, so any other
     * course is computed again on each lookup.
     */
    private HashMap<String, Long>  mCourseDownloadSizes = new HashMap<>();
    static boolean mPrepareListRowsAllIsRunning;

    /**
     * Kind of each list row. getItemViewType maps each value to a view type code, and
     * topCoursesFooter or any unmapped value falls through to TOP_COURSES_FOOTER.
     */
    public enum RowType {
        language,
        placementTest,
        bottomSection,
        topEmpty,
        topCoursesFooter,
        courseLevel,
        topB2CIntro,
        topB2BIntro,
        topRegisteredIntro,
        topCourses,
        bottomCourses
    }

    /**
     * Base of every row. It carries only the row type, which drives both the view type and the
     * bind method.
     */
    public class ListRow {
        RowType rowType;
    }

    /**
     * Row that carries either a course or a header title. On bottomCourses rows, course is set,
     * index is the position inside its level group, and isGrey marks a course already in the
     * active list. On courseLevel rows only rowTitle, the level label, is set.
     */
    public class CourseRow extends ListRow {
        Course course = null;
        int index;
        boolean isGrey;
        String rowTitle = null;

        public CourseRow (RowType rowType) {
            this.rowType = rowType;
        }

        public CourseRow (RowType rowType, String title) {
            this.rowType = rowType;
            rowTitle = title;
        }
    }

    /**
     * Row with no payload; its content comes entirely from the layout and from the adapter's state
     * at bind time.
     */
    public class SectionRow extends ListRow {

        public SectionRow(RowType rowType) {
            this.rowType = rowType;
        }
    }

    /**
     * Reads the string templates and level names from the context's resources up front, so binding
     * does not look them up each time. It starts with only a language row so the selector shows
     * before the first rebuild finishes; nothing is rebuilt until updateListRows or setLanguage is
     * called.
     */
    public ProductListAdapter(Context context, ProductListFragment fragment) {
        mContext = new WeakReference<>(context);
        mFragment = new WeakReference<>(fragment);
        mCourses = new ArrayList<>();
        mAvailableCourses = new ArrayList<>();

        mLessonsTemplate = context.getString(R.string.app_coursesList_nLessons);
        mLessonsTemplateSingle = context.getString(R.string.app_coursesList_nLessonsSingle);

        licenceManager = LicenceManager.getInstance();

        Resources res = context.getResources();
        initCourseLevelStrings(res);

        mListRows = new ArrayList<>();
        mListRows.add(new SectionRow(RowType.language));
    }

    /**
     * Inflates the layout for a view type and wraps it in a holder. Only LANGUAGES_SELECTOR gets a
     * LanguagesVH; every other type gets a plain CourseVH, whose fields stay null for ids its
     * layout lacks. The background colour sets top course cards (white) apart from catalogue cards
     * and sections (pale grey). An unknown type inflates the footer layout.
     */
    @NonNull
    @Override
    public CourseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case LANGUAGES_SELECTOR:
                rootView = layoutInflater.inflate(R.layout.listitem_course_languages_header, parent, false);
                return new LanguagesVH(rootView);
            case COURSE_LEVEL:
                rootView = layoutInflater.inflate(R.layout.listitem_course_level, parent, false);
                rootView.setBackgroundResource(R.color.light_pale_grey);
                return new CourseVH(rootView);
            case TOP_B2B_INTRO:
                rootView = layoutInflater.inflate(R.layout.listitem_course_b2b_intro, parent, false);
                rootView.setBackgroundResource(R.color.light_pale_grey);
                return new CourseVH(rootView);
            case TOP_REGISTERED_INTRO:
                rootView = layoutInflater.inflate(R.layout.listitem_course_registered_intro, parent, false);
                rootView.setBackgroundResource(R.color.light_pale_grey);
                return new CourseVH(rootView);
            case TOP_B2C_INTRO:
                rootView = layoutInflater.inflate(R.layout.listitem_course_empty, parent, false);
                rootView.setBackgroundResource(R.color.light_pale_grey);
                return new CourseVH(rootView);
            case TOP_COURSES_FOOTER:
                rootView = layoutInflater.inflate(R.layout.listitem_course_top_footer, parent, false);
                return new CourseVH(rootView);
            case BOTTOM_SECTION:
                rootView = layoutInflater.inflate(R.layout.listitem_course_section, parent, false);
                rootView.setBackgroundResource(R.color.light_pale_grey);
                return new CourseVH(rootView);
            case PLACEMENT_TEST:
                rootView = layoutInflater.inflate(R.layout.listitem_course_placement_test, parent, false);
                rootView.setBackgroundResource(R.color.light_pale_grey);
                return new CourseVH(rootView);
            case TOP_COURSES:
                rootView = layoutInflater.inflate(R.layout.listitem_course_item, parent, false);
                rootView.setBackgroundResource(R.color.white_pale_grey);
                return new CourseVH(rootView);
            case BOTTOM_COURSES:
                rootView = layoutInflater.inflate(R.layout.listitem_course_item, parent, false);
                rootView.setBackgroundResource(R.color.light_pale_grey);
                return new CourseVH(rootView);
            case TOP_EMPTY:
                rootView = layoutInflater.inflate(R.layout.listitem_course_empty, parent, false);
                return new CourseVH(rootView);
        }
        return new CourseVH(layoutInflater.inflate(R.layout.listitem_course_top_footer, parent, false));
    }

    /**
     * Dispatches by row type. topEmpty, topCoursesFooter and topB2CIntro rows have no case, so
     * they show their inflated layout unchanged. The casts to CourseRow and LanguagesVH rely on
     * the row classes built in doInBackground and on the view type mapping.
     */
    @Override
    public void onBindViewHolder(@NonNull CourseVH holder, int position) {
        ListRow rowObj = mListRows.get(position);
        switch (rowObj.rowType) {
            case topCourses:
                onBindCourseViewHolder(holder, (CourseRow) rowObj);
                break;
            case bottomCourses:
                onBindProductViewHolder(holder, (CourseRow) rowObj);
                break;
            case language:
                onBindLanguagesViewHolder((LanguagesVH) holder);
                break;
            case courseLevel:
                onBindCourseLevelViewHolder(holder, (CourseRow) rowObj);
                break;
            case topB2BIntro:
                onBindB2BIntroViewHolder(holder, rowObj);
                break;
            case topRegisteredIntro:
                onBindRegisteredIntroViewHolder(holder, rowObj);
                break;
            case bottomSection:
                onBindBottomSectionViewHolder(holder, rowObj);
                break;
            case placementTest:
                onBindPlacementTestViewHolder(holder, rowObj);
                break;
        }
    }

    /**
     * Tags each language view with its code so that the shared click lambda can read the tapped
     * code back from the view. A tap sets the filter, which tells the fragment and rebuilds the
     * rows, and then restyles this holder at once instead of waiting for the rebuild.
     */
    private void onBindLanguagesViewHolder(LanguagesVH holder) {
        for (String key : holder.llLanguages.keySet()) {
            holder.llLanguages.get(key).setTag(key);
            holder.llLanguages.get(key).setOnClickListener(view -> {
                setLanguage(CourseLanguage.fromLangCode(
                        (String) view.getTag()));
                updateLanguageImages(holder);
            });
        }

        updateLanguageImages(holder);
    }

    /**
     * Resets every flag to dimmed and shrunk and every label to normal weight, then returns the
     * selected language's flag to full size and opacity and bolds its label. The reset is needed
     * because the holder is reused and would otherwise keep the previous selection's styling.
     */
    private void updateLanguageImages(LanguagesVH holder) {
        for (ImageView iv : holder.ivFlags.values()) {
            iv.setAlpha(.5f);
            iv.setScaleX(.6f);
            iv.setScaleY(.6f);
        }
        for (TextView tv : holder.tvLabels.values()) {
            tv.setTypeface(null, Typeface.NORMAL);
        }

        // The selected code must be a key in the holder maps; for a language outside the five
        // codes, these get calls would return null.
        String selCode = mFilterLanguage.toLangCode();
        holder.ivFlags.get(selCode).setAlpha(1f);
        holder.ivFlags.get(selCode).setScaleX(1f);
        holder.ivFlags.get(selCode).setScaleY(1f);
        holder.tvLabels.get(selCode).setTypeface(null, Typeface.BOLD);

        // Count badges show how many active courses each other language has. For example, with 3
        // English active courses and German selected, the English badge reads 3 in the user's
        // numerals and the German badge is hidden. The selected language and any language with no
        // active courses get an invisible badge, which keeps its layout space.
        if (getCourses() != null) {
            for (String key : holder.tvCounts.keySet()) {
                TextView tv = holder.tvCounts.get(key);
                CourseLanguage lang = CourseLanguage.fromLangCode(key);
                List<Course> courses = mFilteredCourses.get(lang);
                if (tv != null) {
                    if (courses != null && courses.size() > 0 && mFilterLanguage != lang) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(Utils.convertNumeralsToUserLanguage(String.valueOf(courses.size())));
                    } else {
                        tv.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Binds a header with an edit toggle. The button reads cancel while editing and edit
     * otherwise, and a tap flips isEditMode and redraws every row, so course cards show or hide
     * their delete frames.
     */
    private void onBindTopSectionViewHolder(CourseVH holder, ListRow rowObj) {
        Context context = holder.root.getContext();
        holder.tvTitleSection.setText(context.getString(R.string.app_coursesList_myCourses));
        holder.cpvSectionProgress.setVisibility(View.GONE);
        holder.tvEditButton.setVisibility(View.VISIBLE);
        if (isEditMode) {
            holder.tvEditButton.setText(context.getString(R.string.app_coursesList_cancel));
        } else {
            holder.tvEditButton.setText(context.getString(R.string.app_coursesList_edit));
        }
        holder.tvEditButton.setOnClickListener(view -> {
            isEditMode = !isEditMode;
            notifyDataSetChanged();
        });
    }

    /**
     * The section spinner stays visible while the catalogue list is null or empty, and hides once
     * any catalogue course is set.
     */
    private void onBindBottomSectionViewHolder(CourseVH holder, ListRow rowObj) {
        Context context = holder.root.getContext();
        holder.tvTitleSection.setText(context.getString(R.string.app_coursesList_allCourses));
        holder.tvEditButton.setVisibility(View.GONE);
        if ((mAvailableCourses == null) || (mAvailableCourses.size() <= 0)) {
            holder.cpvSectionProgress.setVisibility(View.VISIBLE);
        } else {
            holder.cpvSectionProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the level label carried in the row. The null check covers a holder whose layout has no
     * section title view.
     */
    private void onBindCourseLevelViewHolder(CourseVH holder, CourseRow rowObj) {
        Context context = holder.root.getContext();
        if (holder.tvTitleSection != null) {
            holder.tvTitleSection.setText(rowObj.rowTitle);
        }
    }

    /**
     * Forwards the get-access button tap to the fragment.
     */
    private void onBindRegisteredIntroViewHolder(CourseVH holder, ListRow rowObj) {
        Context context = holder.root.getContext();
        holder.tvGetAccessButton.setOnClickListener(view -> {
            if (mFragment != null) {
                mFragment.get().onClickGetAccess(view);
            }
        });
    }

    /**
     * Forwards the placement-test button tap to the fragment.
     */
    private void onBindPlacementTestViewHolder(CourseVH holder, ListRow rowObj) {
        Context context = holder.root.getContext();
        holder.tvSingleButton.setOnClickListener(view -> {
            if (mFragment != null) {
                mFragment.get().onClickPlacementTest(view);
            }
        });
    }

    /**
     * Fills the intro text by replacing the %%n%% placeholder with the number of licences the user
     * can still add; for example, 2 licences put 2 in its place. The count is read on each bind,
     * so a redraw picks up a new licence total.
     */
    private void onBindB2BIntroViewHolder(CourseVH holder, ListRow rowObj) {
        Resources res = holder.root.getContext().getResources();
        String template = res.getString(R.string.app_coursesList_addNCourses);
        int numLicences = LicenceManager.getInstance().countAvailableLicencesToAdd();
        String html = template.replace("%%n%%", String.valueOf(numLicences));
        holder.tvText.setText(html);

    }

    /**
     * Binds an active course card. updateHolderCourseInfo supplies the shared title, image, lesson
     * count and tap handling, and also hides the delete frame. This method then sets the progress
     * label and the download spinner, and wires deletion.
     */
    public void onBindCourseViewHolder(CourseVH holder, CourseRow rowObj) {
        Course course = rowObj.course;
        licenceManager.userCanAddCourses();

        Context context = holder.root.getContext();
        if (course != null) {

            updateHolderCourseInfo(holder, course, rowObj);

            // Progress 0 shows the start label; any other value shows with a percent sign, so 40
            // becomes 40 %.
            if (course.getProgress() == 0) {
                holder.tvContext.setText(holder.root.getResources().getString(R.string.app_coursesList_start));
            } else {
                holder.tvContext.setText(course.getProgress() + " %");
            }

            holder.ivBottomIcon.setVisibility(View.INVISIBLE);
            holder.ivDots.setVisibility(View.VISIBLE);

            // Sets the spinner, the label and whether the card is enabled from the course's
            // current content state.
            handleDownloadState(holder, course, holder.flItem);

            // In edit mode the delete frame shows at once with the course's deletable size, and
            // the cancel button is hidden. Deleting asks the content manager to remove the
            // course's lessons, drops the course from the fragment's active list and rebuilds the
            // rows.
            if (isEditMode) {
                holder.flDeleteFrame.setVisibility(View.VISIBLE);
                long size = getCourseDeleteSize(course.getId());
                holder.tvDeleteSize.setText(String.valueOf(size) + " MB");
                holder.tvDeleteButton.setOnClickListener(view -> {
                    ZalvoVoApplication
                            .getInstance()
                            .getContentManager()
                            .onRequestDeleteAllLessons(mContext.get(), course);
                    removeCourse(course);
                    updateListRows();
                });
                holder.tvCancelButton.setVisibility(View.INVISIBLE);
                holder.tvCancelButton.setOnClickListener(view -> {
                    updateListRows();
                });
            } else {
                // Outside edit mode, the dots button and a long press both reveal the same delete
                // frame, this time with cancel shown. Cancel only rebuilds the rows, and the
                // rebind hides the frame because updateHolderCourseInfo resets it. These handlers
                // are set only for released, mobile-approved courses; for other courses the
                // listeners stay cleared, so the frame cannot be opened.
                if (!course.isComingSoon() && course.isApprovedForMobile()) {
                    holder.ivDots.setOnClickListener(view -> {
                        holder.flDeleteFrame.setVisibility(View.VISIBLE);
                        long size = getCourseDeleteSize(course.getId());
                        holder.tvDeleteSize.setText(String.valueOf(size) + " MB");
                        holder.tvDeleteButton.setOnClickListener(view1 -> {
                            ZalvoVoApplication
                                    .getInstance()
                                    .getContentManager()
                                    .onRequestDeleteAllLessons(context, course);
                            removeCourse(course);
                            updateListRows();
                        });
                        holder.tvCancelButton.setVisibility(View.VISIBLE);
                        holder.tvCancelButton.setOnClickListener(view1 -> {
                            updateListRows();
                        });
                    });
                    holder.flItem.setOnLongClickListener(view -> {
                        holder.flDeleteFrame.setVisibility(View.VISIBLE);
                        long size = getCourseDeleteSize(course.getId());
                        holder.tvDeleteSize.setText(String.valueOf(size) + " MB");
                        holder.tvDeleteButton.setOnClickListener(view1 -> {
                            ZalvoVoApplication.getInstance().getContentManager().onRequestDeleteAllLessons(context, course);
                            removeCourse(course);
                            updateListRows();
                        });
                        holder.tvCancelButton.setVisibility(View.VISIBLE);
                        holder.tvCancelButton.setOnClickListener(view1 -> {
                            updateListRows();
                        });
                        return true;
                    });
                }
                // Grey rows get the flat grey background; other rows take the course's own colour
                // from Utils.
                if (rowObj.isGrey) {
                    holder.vBackground.setBackgroundColor(ContextCompat.getColor(holder.vBackground.getContext(), R.color.light_grey));
                } else {
                    holder.vBackground.setBackgroundColor(Utils.getBgColorForCourse(holder.root.getResources(), course));
                }
            }
            // A row without a course keeps its slot in the list but hides the card, so the
            // positions around it do not shift.
            holder.flItem.setVisibility(View.VISIBLE);
        } else {
            holder.flItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Range codes take the name of their lower level, so A2-B1 shows the same name as A2. These
     * keys match the group keys built in doInBackground, which gives each group header a display
     * name.
     */
    private void initCourseLevelStrings(Resources res) {
        mCourseLevelStrings.put("A1", res.getString(R.string.app_onboarding_level_name_1));
        mCourseLevelStrings.put("A1-A2", res.getString(R.string.app_onboarding_level_name_1));
        mCourseLevelStrings.put("A2", res.getString(R.string.app_onboarding_level_name_2));
        mCourseLevelStrings.put("A2-B1", res.getString(R.string.app_onboarding_level_name_2));
        mCourseLevelStrings.put("B1", res.getString(R.string.app_onboarding_level_name_3));
        mCourseLevelStrings.put("B1-B2", res.getString(R.string.app_onboarding_level_name_3));
        mCourseLevelStrings.put("B2", res.getString(R.string.app_onboarding_level_name_4));
        mCourseLevelStrings.put("B2-C1", res.getString(R.string.app_onboarding_level_name_4));
        mCourseLevelStrings.put("C1", res.getString(R.string.app_onboarding_level_name_5));
    }

    /**
     * Returns the display name for a known level code and the code itself otherwise; a C2 group
     * would be labelled C2, and null stays null.
     */
    private String getCourseLevelString(String key) {
        if (key == null || !mCourseLevelStrings.containsKey(key)) {
            return key;
        }
        return mCourseLevelStrings.get(key);
    }

    /**
     * Public entry point for a rebuild, used after the course lists or the filter change.
     */
    public void updateListRows() {
        prepareListRowsAll();
    }

    /**
     * Sets the flag only; the rows show the new mode after the next redraw.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    /**
     * Returns the deletable size in whole megabytes: total content size minus the size still to
     * download, divided by one million with integer division. For example, 250,000,000 total and
     * 50,000,000 pending give 200, and any difference under 1,000,000 gives 0. A course whose
     * content is not available returns 0 and is not cached.
     */
    private long getCourseDeleteSize(String courseId) {
        if (mCourseDownloadSizes == null) {
            mCourseDownloadSizes = new HashMap<>();
        }
        if (mCourseDownloadSizes.containsKey(courseId)) {
            return mCourseDownloadSizes.get(courseId);
        }
        long size = 0;
        ZalvoVoContentManager contentManager  = ZalvoVoApplication.getInstance().getContentManager();
        if (contentManager.contentIsAvailable(courseId)) {
            size = (contentManager.getCourseContentSize(courseId) - contentManager.getCourseDownloadSize(courseId)) / 1000000;
            mCourseDownloadSizes.put(courseId, size);
        }
        return size;
    }

    /**
     * Fills the size cache for each active course not yet in it. It runs during the background
     * rebuild, so lookups at bind time mostly hit the cache.
     */
    private void updateCourseDownloadSizes() {
        if (mCourses == null || mCourses.size() <= 0) {
            return;
        }
        for (Course course : mCourses) {
            if (!mCourseDownloadSizes.containsKey(course.getId())) {
                getCourseDeleteSize(course.getId());
            }
        }
    }

    /**
     * The id is not used. Every row is redrawn, and each rebind reads its course's current content
     * state, so the spinners and the enabled state follow the change.
     */
    public void onObjectDownloadStateChanged(String id) {
        notifyDataSetChanged();
    }

    /**
     * Returns the same list object that was passed to setCourses, not a copy.
     */
    public List<Course> getCourses() {
        return mCourses;
    }

    public List<Course> getAvailableCourses() {
        return mAvailableCourses;
    }

    /**
     * Picks the first language, in the order de, en, es, it, fr, that has at least one active
     * course. It falls back to de when none has any, including before setCourses has been called.
     */
    public CourseLanguage getFirstLanguage() {
        List<Course> filteredCourses = mFilteredCourses.get(CourseLanguage.de);
        if (filteredCourses != null  && filteredCourses.size() > 0) {
            return CourseLanguage.de;
        }
        filteredCourses = mFilteredCourses.get(CourseLanguage.en);
        if (filteredCourses != null  && filteredCourses.size() > 0) {
            return CourseLanguage.en;
        }
        filteredCourses = mFilteredCourses.get(CourseLanguage.es);
        if (filteredCourses != null  && filteredCourses.size() > 0) {
            return CourseLanguage.es;
        }
        filteredCourses = mFilteredCourses.get(CourseLanguage.it);
        if (filteredCourses != null  && filteredCourses.size() > 0) {
            return CourseLanguage.it;
        }
        filteredCourses = mFilteredCourses.get(CourseLanguage.fr);
        if (filteredCourses != null  && filteredCourses.size() > 0) {
            return CourseLanguage.fr;
        }
        return CourseLanguage.de;
    }

    /**
     * Stores the list and its per-language buckets but does not rebuild the rows; updateListRows
     * must follow for the list to show the change. The same holds for the two setters below.
     */
    public void setCourses(List<Course> courses) {
        mCourses = courses;
        mFilteredCourses = filterCoursesToMap(courses);
    }

    public void setAvailableCourses(List<Course> courses) {
        mAvailableCourses = courses;
        mFilteredAvailableCourses = filterCoursesToMap(courses);
    }

    /**
     * Inactive courses are kept only as per-language buckets. They are merged into the catalogue
     * during the rebuild and decide whether a catalogue card shows its add icon.
     */
    public void setInactiveCourses(List<Course> courses) {
        mFilteredInactiveCourses = filterCoursesToMap(courses);
    }

    /**
     * Hands the course to the fragment as a new active course, then rebuilds the rows.
     */
    private void addCourse(Course course) {
        Logging.e("Course List", "...");

        if (mFragment.get() != null) {
            mFragment.get().addActiveCourse(course);
        }
        updateListRows();
    }

    /**
     * Only tells the fragment; the delete handlers that call it run updateListRows themselves.
     */
    public void removeCourse(Course course) {

        if (mFragment.get() != null) {
            mFragment.get().removeActiveCourse(course);
        }
    }

    // Content states as reported by the content manager
    private void handleDownloadState(CourseVH holder, Course course, ViewGroup parentLayout) {
        // The layout starts disabled, and a case re-enables it only where a tap should act. States
        // 0, 1 and 4 show the label and enable the card. States 2 and 8 hide the label, show a
        // spinning progress circle and disable the card. Any other state shows the label but
        // leaves the card disabled.
        parentLayout.setEnabled(false);
        int contentState = ZalvoVoApplication.getInstance().getContentManager().getContentState(course.getId());
        switch (contentState) {
            case 0:
                holder.cpvProgress.setVisibility(View.GONE);
                holder.tvContext.setVisibility(View.VISIBLE);
                parentLayout.setEnabled(true);
                break;
            case 1:
                holder.cpvProgress.setVisibility(View.GONE);
                holder.tvContext.setVisibility(View.VISIBLE);
                parentLayout.setEnabled(true);
                break;
            case 4:
                holder.cpvProgress.setVisibility(View.GONE);
                holder.tvContext.setVisibility(View.VISIBLE);
                parentLayout.setEnabled(true);
                break;
            case 2:
            case 8:
                holder.cpvProgress.setVisibility(View.VISIBLE);
                holder.cpvProgress.spin();
                holder.tvContext.setVisibility(View.INVISIBLE);
                parentLayout.setEnabled(false);
                break;
            default:
                holder.cpvProgress.setVisibility(View.GONE);
                holder.tvContext.setVisibility(View.VISIBLE);
                parentLayout.setEnabled(false);
                break;
        }
    }

    /**
     * Binds a catalogue card. After the shared setup it clears the context label, hides the dots,
     * and shows a plus icon that adds the course to the active list.
     */
    public void onBindProductViewHolder(CourseVH holder, CourseRow rowObj) {
        Course course = rowObj.course;
        final boolean canAddCourses = licenceManager.userCanAddCourses();
        Context context = holder.root.getContext();
        if (course != null) {

            updateHolderCourseInfo(holder, course, rowObj);

            if (course.getProgress() == 0) {
                holder.tvContext.setText(holder.root.getResources().getString(R.string.app_coursesList_start));
            } else {
                holder.tvContext.setText(course.getProgress() + " %");
            }

            holder.ivBottomIcon.setVisibility(View.INVISIBLE);
            holder.ivDots.setVisibility(View.VISIBLE);
            holder.tvContext.setText("");
            holder.ivBottomIcon.setImageResource(R.drawable.course_list_plusmark);
            // The plus icon shows when the course is among the inactive courses for the current
            // language or the licence allows adding courses, and the row is not grey. So a course
            // already active never shows it, while an inactive course shows it even when the
            // licence allows no more courses.
            if (containsCourse(getFilteredInactiveCourses(mFilterLanguage), course.getId()) || canAddCourses) {
                if (!rowObj.isGrey) {
                    holder.ivBottomIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.ivBottomIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.ivBottomIcon.setVisibility(View.INVISIBLE);
            }
            holder.ivDots.setVisibility(View.INVISIBLE);
            // Tapping the icon hands the course to addCourse, which passes it to the fragment and
            // rebuilds the rows.
            holder.ivBottomIcon.setOnClickListener(view -> {
                addCourse(course);
            });
            handleDownloadState(holder, course, holder.flItem);
            // Catalogue cards colour the title strip instead of the background view, grey for
            // courses already active.
            if (rowObj.isGrey) {
                holder.tvTitle.setBackgroundColor(ContextCompat.getColor(holder.tvTitle.getContext(), R.color.light_grey));
            } else {
                holder.tvTitle.setBackgroundColor(Utils.getBgColorForCourse(holder.root.getResources(), course));
            }
            holder.flItem.setVisibility(View.VISIBLE);
        } else {
            holder.flItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared setup for both course card types. Holders are recycled, so it clears the image and
     * the item, long-press and dots listeners before rebinding; otherwise a reused holder could
     * show the previous course's image or act on it.
     */
    private void updateHolderCourseInfo(CourseVH holder, Course course, CourseRow rowObj) {
        Context context = holder.root.getContext();

        String title = course.getTitle(Utils.getUserLanguageCode());
        holder.tvTitle.setText(HtmlCompat.fromHtml(title, 0));
        final Uri uri = ZalvoVoApplication.getInstance().getContentManager().getFileUri(course.getImagePath());
        holder.ivCourse.setImageDrawable(null);
        Utils.loadUriIntoImageView(holder.root.getContext(), uri, holder.ivCourse);

        // A visible lesson count of 0 falls back to the size of the lesson list. More than one
        // lesson uses the plural template, so 12 gives the template with 12 in the user's
        // numerals. Exactly one lesson uses the single template, and zero leaves the text empty.
        int numLessons = course.getVisibleNumLessons();
        if (numLessons == 0) {
            numLessons = course.getLessons().size();
        }
        if (numLessons > 1) {
            String lessonString = mLessonsTemplate.replace("%%n%%", String.valueOf(numLessons));
            holder.tvExpiry.setText(Utils.convertNumeralsToUserLanguage(lessonString));
        } else if (numLessons == 1) {
            holder.tvExpiry.setText(mLessonsTemplateSingle);
        } else {
            holder.tvExpiry.setText("");
        }

        holder.flComingSoon.setVisibility(View.INVISIBLE);
        holder.tvComingSoon.setVisibility(View.INVISIBLE);
        holder.flDeleteFrame.setVisibility(View.INVISIBLE);
        holder.flItem.setOnClickListener(null);
        holder.flItem.setOnLongClickListener(null);
        holder.ivDots.setOnClickListener(null);

        // Upcoming courses get the coming-soon overlay and no add icon. Only users with debugging
        // privileges can still tap them open.
        if (course.isComingSoon()) {
            holder.flComingSoon.setVisibility(View.VISIBLE);
            holder.tvComingSoon.setVisibility(View.VISIBLE);
            holder.flDeleteFrame.setVisibility(View.INVISIBLE);
            holder.ivBottomIcon.setVisibility(View.INVISIBLE);
            if (LicenceManager.getInstance().userHasDebuggingPrivileges()) {
                setOnClickListener(holder.flItem, holder, course, rowObj);
            }

        } else if (!course.isApprovedForMobile()) {
            // Courses not approved for mobile get the overlay without its label, and no tap
            // handler.
            holder.flComingSoon.setVisibility(View.VISIBLE);
            holder.tvComingSoon.setVisibility(View.INVISIBLE);
            holder.flDeleteFrame.setVisibility(View.INVISIBLE);
            holder.ivBottomIcon.setVisibility(View.INVISIBLE);
        } else {
            // Only released, approved courses get the tap handler here.
            setOnClickListener(holder.flItem, holder, course, rowObj);
            holder.tvCancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stable ids are turned on whatever value the caller passes.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // Zero rows while the list is null.
        return mListRows != null ? mListRows.size() : 0;
    }

    /**
     * Maps a row's type to its view type code. topCoursesFooter has no case, so like any unmapped
     * type it gets TOP_COURSES_FOOTER.
     */
    @Override
    public int getItemViewType(int position) {
        ListRow rowObj = mListRows.get(position);
        switch (rowObj.rowType) {
            case language:
                return LANGUAGES_SELECTOR;
            case bottomSection:
                return BOTTOM_SECTION;
            case topEmpty:
                return TOP_EMPTY;
            case placementTest:
                return PLACEMENT_TEST;
            case courseLevel:
                return COURSE_LEVEL;
            case topCourses:
                return TOP_COURSES;
            case bottomCourses:
                return BOTTOM_COURSES;
            case topRegisteredIntro:
                return TOP_REGISTERED_INTRO;
            case topB2BIntro:
                return TOP_B2B_INTRO;
            case topB2CIntro:
                return TOP_B2C_INTRO;
        }
        return TOP_COURSES_FOOTER;
    }

    /**
     * Only the two course card types return false; headers, intro rows, the selector and the
     * placement test report true.
     */
    public boolean isFullWidthElement(int position) {
        ListRow rowObj = mListRows.get(position);
        switch (rowObj.rowType) {
            case topCourses:
                return false;
            case bottomCourses:
                return false;
        }
        return true;
    }

    /**
     * Catalogue taps go to the fragment, which decides what a product tap does.
     */
    private void onBottomRowClicked(Course course) {
        mFragment.get().onClickProduct(course);
    }

    /**
     * Attaches the tap handler for a course card. Catalogue rows always go to the fragment. For
     * active rows the licence decides: an unlicensed course shows a notice, and a licensed one
     * acts on its content state. States 0, 4 and 7 start a download whose success redraws the
     * list. State 1 opens the course detail screen, with the id in the courseId extra. Any other
     * state does nothing.
     */
    private void setOnClickListener(View view, CourseVH holder, Course course, ListRow rowObj) {
        view.setOnClickListener(v -> {
            boolean isLicenced = LicenceManager.getInstance().isCourseActive(course.getId());
            if (rowObj.rowType == RowType.bottomCourses) {
                onBottomRowClicked(course);
            } else if (isLicenced) {
                String courseid = course.getId();

                int contentStatus = ZalvoVoApplication.getInstance().getContentManager().getContentState(course.getId());
                switch (contentStatus) {
                    case 0:
                    case 4:
                    case 7:
                        Logging.e("Course", "Missing... " + course.getId());
                        // Only a successful download triggers a redraw; onStart and onError do
                        // nothing here.
                        ZalvoVoApplication.getInstance().getContentManager().downloadCourse(course, new ComposeCmsConnectionListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String contentId, String downloadPath) {
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String contentId, int errorCode, String message) {

                            }
                        });
                        break;
                    case 1:
                        Intent intent = new Intent(mContext.get(), CourseDetailActivity.class);
                        intent.putExtra("courseId", course.getId());
                        mContext.get().startActivity(intent);
                        Logging.e("Course", "Open me 2... " + course.getId());
                        break;

                }
            } else {
                Logging.e("Course", "Expired " + course.getId());
                DebugToast.showDToast(mContext.get(), "You have to subscribe this course first.");
            }
        });
    }

    /**
     * Stores the filter, tells the fragment, then rebuilds the rows for that language; the
     * background rebuild reads mFilterLanguage.
     */
    public void setLanguage(CourseLanguage language) {
        mFilterLanguage = language;
        if (mFragment != null && mFragment.get() != null) {
            mFragment.get().onLanguageChanged(language);
        }
        updateListRows();
    }

    /**
     * Matches ids ignoring case and skips null entries; a null list counts as not containing the
     * course.
     */
    private boolean containsCourse(List<Course> courseList, String courseId) {
        if (courseList == null) {
            return false;
        }
        for (Course course : courseList) {
            if (course == null) {
                continue;
            }
            if (course.getId().equalsIgnoreCase(courseId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the position of the first course whose id matches ignoring case, counting null
     * entries as positions. Returns -1 when none matches or the list is null.
     */
    private int getCourseIndex(List<Course> courseList, String courseId) {
        if (courseList == null) {
            return -1;
        }
        int index = 0;
        for (Course course : courseList) {
            if (course != null && course.getId().equalsIgnoreCase(courseId)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Always returns a map with a list for each of de, en, es, it and fr, so lookups for these
     * languages never return null. Courses are bucketed by an exact match on their language code,
     * so any other code, such as upper-case DE, is dropped. A null input yields five empty lists.
     * Each course needs a non-null language, since a switch on a null String throws.
     */
    public Map<CourseLanguage,List<Course>> filterCoursesToMap(List<Course> courses) {

        Map<CourseLanguage,List<Course>> filteredCourseMap = new HashMap<>();
        List<Course> courseList1 = new ArrayList<>();
        List<Course> courseList2 = new ArrayList<>();
        List<Course> courseList3 = new ArrayList<>();
        List<Course> courseList4 = new ArrayList<>();
        List<Course> courseList5 = new ArrayList<>();
        filteredCourseMap.put(CourseLanguage.de, courseList1);
        filteredCourseMap.put(CourseLanguage.en, courseList2);
        filteredCourseMap.put(CourseLanguage.es, courseList3);
        filteredCourseMap.put(CourseLanguage.it, courseList4);
        filteredCourseMap.put(CourseLanguage.fr, courseList5);

        if (courses == null) return filteredCourseMap;
        for (Course course : courses) {
            switch (course.getLanguage()) {
                case "de":
                    courseList1.add(course);
                    break;
                case "en":
                    courseList2.add(course);
                    break;
                case "es":
                    courseList3.add(course);
                    break;
                case "it":
                    courseList4.add(course);
                    break;
                case "fr":
                    courseList5.add(course);
                    break;
            }
        }
        return filteredCourseMap;
    }

    /**
     * Returns an empty list instead of null for a language with no bucket; the available and
     * inactive lookups below work the same way.
     */
    private List<Course> getFilteredCourses(CourseLanguage language) {
        List<Course> list = mFilteredCourses.get(language);
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    private List<Course> getFilteredAvailableCourses(CourseLanguage language) {
        List<Course> list = mFilteredAvailableCourses.get(language);
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }
    private List<Course> getFilteredInactiveCourses(CourseLanguage language) {
        List<Course> list = mFilteredInactiveCourses.get(language);
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Refreshes with the current rows at once, then rebuilds them in the background. The flag is
     * static, so it is shared by every adapter instance. It is set when a task is started and
     * cleared in onPostExecute. A request made while a task runs is started once that task ends.
     */
    private void prepareListRowsAll() {
        notifyDataSetChanged();
        if (!mPrepareListRowsAllIsRunning) {
            mPrepareListRowsAllIsRunning = true;
            new PrepareListRowsAll().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mRebuildPending = true;
        }
    }

    /**
     * Set when a rebuild is requested while one runs. onPostExecute clears it and starts one more
     * build, so several requests made during a build collapse into a single follow-up.
     */
    private boolean mRebuildPending;

    /**
     * Compares ids exactly, whereas containsCourse ignores case. It is used to grey catalogue rows
     * for courses already active.
     */
    private boolean isCourseActiveCourse(Course course) {
        if (mCourses != null) {
            for (Course activeCourse : mCourses) {
                if (activeCourse.getId().equals(course.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the row list off the main thread from the adapter's current course maps and filter,
     * then installs it on the main thread.
     */
    private class PrepareListRowsAll extends AsyncTask<Void, Void, List<ListRow>> {
        @Override
        protected void onPostExecute(List<ListRow> listRows) {
            mPrepareListRowsAllIsRunning = false;
            mListRows = listRows;

            if (mFragment.get() != null) {
                mFragment.get().hideProgressCircle();
            }

            notifyDataSetChanged();
            if (mRebuildPending) {
                mRebuildPending = false;
                prepareListRowsAll();
            }
        }

        @Override
        protected List<ListRow> doInBackground(Void... voids) {
            mPrepareListRowsAllIsRunning = true;
            List<ListRow> listRows = new ArrayList<>();
            try {
                if (mAvailableCourses == null) {
                    mAvailableCourses = new ArrayList<>();
                }
                // Catalogue courses are the available ones for the language, with each inactive
                // course merged in: any matching id is removed first and the inactive copy is then
                // appended, so each id appears once. Both lists are copies, so the shared buckets
                // are left unchanged.
                List<Course> activeFilteredCourses = new ArrayList<>(getFilteredCourses(mFilterLanguage));
                List<Course> inactiveFilteredCourses = new ArrayList<>(getFilteredAvailableCourses(mFilterLanguage));
                for (Course course : getFilteredInactiveCourses(mFilterLanguage)) {
                    int index = getCourseIndex(inactiveFilteredCourses, course.getId());
                    if (index >= 0) {
                        inactiveFilteredCourses.remove(index);
                    }
                    inactiveFilteredCourses.add(course);
                }
                // Sorting by level string ignoring case puts A1 before A2-B1, and A2-B1 before B1.
                Collections.sort(activeFilteredCourses, (course1, course2) -> {
                    return course1.getLevelString().compareToIgnoreCase(course2.getLevelString());
                });
                Collections.sort(inactiveFilteredCourses, (course1, course2) -> {
                    return course1.getLevelString().compareToIgnoreCase(course2.getLevelString());
                });

                updateCourseDownloadSizes();

                SectionRow sectionTapLanguage = new SectionRow(RowType.language);
                listRows.add(sectionTapLanguage);


                // Only registered and B2B clients get an intro row; other client classes go
                // straight to the placement test row.
                ClientClass clientClass = LicenceManager.getInstance().getClientClass();

                if (clientClass == ClientClass.Registered) {
                    SectionRow registeredIntro = new SectionRow(RowType.topRegisteredIntro);
                    listRows.add(registeredIntro);
                } else if (clientClass == ClientClass.B2B) {
                    SectionRow b2bIntro = new SectionRow(RowType.topB2BIntro);
                    listRows.add(b2bIntro);

                }

                // Every build contains the selector, the placement test row and the catalogue
                // header, in that order, after any intro row.
                SectionRow placementSection = new SectionRow(RowType.placementTest);
                listRows.add(placementSection);

                SectionRow bottomSection = new SectionRow(RowType.bottomSection);
                listRows.add(bottomSection);



                // Groups catalogue courses by level, folding each range into its lower level:
                // A1-A2 joins A1, A2-B1 joins A2, B1-B2 joins B1 and B2-C1 joins B2. Any other
                // level string, such as C1, becomes its own group key unchanged.
                HashMap<String, List<Course>> courseGroups = new HashMap<>();

                for (Course course : inactiveFilteredCourses) {
                    String groupKey = course.getLevelString();
                    switch (groupKey) {
                        case "A1-A2":
                        case "A1":
                            groupKey = "A1";
                            break;
                        case "A2-B1":
                        case "A2":
                            groupKey = "A2";
                            break;
                        case "B1-B2":
                        case "B1":
                            groupKey = "B1";
                            break;
                        case "B2-C1":
                        case "B2":
                            groupKey = "B2";
                            break;
                    }
                    if (!courseGroups.containsKey(groupKey)) {
                        courseGroups.put(groupKey, new ArrayList<>());
                    }
                    courseGroups.get(groupKey).add(course);
                }

                // HashMap order is arbitrary, so the keys are sorted ignoring case to give A1, A2,
                // B1, B2, C1.
                Set<String> mapKeySet = courseGroups.keySet();
                List<String> keys = new ArrayList<>(mapKeySet);
                Collections.sort(keys, (s1, s2) -> {
                    return s1.compareToIgnoreCase(s2);
                });

                // Labels are built in the same order as the keys, so index i of both lists refers
                // to the same group.
                List<String> groupLabels = new ArrayList<>();
                for (int i = 0; i < keys.size(); i++) {
                    groupLabels.add(getCourseLevelString(keys.get(i)));
                }

                // Each group adds a header row with its label, then one catalogue row per course;
                // two A1 courses give a header and two rows with index 0 and 1.
                for (int i = 0; i < keys.size(); i++) {
                    List<Course> courselist = courseGroups.get(keys.get(i));

                    CourseRow group = new CourseRow(RowType.courseLevel, groupLabels.get(i));
                    listRows.add(group);

                    if (courselist != null && courselist.size() > 0) {
                        for (int j = 0; j < courselist.size(); j++) {
                            CourseRow row = new CourseRow(RowType.bottomCourses);
                            row.course = courselist.get(j);
                            row.index = j;
                            // Grey marks a catalogue course that is already in the active list.
                            row.isGrey = isCourseActiveCourse(row.course);

                            listRows.add(row);
                        }
                    }

                }

            } catch(Exception ex){
                    Logging.recordException(ex);
            }
            return listRows;
        }
    }

    /**
     * One holder class serves every layout. Each field is looked up by id and is null when the
     * inflated layout has no view with that id, so each bind method must touch only the fields its
     * row's layout provides.
     */
    static class CourseVH extends RecyclerView.ViewHolder {
        final View root;
        final View vBackground;
        final FrameLayout flComingSoon;
        final View tvComingSoon;
        final ImageView ivCourse;
        final TextView tvTitle;
        final TextView tvExpiry;
        final TextView tvContext;
        final ViewGroup flItem;
        final CircleProgressView cpvProgress;
        final ImageView ivBottomIcon;
        final ImageView ivDots;
        final TextView tvEditButton;
        final FrameLayout flDeleteFrame;
        final TextView tvDeleteSize;
        final TextView tvDeleteButton;
        final TextView tvCancelButton;
        final TextView tvTitleSection;
        final CircleProgressView cpvSectionProgress;
        final TextView tvText;
        final TextView tvGetAccessButton;
        final TextView tvSingleButton;

        public CourseVH(View view) {
            super(view);
            root = view;
            vBackground = view.findViewById(R.id.v_background);
            flComingSoon = view.findViewById(R.id.fl_coming_soon);
            tvComingSoon = view.findViewById(R.id.tv_coming_soon);
            ivCourse = view.findViewById(R.id.iv_course);
            tvTitle = view.findViewById(R.id.tv_title);
            tvExpiry = view.findViewById(R.id.tv_expiry);
            tvContext = view.findViewById(R.id.tv_context);
            flItem = view.findViewById(R.id.fl_course_item);
            cpvProgress = view.findViewById(R.id.cpv_progress);
            ivBottomIcon = view.findViewById(R.id.iv_bottom_icon);
            ivDots = view.findViewById(R.id.iv_dots);
            tvEditButton = view.findViewById(R.id.tv_edit_button);
            flDeleteFrame = view.findViewById(R.id.fl_delete_frame);
            tvDeleteSize = view.findViewById(R.id.tv_delete_size);
            tvDeleteButton = view.findViewById(R.id.tv_delete_button);
            tvCancelButton = view.findViewById(R.id.tv_cancel_button);
            tvTitleSection = view.findViewById(R.id.tv_title_section);
            tvText = view.findViewById(R.id.tv_text);
            tvGetAccessButton = view.findViewById(R.id.tv_getaccess_button);
            tvSingleButton = view.findViewById(R.id.btn_single_button);
            cpvSectionProgress = view.findViewById(R.id.cpv_section_spinner);
        }
    }

    /**
     * Holder for the language selector. Its four maps are keyed by the language codes
     * CourseLanguage uses, so a code read from a tapped view indexes the flag, label and count for
     * that language.
     */
    static class LanguagesVH extends CourseVH {
        private final Map<String,View> llLanguages = new HashMap<>();
        private final Map<String,TextView> tvLabels = new HashMap<>();
        private final Map<String,ImageView> ivFlags = new HashMap<>();
        private final Map<String,TextView> tvCounts = new HashMap<>();
        public LanguagesVH(View view) {
            super(view);

            // These keys must match the CourseLanguage codes, because updateLanguageImages looks
            // up the selected language here.
            llLanguages.put("de", view.findViewById(R.id.ll_german));
            llLanguages.put("en", view.findViewById(R.id.ll_english));
            llLanguages.put("fr", view.findViewById(R.id.ll_french));
            llLanguages.put("es", view.findViewById(R.id.ll_spanish));
            llLanguages.put("it", view.findViewById(R.id.ll_italian));

            tvLabels.put("de", view.findViewById(R.id.tv_german));
            tvLabels.put("en", view.findViewById(R.id.tv_english));
            tvLabels.put("fr", view.findViewById(R.id.tv_french));
            tvLabels.put("es", view.findViewById(R.id.tv_spanish));
            tvLabels.put("it", view.findViewById(R.id.tv_italian));

            ivFlags.put("de", view.findViewById(R.id.iv_german));
            ivFlags.put("en", view.findViewById(R.id.iv_english));
            ivFlags.put("fr", view.findViewById(R.id.iv_french));
            ivFlags.put("es", view.findViewById(R.id.iv_spanish));
            ivFlags.put("it", view.findViewById(R.id.iv_italian));

            tvCounts.put("de", view.findViewById(R.id.tv_german_count));
            tvCounts.put("en", view.findViewById(R.id.tv_english_count));
            tvCounts.put("fr", view.findViewById(R.id.tv_french_count));
            tvCounts.put("es", view.findViewById(R.id.tv_spanish_count));
            tvCounts.put("it", view.findViewById(R.id.tv_italian_count));
        }
    }
}
