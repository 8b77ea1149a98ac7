/*
 * Shows the user's courses in a RecyclerView grid and reacts to download-state, delete-mode and
 * placement-test events. On each resume it asks the CMS connection for products and calls
 * updateProductList, which sorts the licence manager's active courses, hands the lists to the
 * adapter through updateProductListAdapter, and, when the product list is missing, empty or older
 * than an hour, either requests a new one from the server or reloads it from XML. Adapter
 * callbacks such as onClickProduct, addActiveCourse and removeActiveCourse go through the content
 * or licence manager and then refresh the list the same way. The adapter is built once in
 * initAdapter and shared by the span lookup and every refresh path.
 */
package com.zalvovo.apps.android.screens.product_list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landetor.composecms.api.model.IDLanguage;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.CourseProduct;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.screens.course_list.CourseListFragment.CourseLanguage;
import com.zalvovo.apps.android.screens.onboarding.OnboardingTestLessonResultActivity;
import com.zalvovo.apps.android.screens.onboarding.OnboardingTestStartActivity;
import com.zalvovo.apps.android.store.SubscriptionActivity;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.xml.LtvXmlParser;

import java.util.Collections;
import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Annotated for Hilt, which needs the Hilt_ProductListFragment base class; no field here is marked
 * for injection, and all collaborators are looked up in onCreateView.
 */
@AndroidEntryPoint
public class ProductListFragment extends Hilt_ProductListFragment {

    private final static String LOG_TAG = "ProductListFragment";

    /**
     * Set in onCreateView; handleConnection, updateProductList and the callbacks all assume
     * onCreateView has already run.
     */
    private ZalvoVoCmsConnection mConnection;

    private ZalvoVoContentManager mContentManager;

    private LicenceManager mLicenceManager;
    /**
     * Starts at CourseLanguage.de and is replaced once by the adapter's first language on the
     * first adapter update, or later by onLanguageChanged; its rawValue is compared against
     * language ids when sorting.
     */
    private CourseLanguage mCourseLanguage = CourseLanguage.de;

    private ProductListAdapter mAdapter;
    /**
     * Broadcast action that mDeleteReceiver listens for to switch the adapter into edit mode.
     */
    public final static String FILTER_DELETE_MODE = "FILTER_DELETE_MODE";
    private SwipeRefreshLayout srlRefreshLayout;
    private RecyclerView mRecyclerView;
    private View containerView;
    /**
     * Recreated on every resume and unregistered on every pause, so download-state updates reach
     * the adapter only while the fragment is resumed.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Registered once, while still null, and unregistered only in onDestroy, so delete-mode
     * broadcasts are also received while paused.
     */
    BroadcastReceiver mDeleteReceiver;
    /**
     * True until the first updateProductListAdapter call, which then takes the selected language
     * from the adapter once.
     */
    boolean mFirstLaunch = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The three collaborators come from application and licence singletons and must be set
        // before onResume triggers handleConnection.
        mContentManager = ZalvoVoApplication.getInstance().getContentManager();
        mConnection = ((ZalvoVoApplication)getActivity().getApplication()).getCmsConnection();
        mLicenceManager = LicenceManager.getInstance();

        View view = inflater.inflate(R.layout.fragment_courses_list, container, false);

        // Kept so refreshes started from callbacks can pass a root that contains R.id.progressBar
        // to displayCourses.
        containerView = view.findViewById(R.id.fl_container);

        srlRefreshLayout = view.findViewById(R.id.srl_refreshlayout);

        mRecyclerView = view.findViewById(R.id.course_list_recyclerview);

        // Gives the RecyclerView its grid layout and adapter before any data arrives; later
        // initAdapter calls do nothing because mAdapter is already set.
        initAdapter();

