package com.zalvovo.apps.android.screens.course_list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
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
import com.zalvovo.apps.android.models.IssueNotification;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;
import com.zalvovo.apps.android.screens.course_detail.CourseDetailActivity;
import com.zalvovo.apps.android.screens.onboarding.OnboardingTestLessonResultActivity;
import com.zalvovo.apps.android.screens.onboarding.OnboardingTestStartActivity;
import com.zalvovo.apps.android.screens.product_list.ProductListActivity;
import com.zalvovo.apps.android.store.SubscriptionActivity;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.DebugToast;
import com.zalvovo.apps.android.xml.LtvXmlParser;

import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * The course list of the main screen, placed in CourseListActivity's layout. It shows the user's
 * courses (active and inactive licences from LicenceManager) above the product catalogue, filtered
 * by one course language, and handles the clicks that CourseListAdapter reports.
 */
@AndroidEntryPoint
public class CourseListFragment extends Hilt_CourseListFragment implements CourseListAdapter.CourseListAdapterListener {

    private final static String LOG_TAG = "CourseListFragment";

    public final static String FILTER_DELETE_MODE = "FILTER_DELETE_MODE";

    /**
     * A catalogue older than this (one hour) is requested from the server again.
     */
    private final static long PRODUCT_LIST_MAX_AGE_MS = 3600000L;

    private ZalvoVoCmsConnection mConnection;
    private ZalvoVoContentManager mContentManager;
    private LicenceManager mLicenceManager;
    private CourseListViewModel mViewModel;
    private CourseLanguage mCourseLanguage = CourseLanguage.de;

    private CourseListAdapter mAdapter;
    private SwipeRefreshLayout srlRefreshLayout;
    private RecyclerView mRecyclerView;
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver mDeleteReceiver;
    private boolean mFirstLaunch = true;

    /**
     * ProductListFragment compares rawValue() with IDLanguage ids when sorting, so each number must
     * match that language's id; the numbers do not follow declaration order (fr is 3, es is 4).
     */
    public enum CourseLanguage {
        de(1),
        en(2),
        es(4),
        fr(3),
        it(6);

        private final int value;

        CourseLanguage(final int newValue) {
            value = newValue;
        }

        /**
         * Any unrecognised code falls back to en, not to the field default de; a null code throws
         * NullPointerException because this is a switch on a String.
         */
        public static CourseLanguage fromLangCode(String langCode) {
            switch (langCode) {
                case "de":
                    return CourseLanguage.de;

                case "en":
                    return CourseLanguage.en;

                case "fr":
                    return CourseLanguage.fr;

                case "es":
                    return CourseLanguage.es;

                case "it":
                    return CourseLanguage.it;

                default:
                    return CourseLanguage.en;
            }
        }

        public String toLangCode() {
            switch (this) {
                case de:
                    return "de";

                case en:
                    return "en";

                case fr:
                    return "fr";

                case es:
                    return "es";

                case it:
                    return "it";

                // Unreachable because every constant has a case, but the method still needs a
                // return on every path to compile.
                default:
                    return "";
            }
        }

        public int rawValue() {
            return value;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentManager = ZalvoVoApplication.getInstance().getContentManager();
        mConnection = ZalvoVoApplication.getInstance().getCmsConnection();
        mLicenceManager = LicenceManager.getInstance();

        View view = inflater.inflate(R.layout.fragment_courses_list, container, false);
        srlRefreshLayout = view.findViewById(R.id.srl_refreshlayout);
        mRecyclerView = view.findViewById(R.id.course_list_recyclerview);

        // Pulling the list down reloads the licences, then the lists.
        srlRefreshLayout.setOnRefreshListener(() -> mLicenceManager.refreshLicences(new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String requestId, String response) {
                updateCourseList();
            }

            @Override
            public void onError(String requestId, int errorCode, String message) {
                updateCourseList();
            }
        }));

        initAdapter();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The recommendation for the selected language marks one catalogue course.
        mViewModel = new ViewModelProvider(this).get(CourseListViewModel.class);
        mViewModel.getRecommendedProductCode().observe(getViewLifecycleOwner(), code -> {
            if (mAdapter != null) {
                mAdapter.setRecommendedProduct(code);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mAdapter != null) {
                    mAdapter.onObjectDownloadStateChanged(intent.getStringExtra(ZalvoVoContentManager.EXTRA_OBJECT_ID));
                }
            }
        };
        ContextCompat.registerReceiver(requireActivity(), mReceiver, new IntentFilter(ZalvoVoContentManager.DOWNLOAD_FILTER), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Lives until onDestroy.
        if (mDeleteReceiver == null) {
            mDeleteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The rows are rebuilt on the next resume.
                    if (mAdapter != null) {
                        mAdapter.setEditMode(true);
                    }
                }
            };
            ContextCompat.registerReceiver(requireActivity(), mDeleteReceiver, new IntentFilter(FILTER_DELETE_MODE), ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        updateCourseList();
        mViewModel.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReceiver != null) {
            requireActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mDeleteReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mDeleteReceiver);
            mDeleteReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the adapter once; later calls do nothing.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            int columns = getResources().getInteger(R.integer.course_list_columns);

