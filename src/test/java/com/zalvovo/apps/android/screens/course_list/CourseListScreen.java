package com.zalvovo.apps.android.screens.course_list;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvovo.apps.android.R;

import org.robolectric.android.controller.ActivityController;

import standin.host.AppHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The course list as the tests reach it: from the app's start with a stored login, and its rows
 * by type.
 */
final class CourseListScreen {
    private CourseListScreen() {
    }

    /**
     * Starts the app with the user's login stored and follows it to the course list, once the
     * rows of the user's courses and the catalogue are there.
     */
    static CourseListActivity open(String email, String password) {
        return openController(email, password).get();
    }

    /** As open, with the controller that moves the course list through its states. */
    static ActivityController<CourseListActivity> openController(String email, String password) {
        AppHost.cms();
        // The app's first requests went out before the stand-in listened; let them fail first.
        AppHost.settle(1000);
        AppHost.chooseLanguage("en");
        AppHost.storeLogin(email, password);
        Activity main = AppHost.launch().get();
        AppHost.waitFor("the course list", () -> shadowOf(main).peekNextStartedActivity() != null, 30000);
        ActivityController<CourseListActivity> list = AppHost.follow(main);
        AppHost.waitFor("the catalogue", () -> position(list.get(), CourseListRowType.BOTTOM_PRODUCTS, 0) >= 0, 30000);
        return list;
    }

    static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.course_list_recyclerview);
    }

    /** The adapter position of the nth row of the type, or -1. */
    static int position(Activity activity, CourseListRowType type, int nth) {
        RecyclerView.Adapter<?> adapter = rows(activity).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type.getValue() && nth-- == 0) {
                return i;
            }
        }
        return -1;
    }

    /** The view of the row at the position, scrolled into the list's window. */
    static View row(Activity activity, int position) {
        RecyclerView list = rows(activity);
        list.scrollToPosition(position);
        AppHost.settle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles of the course cards of the row type, in list order. */
    static String titles(Activity activity, CourseListRowType type) {
        return texts(activity, type, R.id.tv_title);
    }

    /** The text of the view of each row of the type, in list order. */
    static String texts(Activity activity, CourseListRowType type, int viewId) {
        StringBuilder texts = new StringBuilder();
        for (int n = 0, p; (p = position(activity, type, n)) >= 0; n++) {
            texts.append(n > 0 ? ", " : "").append(((TextView) row(activity, p).findViewById(viewId)).getText());
        }
        return texts.toString();
    }
}
