/*
 * Builds and binds the rows of a multi-column RecyclerView. The rows list the learner's own
 * courses and the courses or products they can add, filtered to one course language. Callers hand
 * in course lists through setCourses, setAvailableCourses and setInactiveCourses, and each list is
 * split into a per-language map. updateListRows then starts a background task that turns the lists
 * for the current filter language into a flat list of typed ListRow objects: headers, notices,
 * course tiles, level headings and blank padding tiles. When the task finishes on the main thread
 * it swaps in the new rows and calls notifyDataSetChanged, and a rebuild asked for in the meantime
 * runs once afterward. onCreateViewHolder and onBindViewHolder choose the layout and the binding
 * by row type, and user actions go to a weakly held listener.
 */
package com.zalvovo.apps.android.screens.course_list;

import static com.zalvovo.apps.android.screens.course_list.CourseListRowType.*;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.landetor.composecms.api.model.IDLanguage;
import com.zalvovo.apps.android.EAppUpdateState;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.CourseProduct;
import com.zalvovo.apps.android.network.ClientClass;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.tools.Logging;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Each list position maps to one ListRow in mListRows. The row's type decides the view type, the
 * layout, the binding and, through isFullWidthElement, whether the row spans all columns.
 */
public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseListVH> {
    private static final String _TAG = "CourseListAdapter";
    /**
     * Held weakly so the adapter does not keep the listener alive. Every callback site reads it
     * with get() and does nothing once the listener has been collected.
     */
    private final WeakReference<CourseListAdapterListener> mListener;
    /**
     * Number of grid columns. Each tile block is padded with blank rows up to a multiple of this
     * value, so 5 courses in 3 columns get 1 blank. It must not be zero, because it is used as a
     * modulus.
     */
    final int mNumColumns;
    /**
     * Lesson-count text with a %%n%% placeholder, used when a course has more than one lesson. The
     * single form on the next line is shown unchanged for exactly one lesson.
     */
    private final String mLessonsTemplate;
    private final String mLessonsTemplateSingle;
    /**
     * The user's own courses. They are used for the active check that greys out matching product
     * tiles and for filling the delete-size cache.
     */
    private List<Course> mCourses;
    private List<Course> mAvailableCourses;
    /**
     * Per-language splits of the three course lists. Each setter rebuilds its map whole through
     * filterCoursesToMap, and every map holds a list, possibly empty, for all five languages.
     */
    private Map<CourseListFragment.CourseLanguage, List<Course>> mFilteredCourses = new HashMap<>();
    private Map<CourseListFragment.CourseLanguage, List<Course>> mFilteredAvailableCourses = new HashMap<>();
    private Map<CourseListFragment.CourseLanguage, List<Course>> mFilteredInactiveCourses = new HashMap<>();
    /**
     * Language whose courses are shown. It starts as "de" and changes only through setLanguage.
     */
    private CourseListFragment.CourseLanguage mFilterLanguage = CourseListFragment.CourseLanguage.de;
    /**
     * Rows currently displayed. The list is replaced as a whole on the main thread in
     * onPostExecute and is never edited in place.
     */
    private List<ListRow> mListRows;
    /**
     * When true, every active course tile shows its delete frame at once. The section header's
     * edit button toggles it.
     */
    private boolean isEditMode = false;
    /**
     * Whether the lower product part is built. It is read from the licence settings at
     * construction and again before each rebuild.
     */
    private boolean mShowProducts;
    /**
     * Maps level codes, including ranges such as "A1-A2", to display names. A range maps to the
     * name of its lower level.
     */
    final HashMap<String, String> mCourseLevelStrings = new HashMap<>();
    /**
     * Short codes of products to mark as recommended. setRecommendedProduct leaves at most one
     * entry, while setRecommendedProducts may store many.
     */
    private final List<String> mRecommendedProducts = new ArrayList<>();
    /**
     * Cache of per-course delete sizes in whole megabytes, keyed by course id. It is filled lazily
     * and never cleared here, so a cached course's size is not computed again.
     */
    private HashMap<String, Long> mCourseDownloadSizes = new HashMap<>();
    /**
     * Static, so it is shared by every adapter instance. It is set in onPreExecute and cleared in
     * onPostExecute of the row-building task, and while it is set a new rebuild is only queued.
     */
    static boolean mPrepareListRowsAllIsRunning;

    /**
     * Base row that carries only a type. Its id is empty, so getPositionOfItemWithId can locate
     * course rows only through the CourseRow override.
     */
    public class ListRow {
        CourseListRowType rowType = CourseListRowType.UNKNOWN;

        public ListRow() {
        }

        public ListRow(CourseListRowType rowType) {
            this.rowType = rowType;
        }

        public String getId() {
            return "";
        }
    }

    /**
     * Row for an issue prompt. Its hash is passed back to the listener by the dismiss and view
     * buttons.
     */
    public class IssueRow extends ListRow {
        final String issueHash;

        public IssueRow(CourseListRowType rowType, String issueHash) {
            super(rowType);
            this.issueHash = issueHash;
        }
    }

    /**
     * Row for a course tile, a blank padding tile or a level heading. course is null for blanks
     * and headings, rowTitle is set only for headings, and isGrey marks a product the user already
     * owns.
     */
    public class CourseRow extends ListRow {
        Course course = null;
        String rowTitle = null;
        boolean isGrey;
        int index;

        public CourseRow(CourseListRowType rowType) {
            super(rowType);
        }

        public CourseRow(CourseListRowType rowType, String rowTitle) {
            super(rowType);
            this.rowTitle = rowTitle;
        }

        /**
         * Identifier used to find a row's position. A product with a short code uses that code;
         * other products use "PRODUCT:" plus the id, and courses use "COURSE:" plus the id. For
         * example, a course with id 42 gives "COURSE:42".
         */
        @Override
        public String getId() {
            if (course != null) {
                if (course instanceof CourseProduct) {
                    String shortCode = ((CourseProduct) course).getShortCode();
                    if (shortCode != null && !shortCode.isEmpty()) {
                        return shortCode;
                    }
                    return "PRODUCT:" + course.getId();
                } else {
                    return "COURSE:" + course.getId();
                }
            } else {
                return "";
            }
        }
    }


    /**
     * Row with no data of its own. It is used for headers, notices, intros, footers and buttons,
     * whose binding reads adapter or licence state instead.
     */
    public class SectionRow extends ListRow {
        public SectionRow(CourseListRowType rowType) {
            super(rowType);
        }
    }

    /**
     * Loads strings and the product-list setting up front. The row list starts empty, so nothing
     * shows until updateListRows has finished its background task.
     */
    public CourseListAdapter(@NonNull Context context, @NonNull CourseListAdapterListener listener, int numColumns) {
        mLessonsTemplate = context.getString(R.string.app_coursesList_nLessons);
        mLessonsTemplateSingle = context.getString(R.string.app_coursesList_nLessonsSingle);
        Logging.d(_TAG, "Initialising CourseListAdapter");
        mListener = new WeakReference<>(listener);

        mNumColumns = numColumns;
        mCourses = new ArrayList<>();
        mAvailableCourses = new ArrayList<>();
        // Read once here; onPreExecute reads it again on every rebuild.
        mShowProducts = LicenceManager.getInstance().getSettings().getShowProductList();

        initCourseLevelStrings(context.getResources());

        mListRows = new ArrayList<>();
    }

    /**
     * Replaces the recommendation with a single short code, or clears it for null or empty input.
     * The positions of the old and new product tiles are looked up so that only those two rows are
     * rebound. A code with no tile in the list gives -1 and is skipped.
     */
    public void setRecommendedProduct(@Nullable String productShortCode) {
        int previousIndex = -1;
        int newIndex = -1;

        if (!mRecommendedProducts.isEmpty()) {
            // Only the first stored entry counts as the previous recommendation. Any further
            // entries from setRecommendedProducts are cleared without their rows being rebound.
            String oldShortCode = mRecommendedProducts.get(0);
            previousIndex = getPositionOfProductWithShortCode(oldShortCode);
            mRecommendedProducts.clear();
        }

        Logging.d(_TAG, "RecommendedCourse: " + productShortCode);

        if (productShortCode != null && !productShortCode.isEmpty()) {
            mRecommendedProducts.add(productShortCode);
            newIndex = getPositionOfProductWithShortCode(productShortCode);
        }


        // Ensure the previous product stops being recommended.
        if (previousIndex != -1)
            notifyItemChanged(previousIndex);

        // Ensure the new recommended product is displayed correctly.
        if (newIndex != -1)
            notifyItemChanged(newIndex);

    }

    /**
     * Replaces the whole set without notifying the view, so the change shows only at the next bind
     * or rebuild.
     */
    public void setRecommendedProducts(@Nullable Collection<String> products) {
        mRecommendedProducts.clear();

        if (products != null && !products.isEmpty())
            mRecommendedProducts.addAll(products);
    }

    /**
     * Inflates a layout per row type and sets its background: white for the user's own part and
     * pale grey for the product part. Course-style rows share CourseVH. The language selector, the
     * issue prompt and the end-of-life notice get their own holders and return early. Unknown
     * types fall back to the footer layout.
     */
    @NonNull
    @Override
    public CourseListVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View types are the row type's int value from getItemViewType, converted back to the enum
        // here.
        switch (CourseListRowType.fromInt(viewType)) {
            case TOP_SECTION:
                view = inflater.inflate(R.layout.listitem_course_section, parent, false);
                view.setBackgroundResource(R.color.white);
                break;
            case TOP_REGISTERED_INTRO:
                view = inflater.inflate(R.layout.listitem_course_registered_intro, parent, false);
                view.setBackgroundResource(R.color.light_pale_grey);
                break;
            case TOP_B2B_INTRO:
                view = inflater.inflate(R.layout.listitem_course_b2b_intro, parent, false);
                view.setBackgroundResource(R.color.light_pale_grey);
                break;
            case TOP_B2C_INTRO:
                view = inflater.inflate(R.layout.listitem_course_empty, parent, false);
                view.setBackgroundResource(R.color.light_pale_grey);
                break;
            case TOP_EMPTY:
                view = inflater.inflate(R.layout.listitem_course_empty, parent, false);
                break;
            case TOP_COURSES:
                view = inflater.inflate(R.layout.listitem_course_item, parent, false);
                view.setBackgroundResource(R.color.white);
                break;
            case TOP_COURSES_FOOTER:
                view = inflater.inflate(R.layout.listitem_course_top_footer, parent, false);
                break;
            case BOTTOM_SECTION:
                view = inflater.inflate(R.layout.listitem_course_section, parent, false);
                view.setBackgroundResource(R.color.light_pale_grey);
                break;
            case COURSE_LEVEL:
                view = inflater.inflate(R.layout.listitem_course_level, parent, false);
                view.setBackgroundResource(R.color.light_pale_grey);
                break;
            case PLACEMENT_TEST:
                view = inflater.inflate(R.layout.listitem_course_placement_test, parent, false);
                view.setBackgroundResource(R.color.light_pale_grey);
                break;
            case SHOW_PRODUCT_LIST:
                view = inflater.inflate(R.layout.listitem_course_add_courses, parent, false);
                view.setBackgroundResource(R.color.light_pale_grey);
                break;
            case BOTTOM_PRODUCTS:
                view = inflater.inflate(R.layout.listitem_course_item, parent, false);
                view.setBackgroundResource(R.color.light_pale_grey);
                break;
            case TOP_BLANK:
                view = inflater.inflate(R.layout.listitem_course_blank, parent, false);
                view.setBackgroundResource(R.color.white);
                break;
            case BOTTOM_BLANK:
                view = inflater.inflate(R.layout.listitem_course_blank, parent, false);
                view.setBackgroundResource(R.color.light_pale_grey);
                break;

            case LANGUAGES_SELECTOR:
                view = inflater.inflate(R.layout.listitem_course_languages_header, parent, false);
                return new LanguagesVH(view);

            case ISSUE_PROMPT:
                view = inflater.inflate(R.layout.listitem_course_issue_notification, parent, false);
                return new IssuesNotificationVH(view);

            case END_OF_LIFE_NOTICE:
                view = inflater.inflate(R.layout.listitem_course_end_of_life_notice, parent, false);
                return new EndOfLifeNoticeVH(view);

            default:
                view = inflater.inflate(R.layout.listitem_course_top_footer, parent, false);
                break;
        }

        return new CourseVH(view);
    }

    /**
     * Casts the holder and the row to the classes created for this row type, so this mapping must
     * stay in step with onCreateViewHolder. Footers, blanks and the B2C intro fall to the default
     * case and need no binding.
     */
    @Override
    public void onBindViewHolder(@NonNull CourseListVH holder, int position) {
        ListRow row = mListRows.get(position);

        switch (row.rowType) {
            case LANGUAGES_SELECTOR:
                onBindLanguagesViewHolder((LanguagesVH) holder);
                break;
            case END_OF_LIFE_NOTICE:
                onBindEndOfLifeNotice((EndOfLifeNoticeVH)holder, row);
                break;
            case ISSUE_PROMPT:
                onBindIssueNotice((IssuesNotificationVH)holder, (IssueRow)row);
                break;
            case TOP_SECTION:
                onBindTopSectionViewHolder((CourseVH) holder, row);
                break;
            case BOTTOM_SECTION:
                onBindBottomSectionViewHolder((CourseVH) holder, row);
                break;
            case COURSE_LEVEL:
                onBindCourseLevelViewHolder((CourseVH) holder, (CourseRow) row);
                break;
            case TOP_REGISTERED_INTRO:
                onBindRegisteredIntroViewHolder((CourseVH) holder, row);
                break;
            case TOP_B2B_INTRO:
                onBindB2BIntroViewHolder((CourseVH) holder, row);
                break;
            case TOP_EMPTY:
                onBindEmptyIntroViewHolder((CourseVH) holder, row);
                break;
            case TOP_COURSES:
                onBindCourseViewHolder((CourseVH) holder, (CourseRow) row);
                break;
            case BOTTOM_PRODUCTS:
                onBindProductViewHolder((CourseVH) holder, (CourseRow) row);
                break;
            case PLACEMENT_TEST:
                onBindPlacementTestViewHolder((CourseVH) holder, row);
                break;
            case SHOW_PRODUCT_LIST:
                onBindShowProductListViewHolder((CourseVH) holder, row);
                break;
            default:
                break;
        }
    }

    /**
     * Tags each language view with its code so that one listener body serves all five. A tap
     * changes the filter, which notifies the listener and rebuilds the rows, and then restyles
     * this holder at once without waiting for the rebuild.
     */
    private void onBindLanguagesViewHolder(LanguagesVH holder) {
        // Initialise click handlers
        for(Map.Entry<String, View> item : holder.llLanguages.entrySet()) {
            String lang = item.getKey();
            View languageView = item.getValue();
            if (languageView != null) {
                languageView.setTag(lang);
                languageView.setOnClickListener(v -> {
                    String l = (String) v.getTag();
                    setLanguage(CourseListFragment.CourseLanguage.fromLangCode(l));
                    updateLanguageImages(holder);
                });
            }
        }

        updateLanguageImages(holder);
    }

    /**
     * First dims every flag to 50% alpha and 60% scale and sets all labels to normal. Then it
     * restores only the selected language to full size and bold.
     */
    private void updateLanguageImages(LanguagesVH holder) {
        for(ImageView iv : holder.ivFlags.values()) {
            iv.setAlpha(0.5f);
            iv.setScaleX(0.6f);
            iv.setScaleY(0.6f);
        }

        for(TextView tv : holder.tvLabels.values()) {
            tv.setTypeface(null, Typeface.NORMAL);
        }

        String langCode = mFilterLanguage.toLangCode();

        ImageView iv = holder.ivFlags.get(langCode);
        if (iv != null) {
            iv.setAlpha(1.0f);
            iv.setScaleX(1.0f);
            iv.setScaleY(1.0f);
        }

        TextView tvLang = holder.tvLabels.get(langCode);
        if (tvLang != null) {
            tvLang.setTypeface(null, Typeface.BOLD);
        }

        // Count badges show how many of the user's own courses are in each language. The selected
        // language and languages with no courses hide their badge with INVISIBLE, so the layout
        // keeps its space. For example, with 3 English courses while German is selected, the
        // English badge shows 3 in the user's numerals.
        List<Course> allCourses = getCourses();
        if (allCourses != null) {
            for (String k : holder.tvCounts.keySet()) {
                TextView tvCount = holder.tvCounts.get(k);
                if (tvCount == null) {
                    continue;
                }

                CourseListFragment.CourseLanguage l = CourseListFragment.CourseLanguage.fromLangCode(k);
                List<Course> c = mFilteredCourses.get(l);
                if (c != null && c.size() > 0 && mFilterLanguage != l) {
                    tvCount.setText(Utils.convertNumeralsToUserLanguage(String.valueOf(c.size())));
                    tvCount.setVisibility(View.VISIBLE);
                } else {
                    tvCount.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The edit button's label follows the current mode. A tap flips the mode, rebinds this header
     * to update its label, and rebinds only the contiguous block of active course tiles.
     */
    private void onBindTopSectionViewHolder(CourseVH holder, ListRow row) {
        Context context = holder.root.getContext();
        holder.tvTitleSection.setText(context.getString(R.string.app_coursesList_myCourses));
        holder.cpvSectionProgress.setVisibility(View.GONE);
        holder.tvEditButton.setVisibility(View.VISIBLE);
        if (isEditMode) {
            holder.tvEditButton.setText(context.getString(R.string.app_coursesList_cancel));
        } else {
            holder.tvEditButton.setText(context.getString(R.string.app_coursesList_edit));
        }
        holder.tvEditButton.setOnClickListener(e -> {
            isEditMode = !isEditMode;
            // The position is read at click time because the header may have moved. NO_POSITION
            // means the header is no longer bound, so it is skipped.
            int headerPosition = holder.getAdapterPosition();
            if (headerPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(headerPosition);
            }
            updateActiveCoursesSectionOnly();
        });
    }

    /**
     * Finds the first run of TOP_COURSES rows and notifies only that range. For example, rows
     * [selector, section, course, course, blank, footer] give start 2 and count 2. Blank tiles
     * after the run are not included.
     */
    private void updateActiveCoursesSectionOnly() {
        int startIndex = -1;
        int count = 0;

        for (int i = 0; i < mListRows.size(); i++) {
            if (mListRows.get(i).rowType == TOP_COURSES) {
                if (startIndex == -1) {
                    startIndex = i;
                }
                count++;
            } else if (startIndex != -1) {
                break; // End of contiguous TOP_COURSES block
            }
        }

        if (count > 0) {
            notifyItemRangeChanged(startIndex, count);
        }
    }

    /**
     * Shows a spinner next to the title while the available-course list is null or empty, and
     * hides it once the list has entries.
     */
    private void onBindBottomSectionViewHolder(CourseVH holder, ListRow row) {
        Context context = holder.root.getContext();
        holder.tvTitleSection.setText(context.getString(R.string.app_coursesList_allCourses));
        holder.tvEditButton.setVisibility(View.GONE);
        if (mAvailableCourses == null || mAvailableCourses.size() <= 0) {
            holder.cpvSectionProgress.setVisibility(View.VISIBLE);
        } else {
            holder.cpvSectionProgress.setVisibility(View.GONE);
        }
    }
    /**
     * Level headings reuse the section layout. The null check covers holders whose layout has no
     * title view.
     */
    private void onBindCourseLevelViewHolder(CourseVH holder, CourseRow row) {
        if (holder.tvTitleSection != null) {
            holder.tvTitleSection.setText(row.rowTitle);
        }
    }

    private void onBindRegisteredIntroViewHolder(CourseVH holder, ListRow row) {
        holder.tvGetAccessButton.setOnClickListener(v -> {
            CourseListAdapterListener l = mListener.get();
            if (l != null) {
                l.onClickGetAccess();
            }
        });
    }
    /**
     * The message text comes from the application singleton. Tapping the notice opens the store
     * page only when the version is reported as unsupported.
     */
    private void onBindEndOfLifeNotice(EndOfLifeNoticeVH vh, ListRow row) {
        String text = ZalvoVoApplication.getInstance().getAppUpdateString();

        vh.textView.setText(text);


        if (ZalvoVoApplication.getInstance().getAppUpdateState() == EAppUpdateState.VersionUnsupported) {
            vh.background.setOnClickListener( view -> {
                Navigation.openAppStorePage(vh.background.getContext());
            });
        }
    }

    /**
     * Both buttons capture this row's issue hash, so a tap reports the hash that was bound even if
     * the rows have since been rebuilt.
     */
    private void onBindIssueNotice(IssuesNotificationVH holder, IssueRow row) {
        holder.btnDismiss.setOnClickListener(v -> {
            CourseListAdapterListener l = mListener.get();
            if (l != null) {

                l.onDismissIssueClick(row.issueHash);
            }
        });

        holder.btnView.setOnClickListener(v -> {
            CourseListAdapterListener l = mListener.get();
            if (l != null) {
                l.onViewIssueClick(row.issueHash);
            }
        });
    }

    /**
     * The language is read from the filter at tap time, so it follows the current filter rather
     * than the filter at bind time.
     */
    private void onBindPlacementTestViewHolder(CourseVH holder, ListRow row) {
        holder.tvSingleButton.setOnClickListener(v -> {
            CourseListAdapterListener l = mListener.get();
            if (l != null) {
                IDLanguage language = IDLanguage.fromLangShortCode((mFilterLanguage.toLangCode()));

                l.onPlacementTestClick(language);
            }
        });
    }

    /**
     * Passes the tap straight to the listener. Nothing else on this row depends on adapter state.
     */
    private void onBindShowProductListViewHolder(CourseVH holder, ListRow row) {
        Context context = holder.root.getContext();
        holder.tvSingleButton.setOnClickListener(v -> {
            CourseListAdapterListener l = mListener.get();
            if (l != null) {
                l.onShowProductListClick();
            }
        });
    }

    /**
     * When the licence does not allow adding courses, the hint text is hidden with INVISIBLE
     * rather than GONE, so the row keeps its height.
     */
    private void onBindEmptyIntroViewHolder(CourseVH holder, ListRow row) {
        boolean canAddCourses = LicenceManager.getInstance().userCanAddCourses();
        if (canAddCourses) {
            holder.tvText.setVisibility(View.VISIBLE);
        } else {
            holder.tvText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the %%n%% placeholder with the number of licences that can still be added. Unlike
     * the lesson count, this number is not converted to the user's numerals.
     */
    private void onBindB2BIntroViewHolder(CourseVH holder, ListRow row) {
        int numAvailable = LicenceManager.getInstance().countAvailableLicencesToAdd();
        Resources res = holder.root.getResources();
        String text = res.getString(R.string.app_coursesList_addNCourses).replace("%%n%%", String.valueOf(numAvailable));

        holder.tvText.setText(text);
    }

    /**
     * Binds a tile for one of the user's own courses. updateHolderCourseInfo fills the shared
     * parts. The download state then decides whether the tile is enabled. In edit mode every
     * delete frame opens at once; otherwise, fully approved courses open it from the dots icon or
     * by a long press.
     */
    public void onBindCourseViewHolder(CourseVH holder, CourseRow row) {
        Course course = row.course;
        Context context = holder.root.getContext();

        if (course != null) {
            updateHolderCourseInfo(holder, course, row);

            // For example, progress 0 shows the start label and progress 45 shows "45 %".
            if (course.getProgress() == 0) {
                holder.tvContext.setText(holder.root.getResources().getString(R.string.app_coursesList_start));
            } else {
                holder.tvContext.setText(course.getProgress() + " %");
            }

            holder.ivBottomIcon.setVisibility(View.INVISIBLE);
            holder.ivDots.setVisibility(View.VISIBLE);

            handleDownloadState(holder, course, holder.flItem);
            // Listeners from an earlier binding of this recycled holder are cleared first, so a
            // tile that no longer qualifies loses its dots and long-press actions.
            holder.ivDots.setOnClickListener(null);
            holder.flItem.setOnLongClickListener(null);
            if (isEditMode) {
                holder.flDeleteFrame.setVisibility(View.VISIBLE);
                holder.tvDeleteSize.setText(getCourseDeleteSize(course.getId()) + " MB");
                holder.tvDeleteButton.setOnClickListener(v -> {
                    removeCourse(course);
                });
                // Cancel is hidden in edit mode. The frames close only when the header button
                // turns edit mode off and the tiles are rebound.
                holder.tvCancelButton.setVisibility(View.INVISIBLE);
                holder.tvCancelButton.setOnClickListener(v -> {
                    updateListRows();
                });
            } else if (course.isApprovedFully()) {
                holder.ivDots.setOnClickListener((v) -> {
                    // The dots icon opens the delete frame for this tile only. The size shown is
                    // the cached delete size in megabytes.
                    holder.flDeleteFrame.setVisibility(View.VISIBLE);
                    holder.tvDeleteSize.setText(getCourseDeleteSize(course.getId()) + " MB");
                    holder.tvDeleteButton.setOnClickListener( view -> {
                        removeCourse(course);
                    });
                    holder.tvCancelButton.setVisibility(View.VISIBLE);
                    holder.tvCancelButton.setOnClickListener( view -> {
                        // Cancel closes the frame by rebuilding all rows. The rebind then hides
                        // the frame again through updateHolderCourseInfo.
                        updateListRows();
                    });
                });
                // allow long click only when editing course options is not available
                holder.flItem.setOnLongClickListener(v -> {
                    holder.flDeleteFrame.setVisibility(View.VISIBLE);
                    holder.tvDeleteSize.setText(getCourseDeleteSize(course.getId()) + " MB");
                    holder.tvDeleteButton.setOnClickListener( view -> {
                        // delete all lessons in course
                        ZalvoVoApplication.getInstance().getContentManager().onRequestDeleteAllLessons(context, course);
                        // Unlike the dots path, deleting from a long press first asks the content
                        // manager to delete all of the course's lessons, then removes the course
                        // from the active list.
                        removeCourse(course);
                    });
                    holder.tvCancelButton.setVisibility(View.VISIBLE);
                    holder.tvCancelButton.setOnClickListener( view -> {
                        updateListRows();
                    });
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                });
            } else {
                Logging.d(_TAG, "onBindCourseViewHolder: Course Is NOT Approved  Fully");
            }

            holder.flItem.setVisibility(View.VISIBLE);
        } else {
            // A tile without a course is hidden rather than removed, so the grid keeps its
            // spacing.
            holder.flItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Five localised level names cover nine codes. Each range code, such as "B1-B2", takes the
     * name of its lower level.
     */
    private void initCourseLevelStrings(Resources resources) {
        String a1 = resources.getString(R.string.app_onboarding_level_name_1);
        String a2 = resources.getString(R.string.app_onboarding_level_name_2);
        String b1 = resources.getString(R.string.app_onboarding_level_name_3);
        String b2 = resources.getString(R.string.app_onboarding_level_name_4);
        String c1 = resources.getString(R.string.app_onboarding_level_name_5);

        mCourseLevelStrings.put("A1", a1);
        mCourseLevelStrings.put("A1-A2", a1);
        mCourseLevelStrings.put("A2", a2);
        mCourseLevelStrings.put("A2-B1", a2);
        mCourseLevelStrings.put("B1", b1);
        mCourseLevelStrings.put("B1-B2", b1);
        mCourseLevelStrings.put("B2", b2);
        mCourseLevelStrings.put("B2-C1", b2);
        mCourseLevelStrings.put("C1", c1);
    }

    /**
     * Returns the code itself for unknown codes and null for null, so a heading may show the raw
     * code.
     */
    private String getCourseLevelString(String levelCode) {
        if (levelCode != null) {
            if (mCourseLevelStrings.containsKey(levelCode)) {
                return mCourseLevelStrings.get(levelCode);
            }
        }

        return levelCode;
    }

    /**
     * Public entry point for a rebuild. It returns at once: the rows change later on the main
     * thread, or a rebuild is queued if one is already running.
     */
    public void updateListRows() {
        Logging.d(_TAG, "UpdateListRows() called");

        prepareListRowsAll();
    }

    /**
     * Only sets the flag. Rows show the new mode the next time they are bound.
     */
    public void setEditMode(boolean EditMode) {
        isEditMode = EditMode;
    }

    /**
     * Returns the megabytes freed by deleting a course: full content size minus download size,
     * divided by 1,000,000 with the remainder dropped. For example, 157,300,000 and 7,300,000
     * bytes give 150. Courses without available content return 0 and are not cached. The method is
     * synchronized because it is called both while binding and from the background build.
     */
    private synchronized long getCourseDeleteSize(String courseId) {

        if (mCourseDownloadSizes == null) {
            mCourseDownloadSizes = new HashMap<>();
        }

        long size = 0;
        if (mCourseDownloadSizes.containsKey(courseId))  {
            Long sizeObj  = mCourseDownloadSizes.get(courseId);
            if (sizeObj != null)
                size = (long)sizeObj;
        } else {
            ZalvoVoContentManager contentManager = ZalvoVoApplication.getInstance().getContentManager();
            if (contentManager.contentIsAvailable(courseId)) {
                long fullSize = contentManager.getCourseContentSize(courseId);
                long downloadSize = contentManager.getCourseDownloadSize(courseId);

                size = (fullSize - downloadSize) / 1000000L; // ignoring modulo 1000000
                mCourseDownloadSizes.put(courseId, size);
            }
        }

        return size;
    }

    /**
     * Rebinds the first row holding a course with this id, so its download state and spinner
     * refresh. Ids that are not in the list are ignored.
     */
    public void onObjectDownloadStateChanged(String remoteId) {
        int p = getPositionOfCourseId(remoteId);

        if (p != -1) {
            notifyItemChanged(p);
        }
    }


    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return mListRows != null ? mListRows.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        ListRow row = mListRows.get(position);
        return row.rowType.getValue();
    }

    /**
     * Compares ids exactly with Objects.equals, unlike the case-insensitive helpers below. It
     * returns the first matching course row, which is the user's own tile when the same course
     * also appears among the products, because own courses are listed first.
     */
    private int getPositionOfCourseId(String courseId) {
        int index = 0;
        for(ListRow row : mListRows) {
            if (row instanceof CourseRow) {
                CourseRow cr = (CourseRow) row;
                if (cr.course != null) {
                    if (Objects.equals(cr.course.getId(), courseId)) {
                        return index;
                    }
                }
            }
            index++;
        }

        return -1;
    }

    /**
     * Course, product and blank tiles take one column each. Every other row type returns true,
     * meaning it spans the whole line. The blank padding makes each tile block end on a full line.
     */
    public boolean isFullWidthElement(int position) {
        ListRow row = mListRows.get(position);

        switch(row.rowType) {
            case TOP_COURSES:
            case BOTTOM_PRODUCTS:
            case TOP_BLANK:
            case BOTTOM_BLANK:
                return false;
            default:
                return true;
        }
    }

    /**
     * Sets the tile's tap to open the course, or to open the product for a BOTTOM_PRODUCTS row.
     * The tap does nothing once the listener has been collected.
     */
    private void setOnClickListener(View flItem, CourseVH holder, Course course, ListRow row) {
        // This is a method of adding the default click listener.

        flItem.setOnClickListener((v) -> {
            CourseListAdapterListener l = mListener.get();

            if (l != null) {
                if (row.rowType == CourseListRowType.BOTTOM_PRODUCTS) {
                    l.onClickProduct(course);
                } else {
                    l.onClickCourse(course);
                }
            }
        });
    }

    /**
     * Returns the stored list itself rather than a copy, so the caller's changes to it are seen
     * here.
     */
    public List<Course> getCourses() {
        return mCourses;
    }

    public List<Course> getAvailableCourses() {
        return mAvailableCourses;
    }

    /**
     * Picks the first language, in the order de, en, es, it, fr, in which the user owns at least
     * one course. It falls back to de when the user owns none.
     */
    public CourseListFragment.CourseLanguage getFirstLanguage() {
        List<Course> deCourses = mFilteredCourses.get(CourseListFragment.CourseLanguage.de);
        if (deCourses != null && deCourses.size() > 0) {
            return CourseListFragment.CourseLanguage.de;
        }

        List<Course> enCourses = mFilteredCourses.get(CourseListFragment.CourseLanguage.en);
        if (enCourses != null && enCourses.size() > 0) {
            return CourseListFragment.CourseLanguage.en;
        }

        List<Course> esCourses = mFilteredCourses.get(CourseListFragment.CourseLanguage.es);
        if (esCourses != null && esCourses.size() > 0) {
            return CourseListFragment.CourseLanguage.es;
        }

        List<Course> itCourses = mFilteredCourses.get(CourseListFragment.CourseLanguage.it);
        if (itCourses != null && itCourses.size() > 0) {
            return CourseListFragment.CourseLanguage.it;
        }

        List<Course> frCourses = mFilteredCourses.get(CourseListFragment.CourseLanguage.fr);
        if (frCourses != null && frCourses.size() > 0) {
            return CourseListFragment.CourseLanguage.fr;
        }

        return CourseListFragment.CourseLanguage.de;
    }

    /**
     * Stores the list and rebuilds its language split but does not rebuild the rows.
     * updateListRows must follow for the change to show.
     */
    public void setCourses(List<Course> courses) {
        mCourses = courses;

        // Filter by language.
        mFilteredCourses  = filterCoursesToMap(mCourses);
    }

    public void setAvailableCourses(List<Course> availableCourses) {
        mAvailableCourses = availableCourses;

        // Filter by language.
        mFilteredAvailableCourses = filterCoursesToMap(mAvailableCourses);
    }
    /**
     * Only the per-language split is kept; the inactive list itself is not stored.
     */
    public void setInactiveCourses(List<Course> inactiveCourses) {
        // Filter by language.
        mFilteredInactiveCourses = filterCoursesToMap(inactiveCourses);
    }

    /**
     * Asks the listener to make the course active, then starts a row rebuild. The rebuild reads
     * the lists held here, which change only through the setters.
     */
    private void addCourse(Course course) {
        Logging.e(_TAG, "...");
        CourseListAdapterListener l = mListener.get();
        if (l != null) {
            l.addActiveCourse(course);
        }
        updateListRows();
    }

    /**
     * Only forwards to the listener. Unlike addCourse, it starts no rebuild, so the tile stays
     * until the lists are set again and the rows are rebuilt.
     */
    public void removeCourse(Course course) {
        CourseListAdapterListener l = mListener.get();
        if (l != null) {
            l.removeActiveCourse(course);
        }
    }

    /**
     * Maps the content manager's state for the course to the tile's controls. States 0, 1 and 4
     * show the context text and enable the tile. States 2 and 8 show a spinning progress circle
     * and disable it. Any other value shows the text but leaves the tile disabled, since the tile
     * starts disabled.
     */
    private void handleDownloadState(CourseVH holder, Course course, ViewGroup flItem) {
        flItem.setEnabled(false);
        int downloadState = ZalvoVoApplication.getInstance().getContentManager().getContentState(course.getId());
        switch(downloadState) {
            case 0:
                // fall through
            case 1:
                holder.cpvProgress.setVisibility(View.GONE);
                holder.tvContext.setVisibility(View.VISIBLE);
                flItem.setEnabled(true);
                break;
            case 4:
                holder.cpvProgress.setVisibility(View.GONE);
                holder.tvContext.setVisibility(View.VISIBLE);
                flItem.setEnabled(true);
                break;
            case 2:
                // fall through
            case 8:
                // Show the spinner while the content is in progress
                holder.cpvProgress.setVisibility(View.VISIBLE);
                holder.cpvProgress.spin();
                holder.tvContext.setVisibility(View.INVISIBLE);
                flItem.setEnabled(false);
                break;
            default:
                holder.cpvProgress.setVisibility(View.GONE);
                holder.tvContext.setVisibility(View.VISIBLE);
                flItem.setEnabled(false);
                break;
        }
    }

    /**
     * Binds a tile in the product part. The plus icon for adding shows when the course is among
     * this language's inactive courses or the licence allows adding it, but never on grey tiles.
     * Tapping the icon calls addCourse.
     */
    public void onBindProductViewHolder(CourseVH holder, CourseRow row) {
        Course course = row.course;
        LicenceManager lm = LicenceManager.getInstance();

        boolean canAddCourse = lm.userCanAddCourse(course);

        if (course != null) {
            updateHolderCourseInfo(holder, course, row);

            if (course.getProgress() == 0) {
                holder.tvContext.setText(holder.root.getResources().getString(R.string.app_coursesList_start));
            } else {
                holder.tvContext.setText(course.getProgress() + " %");
            }

            holder.ivBottomIcon.setVisibility(View.INVISIBLE);
            holder.ivDots.setVisibility(View.VISIBLE);
            // The progress text set above is cleared again, so product tiles show no context text.
            holder.tvContext.setText("");

            // Add icon
            holder.ivBottomIcon.setImageResource(R.drawable.course_list_plusmark);

            // Add course button
            List<Course> inactiveCourses = getFilteredInactiveCourses(mFilterLanguage);
            boolean courseIsInactive = containsCourse(inactiveCourses, course.getId());

            // For example, an inactive course the licence would not allow still shows the plus
            // icon, while a course the user already owns is marked grey and never shows it.
            boolean visibility = courseIsInactive || canAddCourse;
            if (visibility && !row.isGrey)
                holder.ivBottomIcon.setVisibility(View.VISIBLE);
            else
                holder.ivBottomIcon.setVisibility(View.INVISIBLE);
            // Hides the dots for products, overriding the visible state set a few lines earlier.
            holder.ivDots.setVisibility(View.INVISIBLE);
            holder.ivBottomIcon.setOnClickListener(v -> {
                addCourse(course);
            });

            handleDownloadState(holder, course, holder.flItem);

            holder.flItem.setVisibility(View.VISIBLE);
        } else {
            holder.flItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the parts shared by own-course and product tiles: title, background colour, image,
     * lesson count, the coming-soon and recommended badges, and the tap listener. It also resets
     * per-tile overlays, because holders are recycled.
     */
    private void updateHolderCourseInfo(CourseVH holder, Course course, CourseRow row) {
        String title = course.getTitle(Utils.getUserLanguageCode());

        // The title is rendered as HTML, so markup in a course title is formatted rather than
        // shown literally.
        holder.tvTitle.setText(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY));

        if (row.isGrey) {
            int backColor = ContextCompat.getColor(holder.vBackground.getContext(), R.color.light_grey);
            holder.vBackground.setBackgroundColor(backColor);
        } else {
            holder.vBackground.setBackgroundColor( Utils.getBoxColorForCourse(holder.root.getResources(), course));
        }

        // The old image is cleared before the new load, so a recycled holder never shows another
        // course's picture. With no image URI, the view stays empty.
        holder.ivCourse.setImageDrawable(null);

        Uri imageUri = ZalvoVoApplication.getInstance().getContentManager().getFileUri(course.getImagePath());
        if (imageUri != null) {
            Utils.loadUriIntoImageView(holder.root.getContext(), imageUri, holder.ivCourse);
        }


        // For example, a visible count of 0 with 12 lessons puts 12 into the template. A count of
        // 1 shows the single form, and a count of 0 or less after the fallback clears the text.
        int num = course.getVisibleNumLessons();
        if (num == 0) {
            // Use the total number of lessons when no visible number is specified.
            num = course.getLessons().size();
        }

        if (num > 1) {
            holder.tvExpiry.setText(Utils.convertNumeralsToUserLanguage(mLessonsTemplate.replace("%%n%%", String.valueOf(num))));
        } else if (num == 1) {
            holder.tvExpiry.setText(mLessonsTemplateSingle);
        } else {
            holder.tvExpiry.setText("");
        }


        holder.flComingSoon.setVisibility(View.INVISIBLE);
        holder.tvComingSoon.setVisibility(View.INVISIBLE);
        holder.tvRecommended.setVisibility(View.INVISIBLE);
        holder.flDeleteFrame.setVisibility(View.INVISIBLE);
        boolean recommendProduct = false;
        if (course instanceof CourseProduct) {
            CourseProduct cp = (CourseProduct) course;
            recommendProduct = mRecommendedProducts.contains(cp.getShortCode());
            Logging.d(_TAG, "Product: " + cp.getShortCode() +  "   is Recommended: " + recommendProduct);

        }

        // The tap listener is cleared first and set again only for courses that may be opened.
        // Coming-soon courses can be opened only by users with debugging privileges, unapproved
        // courses never, and all others always.
        holder.flItem.setOnClickListener(null);
        if (course.isComingSoon()) {
            holder.flComingSoon.setVisibility(View.VISIBLE);
            holder.tvComingSoon.setVisibility(View.VISIBLE);
            holder.flDeleteFrame.setVisibility(View.INVISIBLE);
            holder.ivBottomIcon.setVisibility(View.INVISIBLE);
            if (LicenceManager.getInstance().userHasDebuggingPrivileges())   {
                setOnClickListener(holder.flItem, holder, course, row);
            }
        } else if (!course.isApprovedForMobile()) {
            holder.flComingSoon.setVisibility(View.VISIBLE);
            holder.tvComingSoon.setVisibility(View.INVISIBLE);
            holder.flDeleteFrame.setVisibility(View.INVISIBLE);
            holder.ivBottomIcon.setVisibility(View.INVISIBLE);
        } else {
            // The recommended badge shows only for recommended products the user does not already
            // own, and it hides the plus icon. Only CourseProduct instances can be marked as
            // recommended.
            if (recommendProduct && !isCourseActiveCourse(course)) {
                holder.tvRecommended.setVisibility(View.VISIBLE);
                holder.ivBottomIcon.setVisibility(View.INVISIBLE);

                Logging.d(_TAG, "Showing recommended");
            }

            setOnClickListener(holder.flItem, holder, course, row);
            holder.tvCancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Common base class, so one adapter type can hold all four kinds of holder.
     */
    static class CourseListVH extends RecyclerView.ViewHolder {
        public CourseListVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * All four maps use the same codes as CourseLanguage.toLangCode, so one code selects the
     * matching container, label, flag and count badge.
     */
    static class LanguagesVH extends CourseListVH {
        private final Map<String, View> llLanguages = new HashMap<>();
        private final Map<String, TextView> tvLabels = new HashMap<>();
        private final Map<String, ImageView> ivFlags = new HashMap<>();
        private final Map<String, TextView> tvCounts = new HashMap<>();

        public LanguagesVH(@NonNull View itemView) {
            super(itemView);

            llLanguages.put("de", itemView.findViewById(R.id.ll_german));
            llLanguages.put("en", itemView.findViewById(R.id.ll_english));
            llLanguages.put("fr", itemView.findViewById(R.id.ll_french));
            llLanguages.put("es", itemView.findViewById(R.id.ll_spanish));
            llLanguages.put("it", itemView.findViewById(R.id.ll_italian));

            tvLabels.put("de", (TextView) itemView.findViewById(R.id.tv_german));
            tvLabels.put("en", (TextView) itemView.findViewById(R.id.tv_english));
            tvLabels.put("fr", (TextView) itemView.findViewById(R.id.tv_french));
            tvLabels.put("es", (TextView) itemView.findViewById(R.id.tv_spanish));
            tvLabels.put("it", (TextView) itemView.findViewById(R.id.tv_italian));

            ivFlags.put("de", (ImageView) itemView.findViewById(R.id.iv_german));
            ivFlags.put("en", (ImageView) itemView.findViewById(R.id.iv_english));
            ivFlags.put("fr", (ImageView) itemView.findViewById(R.id.iv_french));
            ivFlags.put("es", (ImageView) itemView.findViewById(R.id.iv_spanish));
            ivFlags.put("it", (ImageView) itemView.findViewById(R.id.iv_italian));

            tvCounts.put("de", (TextView) itemView.findViewById(R.id.tv_german_count));
            tvCounts.put("en", (TextView) itemView.findViewById(R.id.tv_english_count));
            tvCounts.put("fr", (TextView) itemView.findViewById(R.id.tv_french_count));
            tvCounts.put("es", (TextView) itemView.findViewById(R.id.tv_spanish_count));
            tvCounts.put("it", (TextView) itemView.findViewById(R.id.tv_italian_count));

        }
    }

    static class IssuesNotificationVH extends CourseListVH {
        final Button btnDismiss;
        final Button btnView;

        public IssuesNotificationVH(@NonNull View itemView) {
            super(itemView);
            btnDismiss = itemView.findViewById(R.id.action_dismiss);
            btnView = itemView.findViewById(R.id.action_view);
        }
    }

    static class EndOfLifeNoticeVH extends CourseListVH {
        final View background;
        final TextView textView;

        public EndOfLifeNoticeVH(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.background);
            textView = itemView.findViewById(R.id.tv_text2);
        }
    }

    /**
     * One holder for all course-style layouts. Each field is looked up by id and is null in
     * layouts that lack that view, so binders must touch only the fields their row type's layout
     * provides.
     */
    static class CourseVH extends CourseListVH {
        final View root;
        final View vBackground;
        final FrameLayout flComingSoon;
        final View tvComingSoon;
        final View tvRecommended;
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
        final TextView tvText;

        final TextView tvGetAccessButton;
        final TextView tvSingleButton;

        final CircleProgressView cpvSectionProgress;


        public CourseVH(@NonNull View root) {
            super(root);
            this.root = root;
            this.vBackground = root.findViewById(R.id.v_background);
            this.flComingSoon = root.findViewById(R.id.fl_coming_soon);
            this.tvComingSoon = root.findViewById(R.id.tv_coming_soon);
            this.tvRecommended = root.findViewById(R.id.tv_recommended);
            this.ivCourse = root.findViewById(R.id.iv_course);
            this.tvTitle = root.findViewById(R.id.tv_title);
            this.tvExpiry = root.findViewById(R.id.tv_expiry);
            this.tvContext = root.findViewById(R.id.tv_context);
            this.flItem = root.findViewById(R.id.fl_course_item);
            this.cpvProgress = root.findViewById(R.id.cpv_progress);
            this.ivBottomIcon = root.findViewById(R.id.iv_bottom_icon);
            this.ivDots = root.findViewById(R.id.iv_dots);
            this.tvEditButton = root.findViewById(R.id.tv_edit_button);
            this.flDeleteFrame = root.findViewById(R.id.fl_delete_frame);
            this.tvDeleteSize = root.findViewById(R.id.tv_delete_size);
            this.tvDeleteButton = root.findViewById(R.id.tv_delete_button);
            this.tvCancelButton = root.findViewById(R.id.tv_cancel_button);

            this.tvTitleSection = root.findViewById(R.id.tv_title_section);
            this.tvText = root.findViewById(R.id.tv_text);

            this.tvGetAccessButton = root.findViewById(R.id.tv_getaccess_button);
            this.tvSingleButton = root.findViewById(R.id.btn_single_button);

            this.cpvSectionProgress = root.findViewById(R.id.cpv_section_spinner);

        }
    }

    /**
     * Callbacks through which the adapter reports taps and changes. The adapter never changes its
     * own course lists in response, leaving that to the implementer.
     */
    interface CourseListAdapterListener {
        void onDismissIssueClick(String issueHash);
        void onViewIssueClick(String issueHash);
        void onClickCourse(@NonNull Course course);
        void onClickProduct(@NonNull Course product);
        void addActiveCourse(Course course);
        void removeActiveCourse(Course course);
        void onClickGetAccess();
        void onLanguageChanged(CourseListFragment.CourseLanguage language);
        void onPlacementTestClick(IDLanguage language);
        void onShowProductListClick();
        void hideProgressCircle();
    }

    /**
     * Changes the filter, tells the listener, then rebuilds the rows. The language selector
     * restyles itself separately in its click handler.
     */
    public void setLanguage(CourseListFragment.CourseLanguage language) {
        mFilterLanguage = language;
        CourseListAdapterListener l = mListener.get();
        if (l != null) {
            l.onLanguageChanged(language);
        }

        updateListRows();
    }


    /**
     * Matches ids without regard to case. A null list and null entries are skipped, giving false.
     */
    private boolean containsCourse(List<Course> courses, String courseId) {
        if (courses != null) {
            for(Course c : courses) {
                if (c != null) {
                    if (c.getId().equalsIgnoreCase(courseId)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the index of the first id match, ignoring case, or -1 if there is none or the list
     * is null. Null entries are still counted, so the index matches positions in the list.
     */
    private int getCourseIndex(List<Course> courses, String courseId) {
        if (courses != null) {
            int index = 0;
            for(Course c : courses) {
                if (c != null) {
                    if (c.getId().equalsIgnoreCase(courseId)) {
                        return index;
                    }
                }
                index++;
            }
        }

        return -1;
    }

    /**
     * Always returns a map with a list, possibly empty, for each of the five languages, so lookups
     * for those languages never return null. Courses are placed by their language code, and codes
     * other than de, en, es, it and fr are dropped. A null input gives five empty lists.
     */
    public Map<CourseListFragment.CourseLanguage, List<Course>> filterCoursesToMap(List<Course> allCourses) {
        Map<CourseListFragment.CourseLanguage, List<Course>> filteredCourses = new HashMap<>();
        List<Course> de = new ArrayList<>();
        List<Course> en = new ArrayList<>();
        List<Course> es = new ArrayList<>();
        List<Course> it = new ArrayList<>();
        List<Course> fr = new ArrayList<>();

        filteredCourses.put(CourseListFragment.CourseLanguage.de, de);
        filteredCourses.put(CourseListFragment.CourseLanguage.en, en);
        filteredCourses.put(CourseListFragment.CourseLanguage.es, es);
        filteredCourses.put(CourseListFragment.CourseLanguage.it, it);
        filteredCourses.put(CourseListFragment.CourseLanguage.fr, fr);

        if (allCourses != null) {
            for (Course c : allCourses) {
                String lang = c.getLanguage();

                switch(lang) {
                    case "de":
                        de.add(c);
                        break;
                    case "en":
                        en.add(c);
                        break;
                    case "es":
                        es.add(c);
                        break;
                    case "it":
                        it.add(c);
                        break;
                    case "fr":
                        fr.add(c);
                        break;
                }
            }
        }

        return filteredCourses;
    }

    /**
     * Returns the stored list itself, or a fresh empty list if the language is missing.
     * onPreExecute copies the result before using it.
     */
    private List<Course> getFilteredCourses(CourseListFragment.CourseLanguage language) {
        List<Course> c = mFilteredCourses.get(language);
        if (c == null) {
            c = new ArrayList<>();
        }
        return c;
    }

    private List<Course> getFilteredAvailableCourses(CourseListFragment.CourseLanguage language) {
        List<Course> c = mFilteredAvailableCourses.get(language);
        if (c == null) {
            c = new ArrayList<>();
        }
        return c;
    }

    private List<Course> getFilteredInactiveCourses(CourseListFragment.CourseLanguage language) {
        List<Course> c = mFilteredInactiveCourses.get(language);
        if (c == null) {
            c = new ArrayList<>();
        }
        return c;
    }


    /**
     * Runs at most one build at a time. While one is running, a call only sets the pending flag,
     * so many calls during a single build lead to just one extra build.
     */
    private void prepareListRowsAll() {
        if (!mPrepareListRowsAllIsRunning) {
            new PrepareListRowsAll().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mRebuildPending = true;
        }
    }

    // A rebuild asked for while one runs is started once that one ends.
    private boolean mRebuildPending;

    /**
     * Builds the row list in three phases. onPreExecute snapshots the lists for the current filter
     * language on the main thread. doInBackground builds rows from those copies off the main
     * thread. onPostExecute publishes the result.
     */
    private class PrepareListRowsAll extends AsyncTask<Void, Void, List<ListRow>> {

        private List<Course> filteredCourses;
        private List<Course> filteredAvailableCourses;
        private List<Course> filteredInactiveCourses;

        @Override
        protected void onPreExecute() {
            Logging.d(_TAG, "PrepareListRowsAll object PreExecute");
            // Settings are read again here, so a change to the product-list setting shows on the
            // next rebuild.
            mShowProducts = LicenceManager.getInstance().getSettings().getShowProductList();
            mPrepareListRowsAllIsRunning = true;
            if (mAvailableCourses == null) {
               mAvailableCourses = new ArrayList<>();
            }

            // Copies are taken so the background work reorders its own lists rather than the
            // shared ones. Null entries are then removed from the copies.
            filteredCourses = new ArrayList<>(getFilteredCourses(mFilterLanguage));
            filteredAvailableCourses = new ArrayList<>(getFilteredAvailableCourses(mFilterLanguage));
            filteredInactiveCourses = new ArrayList<>(getFilteredInactiveCourses(mFilterLanguage));

            filteredCourses.removeAll(Collections.singleton(null));
            filteredAvailableCourses.removeAll(Collections.singleton(null));
            filteredInactiveCourses.removeAll(Collections.singleton(null));

            super.onPreExecute();
        }

        @Override
        protected List<ListRow> doInBackground(Void... voids) {
            List<ListRow> rows = new ArrayList<>();

            try {
                // For example, available [A, B, C] with inactive [B] becomes [A, C, B]. An
                // inactive course that is not among the available ones is appended as well.
                for (Course c : filteredInactiveCourses) {
                    // Move inactive courses to the end of the available courses
                    int courseIndex = getCourseIndex(filteredAvailableCourses, c.getId());
                    if (courseIndex >= 0) {
                        filteredAvailableCourses.remove(courseIndex);
                    }

                    filteredAvailableCourses.add(c);
                }

                // Fills the delete-size cache for all active courses off the main thread, so
                // binding later mostly reads cached values.
                updateCourseDownloadSizes();

                // Top header
                rows.add(new SectionRow(LANGUAGES_SELECTOR));

                // add end of lifecycle notice

                if (ZalvoVoApplication.getInstance().getAppUpdateState() != EAppUpdateState.Current) {
                    rows.add(new SectionRow(END_OF_LIFE_NOTICE));
                }

                // Add any issue notifications

                LicenceManager lm = LicenceManager.getInstance();

                // An actionable issue adds a prompt and the build continues. A blocking issue adds
                // a prompt and returns at once, leaving only the selector, any notice and the
                // prompt.
                if (lm.hasActionableIssue()) {
                    String issueHash = lm.getPendingIssueHash();
                    IssueRow issueRow = new IssueRow(ISSUE_PROMPT, issueHash);
                    rows.add(issueRow);
                } else if (lm.hasBlockingIssue()) {
                    String issueHash = lm.getPendingIssueHash();
                    IssueRow issueRow = new IssueRow(ISSUE_PROMPT, issueHash);
                    rows.add(issueRow);
                    return rows;
                }
                // My Courses
                if (filteredCourses.size() > 0) {
                    rows.add(new SectionRow(TOP_SECTION));

                    int index = 0;
                    for (; index < filteredCourses.size(); index++) {
                        Course course = filteredCourses.get(index);

                        // index records the tile's position within its block, starting from 0.
                        CourseRow courseRow = new CourseRow(TOP_COURSES);
                        courseRow.course = course;
                        courseRow.index = index;
                        rows.add(courseRow);
                    }

                    // Pad the last row with blanks
                    for (; index % mNumColumns != 0; index++) {
                        rows.add(new CourseRow(TOP_BLANK));
                    }

                    rows.add(new SectionRow(TOP_COURSES_FOOTER));
                } else {
                    // Without own courses, the intro depends on the client class. Registered users
                    // see the purchase intro when they can buy and have no pending issue,
                    // otherwise the B2B intro if licences remain. B2B users see the B2B intro only
                    // if licences remain, and any other class gets the section header with the
                    // empty text. The footer is added unless no intro was shown.
                    boolean isDisplayingParagraph = true;

                    // Show the "No courses on this level" thing depending on the state.

                    ClientClass clientClass = LicenceManager.getInstance().getClientClass();

                    switch(clientClass) {
                        case Registered:
                            if (LicenceManager.getInstance().userCanPurchaseSubscription() && !lm.hasPendingIssue()) {
                                rows.add(new SectionRow(TOP_REGISTERED_INTRO));
                            } else {
                                if (LicenceManager.getInstance().countAvailableLicencesToAdd() > 0) {
                                    rows.add(new SectionRow(TOP_B2B_INTRO));
                                } else {
                                    isDisplayingParagraph = false;
                                }
                            }
                            break;
                        case B2B:
                            if (LicenceManager.getInstance().countAvailableLicencesToAdd() > 0) {
                                rows.add(new SectionRow(TOP_B2B_INTRO));
                            } else {
                                isDisplayingParagraph = false;
                            }
                            break;
                        default:
                            rows.add(new SectionRow(TOP_SECTION));
                            rows.add(new SectionRow(TOP_EMPTY));
                            break;
                    }

                    if (isDisplayingParagraph) {
                        rows.add(new SectionRow(TOP_COURSES_FOOTER));
                    }
                }

                if (mShowProducts) {
                    int numFilteredAvailableCourses = filteredAvailableCourses.size();
                    int numFilteredInactiveCourses = filteredInactiveCourses.size();
                    // Add courses you can choose from

                    boolean showBottomSection = numFilteredAvailableCourses > numFilteredInactiveCourses;

                    if (showBottomSection) {
                        rows.add(new SectionRow(PLACEMENT_TEST));
                        rows.add(new SectionRow(BOTTOM_SECTION));
                    }

                    // Create level sorted courses

                    Map<String, List<Course>> coursesByLevel = new HashMap<>();

                    for(Course c : filteredAvailableCourses) {
                        // Groups courses by the first two characters of the level string, so
                        // "B1-B2" and "B1" both fall into "B1".
                        String levelLetters = c.getLevelString().substring(0, 2);
                        if (!coursesByLevel.containsKey(levelLetters)) {
                            coursesByLevel.put(levelLetters, new ArrayList<Course>());
                        }

                        List<Course> coursesAtLevel = coursesByLevel.get(levelLetters);
                        coursesAtLevel.add(c);
                    }

                    List<String> levels = new ArrayList<>(coursesByLevel.keySet());

                    // Levels are sorted alphabetically, ignoring case, which gives the order A1,
                    // A2, B1, B2, C1.
                    Collections.sort(levels, (level1, level2) -> {
                        return level1.compareToIgnoreCase(level2);
                    });

                    List<String> courseLevelStrings = new ArrayList<>();

                    for (int level_index=0; level_index < levels.size(); level_index++) {
                        String s = getCourseLevelString(levels.get(level_index));
                        courseLevelStrings.add(s);
                    }

                    for (int level_index=0; level_index < levels.size(); level_index++) {
                        List<Course> coursesAtLevel = coursesByLevel.get(levels.get(level_index));

                        // Add level
                        rows.add(new CourseRow(COURSE_LEVEL, courseLevelStrings.get(level_index)));
                        if (coursesAtLevel != null && coursesAtLevel.size() > 0) {
                            int index = 0;
                            for (Course c : coursesAtLevel) {
                                CourseRow courseRow = new CourseRow(BOTTOM_PRODUCTS);
                                courseRow.course = coursesAtLevel.get(index);
                                courseRow.index = index;
                                // Products the user already owns are marked grey, which gives them
                                // a grey background and hides their plus icon.
                                courseRow.isGrey = isCourseActiveCourse(c);
                                rows.add(courseRow);
                                index++;
                            }

                            // Pad the last row with blanks
                            for (; index % mNumColumns != 0; index++) {
                                rows.add(new CourseRow(BOTTOM_BLANK));
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // An exception is recorded, and the rows built so far are still returned and
                // published, so a failed build gives a partial list rather than none.
                Logging.recordException(e);
            }

            return rows;
        }

        @Override
        protected void onPostExecute(List<ListRow> result) {
            Logging.d(_TAG, "PrepareListRowsAll object PostExecute");

            // Cleared before publishing, so the pending rebuild below can start a new task.
            mPrepareListRowsAllIsRunning = false;
            mListRows = result;

            CourseListAdapterListener l = mListener.get();
            if (l != null) {
                l.hideProgressCircle();
            }

            // The whole list is reloaded because rows may have been added, removed or reordered.
            notifyDataSetChanged();
            // A rebuild asked for during this one starts now, so the latest filter and lists are
            // shown.
            if (mRebuildPending) {
                mRebuildPending = false;
                prepareListRowsAll();
            }
        }
    }

    /**
     * Exact, case-sensitive id match against the user's own courses. It is called from both the
     * main thread and the background build.
     */
    private boolean isCourseActiveCourse(Course course) {
        if (mCourses != null) {
            for (Course c : mCourses) {
                if (c.getId().equals(course.getId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Matches row ids as built by getId, so callers pass the prefixed form or a product short
     * code. It returns the first match, or -1 if there is none.
     */
    int getPositionOfItemWithId(String id) {
        int index = 0;
        for(; index < mListRows.size(); index++) {
            String existingId = mListRows.get(index).getId();
            if (existingId.equals(id)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * For example, course id 42 searches for "COURSE:42".
     */
    int getPositionOfCourse(String courseId) {
        String identifier = "COURSE:" + courseId;
        return getPositionOfItemWithId(identifier);
    }
    /**
     * A product with a non-empty short code is identified by that code, so this prefixed lookup
     * finds only products without one.
     */
    int getPositionOfProduct(String courseId) {
        String identifier = "PRODUCT:" + courseId;
        return getPositionOfItemWithId(identifier);
    }
    /**
     * Finds a product tile directly by its short code, as setRecommendedProduct does.
     */
    int getPositionOfProductWithShortCode(String productShortCode) {
        return getPositionOfItemWithId(productShortCode);
    }


    /**
     * Computes delete sizes only for courses not yet cached. Courses without available content
     * stay uncached and are tried again on each rebuild.
     */
    private synchronized void updateCourseDownloadSizes() {
        if (mCourses != null && mCourses.size() > 0) {
            for(Course course : mCourses) {
                if (!mCourseDownloadSizes.containsKey(course.getId())) {
                    getCourseDeleteSize(course.getId());
                }
            }
        }
    }
}