            GridLayoutManager manager = new GridLayoutManager(getContext(), columns);
            // Section rows span the whole width, course cards one column each.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return ((mAdapter != null && mAdapter.isFullWidthElement(position)) ? manager.getSpanCount() : 1);
                }
            });

            mAdapter = new CourseListAdapter(requireContext(), this, columns);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Shows the lists held now, then reloads the catalogue when it is missing or older than an
     * hour: from the server if it is stale, otherwise from the cached XML.
     */
    private void updateCourseList() {
        ZalvoVoApplication.getInstance().getTimeTracker().pushTimeLogsToServer();
        updateAdapterLists();

        List<Course> products = mConnection.getProducts();
        long productListAge = mConnection.getProductListAgeMs();
        if (products == null || products.isEmpty() || productListAge > PRODUCT_LIST_MAX_AGE_MS) {
            if (productListAge > PRODUCT_LIST_MAX_AGE_MS) {
                Logging.d(LOG_TAG, "Requesting new product list from server");
                showProgressCircle();
                mConnection.requestProductList("", new ComposeCmsConnectionListener() {
                    @Override
                    public void onSuccess(String requestId, String response) {
                        updateAdapterLists();
                    }

                    @Override
                    public void onError(String requestId, int errorCode, String message) {
                        // The cached catalogue stands in when the server cannot be reached.
                        mConnection.loadProductListFromXml();
                        updateAdapterLists();
                    }
                });
            } else {
                Logging.d(LOG_TAG, "Loading cached product list");
                mConnection.loadProductListFromXml();
                updateAdapterLists();
            }
        }
    }

    /**
     * Hands the current lists to the adapter and rebuilds its rows. The first time, the language
     * filter starts at the first language that holds one of the user's courses.
     */
    private void updateAdapterLists() {
        if (mAdapter == null || !isAdded()) {
            return;
        }
        List<Course> activeCourses = mLicenceManager.getActiveCourses();
        updateCourseLessonCount(activeCourses);

        mAdapter.setCourses(activeCourses);
        mAdapter.setInactiveCourses(mLicenceManager.getInactiveCourses());
        mAdapter.setAvailableCourses(mConnection.getProducts());

        if (mFirstLaunch) {
            mFirstLaunch = false;
            // setLanguage rebuilds the rows and reports the language back through
            // onLanguageChanged.
            mAdapter.setLanguage(mAdapter.getFirstLanguage());
        } else {
            mAdapter.updateListRows();
        }

        View progressBar = getView() != null ? getView().findViewById(R.id.progressBar) : null;
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only courses whose XML is downloaded get a count.
     */
    private void updateCourseLessonCount(List<Course> courses) {
        for (Course course : courses) {
            if (mContentManager.courseXmlContentIsDownloaded(course.getId())) {
                List<Lesson> lessons = LtvXmlParser.getLessonsFromCourseShow(mContentManager.getCourseXmlFile(course.getId()));
                if (lessons != null) {
                    course.setVisibleNumLessons(lessons.size());
                }
            }
        }
    }

    public void showProgressCircle() {
        if (srlRefreshLayout != null)
            srlRefreshLayout.setRefreshing(true);
    }

    //
    // CourseListAdapter.CourseListAdapterListener
    //

    @Override
    public void hideProgressCircle() {
        if (srlRefreshLayout != null)
            srlRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDismissIssueClick(String issueHash) {
        mLicenceManager.dismissIssue(issueHash, new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String requestId, String response) {
                if (mAdapter != null) {
                    mAdapter.updateListRows();
                }
            }
        });
    }

    /**
     * Opens the issue's page in the web view, signed in like the other CMS web pages.
     */
    @Override
    public void onViewIssueClick(String issueHash) {
        for (IssueNotification issue : mLicenceManager.getIssueNotifications()) {
            if (issue.getHash().equals(issueHash)) {
                Navigation.startWebkitActivity(getActivity(), issue.getLink(),
                        mConnection.getHtAccessUsername(), mConnection.getHtAccessPassword(), mConnection.getJwt());
                return;
            }
        }
    }

    /**
     * One of the user's courses: its detail screen once its content is there, otherwise the
     * download starts, and the card follows the download state.
     */
    @Override
    public void onClickCourse(@NonNull Course course) {
        if (!mLicenceManager.isCourseActive(course.getId())) {
            Logging.e(LOG_TAG, "Expired " + course.getId());
            DebugToast.showDToast(getActivity(), "You have to subscribe this course first.");
            return;
        }

        int contentState = mContentManager.getContentState(course.getId());
        switch (contentState) {
            case 0:
            case 4:
            case 7:
                mContentManager.downloadCourse(course, new ComposeCmsConnectionListener() {
                    @Override
                    public void onSuccess(String contentId, String downloadPath) {
                        if (mAdapter != null) {
                            mAdapter.onObjectDownloadStateChanged(course.getId());
                        }
                    }
                });
                break;

            case 1:
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                intent.putExtra("courseId", course.getId());
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * A catalogue course opens as a preview: a product the user cannot stream shows its first
     * lesson only. Missing course content is downloaded first.
     */
    @Override
    public void onClickProduct(@NonNull Course product) {
        final String testLessonId = (product instanceof CourseProduct) ? (mLicenceManager.userCanStreamCourse(product.getId()) ? null : "FIRST") : null;
        final String courseId = product.getId();

        int contentState = mContentManager.getContentState(courseId);
        switch (contentState) {
            case 1:
                Navigation.startCoursePreviewActivity(getActivity(), courseId, testLessonId);
                break;

            case 0:
            case 4:
            case 7:
                mContentManager.downloadCourse(product, new ComposeCmsConnectionListener() {
                    @Override
                    public void onSuccess(String requestId, String response) {
                        Navigation.startCoursePreviewActivity(getActivity(), courseId, testLessonId);
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Both outcomes reload the lists from LicenceManager, which knows whether the course was
     * added.
     */
    @Override
    public void addActiveCourse(Course course) {
        if (mAdapter.getCourses().contains(course)) {
            return;
        }
        mLicenceManager.addCourse(course, new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String requestId, String response) {
                updateAdapterLists();
            }

            @Override
            public void onError(String requestId, int errorCode, String message) {
                Logging.e(LOG_TAG, "addCourse error " + requestId + ": " + message);
                updateAdapterLists();
            }
        });
    }

    @Override
    public void removeActiveCourse(Course course) {
        mLicenceManager.removeCourse(course, new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String requestId, String response) {
                updateAdapterLists();
            }

            @Override
            public void onError(String requestId, int errorCode, String message) {
                Logging.e(LOG_TAG, "removeCourse error " + requestId + ": " + message);
                updateAdapterLists();
            }
        });
    }

    @Override
    public void onClickGetAccess() {
        startActivity(new Intent(getContext(), SubscriptionActivity.class));
    }

    /**
     * Stores the filter language and looks up the recommendation for it.
     */
    @Override
    public void onLanguageChanged(CourseLanguage language) {
        mCourseLanguage = language;
        if (mViewModel != null) {
            mViewModel.setLanguage(IDLanguage.fromLangShortCode(language.toLangCode()));
        }
    }

    @Override
    public void onPlacementTestClick(IDLanguage language) {
        Intent intent = new Intent(getActivity(), OnboardingTestStartActivity.class);
        intent.putExtra("language", language.toString());
        intent.putExtra("mode", "mode_standalone");
        startActivityForResult(intent, Navigation.REQUEST_PLACEMENT_TEST);
    }

    @Override
    public void onShowProductListClick() {
        startActivity(new Intent(getActivity(), ProductListActivity.class));
    }

    /**
     * A finished placement test goes on to its result screen, with the niveau extras passed on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Navigation.REQUEST_PLACEMENT_TEST && resultCode == Activity.RESULT_OK && data != null) {
            Intent intent = new Intent(getActivity(), OnboardingTestLessonResultActivity.class);
            intent.putExtra("EXTRA_LEVEL", data.getStringExtra("recommended_niveau_string"));
            intent.putExtra("language", mCourseLanguage.toLangCode());
            intent.putExtra("current_niveau", data.getIntExtra("current_niveau", 0));
            intent.putExtra("current_niveau_string", data.getStringExtra("current_niveau_string"));
            intent.putExtra("recommended_niveau", data.getIntExtra("recommended_niveau", 0));
            intent.putExtra("recommended_niveau_string", data.getStringExtra("recommended_niveau_string"));
            intent.putExtra("recommended_product_shortcode", data.getStringExtra("recommended_product_shortcode"));
            intent.putExtra("mode", "mode_standalone");
            startActivity(intent);
        }
    }
}