        return view;
    }

    /**
     * The null check lets these run before onCreateView has bound the refresh layout.
     */
    public void showProgressCircle() {
        if(srlRefreshLayout != null)
            srlRefreshLayout.setRefreshing(true);
    }

    public void hideProgressCircle() {
        if(srlRefreshLayout != null)
            srlRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {

        // Forwards the objectId extra of each "ObjectDownloadStateChanged" broadcast to the
        // adapter, which redraws that object's download state.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mAdapter != null)
                    mAdapter.onObjectDownloadStateChanged(intent.getStringExtra("objectId"));
                Logging.d("_CourseListFragment", "DownloadState changed : " + intent.getStringExtra("objectId"));
            }
        };
        getActivity().registerReceiver(mReceiver, new IntentFilter("ObjectDownloadStateChanged"));

        // The null check keeps repeated resumes from registering a second delete-mode receiver.
        if(mDeleteReceiver == null) {
            mDeleteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mAdapter != null)
                        mAdapter.setEditMode(true);
                }
            };
            getActivity().registerReceiver(mDeleteReceiver, new IntentFilter(FILTER_DELETE_MODE));
        }
        // Each resume rebuilds the list from the current licence and connection state.
        handleConnection(containerView);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        if(mDeleteReceiver != null)
            getActivity().unregisterReceiver(mDeleteReceiver);
        super.onDestroy();
    }

    /**
     * Runs on every resume and passes containerView on, so the progress bar inside it is hidden
     * once courses are shown.
     */
    private void handleConnection(View containerView) {
        mConnection.getProducts();
        updateProductList(containerView);
    }

    /**
     * Called from handleConnection and after every add or remove callback; it sorts the licence
     * manager's active courses in place, shows them, and then decides whether the product
     * catalogue needs reloading.
     */
    public void updateProductList(View view) {
        ZalvoVoApplication.getInstance().getContentManager();
        Logging.e("Course List", "updateProductList...");
        List<Course> courses = LicenceManager.getInstance().getActiveCourses();
        hideProgressCircle();
        // Every list refresh also makes the time tracker push its logs to the server.
        ZalvoVoApplication.getInstance().getTimeTracker().pushTimeLogsToServer();
        // Compared directly with IDLanguage ids inside the comparator, so both must use the same
        // numbering.
        final int selectedShortCode = mCourseLanguage.rawValue();
        // Courses in the selected language first, then by language id, newest id first within a language
        Collections.sort(courses, (curr, next) -> {
            final int currLang = IDLanguage.fromLangShortCode(curr.getLanguage()).getId();
            final int nextLang = IDLanguage.fromLangShortCode(next.getLanguage()).getId();
            if (currLang == nextLang) {
                return next.getId().compareTo(curr.getId());
            }
            // Example: with a selected value of 3 and language ids 5, 3 and 1, the order becomes
            // 3, 1, 5; two courses with language 3 and ids "a" and "b" sort as "b", then "a".
            if (currLang == selectedShortCode) {
                return -1;
            } else if (nextLang == selectedShortCode) {
                return 1;
            } else {
                return currLang - nextLang;
            }
        });
        displayCourses(view);

        // 3600000 ms is one hour. For example, an age of 5400000 ms (90 minutes) requests a new
        // list from the server, while an empty list only 10 minutes old is reloaded from XML; a
        // non-empty list under an hour old leaves things as they are.
        long productListAge = mConnection.getProductListAgeMs();
        if (mConnection.getProducts() == null || mConnection.getProducts().size() == 0 || productListAge > 3600000L) {
            if (mConnection.getProductListAgeMs() > 3600000L) {
                Logging.d(LOG_TAG, "Requesting new product list from server");
                // Both outcomes end in updateProductListAdapter; on error the list is first
                // reloaded from XML so the adapter receives that copy.
                mConnection.requestProductList("", new ComposeCmsConnectionListener() {
                    @Override
                    public void onSuccess(String requestId, String response) {
                        updateProductListAdapter();
                    }

                    @Override
                    public void onError(String requestId, int errorcode, String errormessage) {
                        mConnection.loadProductListFromXml();
                        updateProductListAdapter();
                    }
                });
            } else {
                Logging.d(LOG_TAG, "Loading cached product list");
                mConnection.loadProductListFromXml();
                updateProductListAdapter();
            }

        }
    }


    /**
     * Rebuilds the adapter data and then hides the progress bar, so the given view must contain
     * R.id.progressBar.
     */
    private void displayCourses(View view) {
        updateProductListAdapter();
        Logging.e("courses", "displayCourses...");
        view.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
    }

    public void onClickProduct(Course course) {
        // "FIRST" is used only for a CourseProduct the user cannot stream; every other course gets
        // null.
        final String testLessonId = (course instanceof CourseProduct) ? (mLicenceManager.userCanStreamCourse(course.getId()) ? null : "FIRST") : null;

        final String cpId = course.getId();

        // State 1 opens the preview at once; states 0, 4 and 7 start a course download and open
        // the preview once it succeeds; any other state does nothing.
        int contentState = ZalvoVoApplication.getInstance().getContentManager().getContentState(course.getId());
        switch (contentState) {
            case 1:
                Navigation.startCoursePreviewActivity(getActivity(), cpId, testLessonId);
                break;

            case 0:
            case 4:
            case 7:
                Logging.e("Course", "Missing... " + course.getId());
                ZalvoVoApplication.getInstance().getContentManager().downloadCourse(course, new ComposeCmsConnectionListener() {
                    @Override
                    public void onSuccess(String requestId, String response) {
                        // The preview is opened with the download's requestId as the course id
                        // rather than cpId; on a download error no screen opens.
                        Navigation.startCoursePreviewActivity(getActivity(), requestId, testLessonId);
                    }

                    @Override
                    public void onError(String requestId, int errorCode, String message) {
                    }

                    @Override
                    public void onStart() {
                    }
                });
                break;

            default:
                break;
        }

    }

    /**
     * Does nothing if the adapter already lists the course as active; otherwise asks the licence
     * manager to add it and, on both success and error, rebuilds the adapter from the licence
     * manager's lists and refreshes the whole list.
     */
    public void addActiveCourse(Course course) {
        final List<Course> activeCourses = mAdapter.getCourses();
        final List<Course> availCourses = mAdapter.getAvailableCourses();
        if (!activeCourses.contains(course)) {
            availCourses.indexOf(course);

            Logging.e("Course List", "cp " + course.getId() + " / " + course.getTitle());
            mLicenceManager.addCourse(course, new ComposeCmsConnectionListener() {
                final Course currentCourse = course;
                final List<Course> active = activeCourses;
                final List<Course> avail = availCourses;

                @Override
                public void onSuccess(String requestId, String response) {
                    Logging.e("Course List", "addCourseProduct success " + requestId);
                    List<Course> activeCourses = mLicenceManager.getActiveCourses();
                    List<Course> availableCourses = mLicenceManager.getInactiveCourses();
                    // The course is appended if the licence manager does not report it yet, so the
                    // adapter shows it as active in both outcomes.
                    if (!activeCourses.contains(currentCourse)) {
                        activeCourses.add(currentCourse);
                    }
                    mAdapter.setCourses(activeCourses);
                    mAdapter.setInactiveCourses(availableCourses);
                    mAdapter.updateListRows();
                    updateProductList(containerView);
                    final int max_scroll = Math.max(0, (activeCourses.size() / 2) - 1);
                }

                @Override
                public void onError(String requestId, int errorcode, String errormessage) {
                    Logging.e("Course List", "addCourseProduct error " + requestId + ": " + errormessage);
                    List<Course> activeCourses = mLicenceManager.getActiveCourses();
                    List<Course> availableCourses = mLicenceManager.getInactiveCourses();
                    if (!activeCourses.contains(currentCourse)) {
                        activeCourses.add(currentCourse);
                    }
                    mAdapter.setCourses(activeCourses);
                    mAdapter.setInactiveCourses(availableCourses);
                    mAdapter.updateListRows();
                    updateProductList(containerView);
                    final int max_scroll = Math.max(0, (activeCourses.size() / 2) - 1);
                }
            });
        }
    }

    /**
     * On both success and error, removes the course from the adapter's own active list, sets that
     * list back, redraws the rows and refreshes the whole list.
     */
    public void removeActiveCourse(Course courseToRemove) {
        mLicenceManager.removeCourse(courseToRemove, new ComposeCmsConnectionListener() {
            final Course course = courseToRemove;

            @Override
            public void onSuccess(String requestId, String response) {
                List<Course> courses = mAdapter.getCourses();
                courses.remove(course);
                mAdapter.setCourses(courses);
                mAdapter.updateListRows();
                updateProductList(containerView);
            }

            @Override
            public void onError(String requestId, int errorcode, String errormessage) {
                List<Course> courses = mAdapter.getCourses();
                courses.remove(course);
                mAdapter.setCourses(courses);
                mAdapter.updateListRows();
                updateProductList(containerView);
            }
        });
    }

    /**
     * Opens the subscription screen with no extras.
     */
    public void onClickGetAccess(View view) {
        Logging.e("Course List", "get access");
        Intent intent = new Intent(getContext(), SubscriptionActivity.class);
        startActivity(intent);
    }

    /**
     * Starts the placement test in standalone mode for the currently selected language, as a
     * language code.
     */
    public void onClickPlacementTest(View view) {
        Intent intent = new Intent(getActivity(), OnboardingTestStartActivity.class);
        intent.putExtra("language", mCourseLanguage.toLangCode());
        intent.putExtra("mode", "mode_standalone");
        // Request code Navigation.REQUEST_PLACEMENT_TEST is the one that onActivityResult matches.
        startActivityForResult(intent, Navigation.REQUEST_PLACEMENT_TEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful placement test with request code Navigation.REQUEST_PLACEMENT_TEST
        // continues; missing niveau extras default to 0.
        if (requestCode == Navigation.REQUEST_PLACEMENT_TEST && resultCode == Activity.RESULT_OK) {
            int current_niveau = data.getIntExtra("current_niveau", 0);
            String current_niveau_string = data.getStringExtra("current_niveau_string");

            int recommended_niveau = data.getIntExtra("recommended_niveau", 0);
            String recommended_niveau_string = data.getStringExtra("recommended_niveau_string");

            String recommended_product_shortcode = data.getStringExtra("recommended_product_shortcode");

            // Passes the test results on unchanged to the result screen, with EXTRA_LEVEL
            // repeating the recommended level string and the language taken from the current
            // selection.
            Intent intent = new Intent(getActivity(), OnboardingTestLessonResultActivity.class);
            intent.putExtra("EXTRA_LEVEL", recommended_niveau_string);
            intent.putExtra("language", mCourseLanguage.toLangCode());
            intent.putExtra("current_niveau", current_niveau);
            intent.putExtra("current_niveau_string", current_niveau_string);
            intent.putExtra("recommended_niveau", recommended_niveau);
            intent.putExtra("recommended_niveau_string", recommended_niveau_string);
            intent.putExtra("recommended_product_shortcode", recommended_product_shortcode);

            intent.putExtra("mode", "mode_standalone");

            startActivity(intent);
        }
    }

    /**
     * Fetches the active, inactive and full product lists and pushes them into the adapter; on the
     * first call it also adopts the adapter's first language as the selection and passes it back
     * to the adapter before redrawing rows.
     */
    private void updateProductListAdapter() {
        List<Course> activeCourses = mLicenceManager.getActiveCourses();
        List<Course> availableCourses = mLicenceManager.getInactiveCourses();
        List<Course> allCourses = mConnection.getProducts();

        // Lesson counts are written onto the course objects before the adapter receives them.
        updateCourseLessonCount(activeCourses);
        initAdapter();

        mAdapter.setCourses(activeCourses);
        mAdapter.setInactiveCourses(availableCourses);
        mAdapter.setAvailableCourses(allCourses);

        if (mFirstLaunch) {
            mCourseLanguage = mAdapter.getFirstLanguage();
            mFirstLaunch = false;
            mAdapter.setLanguage(mCourseLanguage);
        }
        mAdapter.updateListRows();
        hideProgressCircle();
    }

    /**
     * Only stores the language, which takes effect at the next sort in updateProductList and in
     * the placement-test extras.
     */
    public void onLanguageChanged(CourseLanguage language) {
        mCourseLanguage = language;
    }

    /**
     * Builds the grid and adapter only once; the column count comes from the course_list_columns
     * resource.
     */
    private void initAdapter() {
        if(mAdapter == null) {
            Configuration config = getActivity().getResources().getConfiguration();
            int screenWidth = config.screenWidthDp;
            int columns = getResources().getInteger(R.integer.course_list_columns);

            int cellwidth = screenWidth / 200;

            GridLayoutManager manager = new GridLayoutManager(getContext(), columns);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Full-width rows span every column, and all other rows span one; for example,
                    // with 2 columns a full-width element takes 2 spans and a course cell takes 1.
                    // Until the adapter exists, every position takes 1.
                    return ((mAdapter != null && mAdapter.isFullWidthElement(position)) ? manager.getSpanCount() : 1);
                }
            });

            mAdapter = new ProductListAdapter(getActivity(), this);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mAdapter);
        }
    }


    /**
     * For each course whose XML is downloaded, parses its lessons and stores the count on the
     * course; a course without downloaded XML, or whose parse returns null, keeps its previous
     * count.
     */
    private void updateCourseLessonCount(List<Course> courses) {
        for (int i = 0; i < courses.size(); i++) {
            Course course = courses.get(i);
            if (mContentManager.courseXmlContentIsDownloaded(course.getId())) {
                List<Lesson> lessons = LtvXmlParser.getLessonsFromCourseShow(mContentManager.getCourseXmlFile(course.getId()));
                if (lessons != null) {
                    course.setVisibleNumLessons(lessons.size());
                }
            }
        }

    }
}
