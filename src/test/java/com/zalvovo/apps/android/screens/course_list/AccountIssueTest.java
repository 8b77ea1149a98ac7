package com.zalvovo.apps.android.screens.course_list;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.network.LicenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.cms.Store;
import standin.host.AppHost;

import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.position;
import static com.zalvovo.apps.android.screens.course_list.CourseListScreen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An account issue from the server shows its prompt above the courses; Dismiss hides it,
 * and the server, which records the dismissal, leaves it out of the next course list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountIssueTest {
    @Test
    public void dismissHidesTheIssuePrompt() {
        CourseListActivity list = CourseListScreen.open("anna@example.com", "Anna-123");
        int prompt = position(list, CourseListRowType.ISSUE_PROMPT, 0);
        assertTrue(prompt >= 0);

        row(list, prompt).findViewById(R.id.action_dismiss).performClick();
        AppHost.waitFor("the prompt to go", () -> position(list, CourseListRowType.ISSUE_PROMPT, 0) < 0, 20000);
        Store.Issue issue = AppHost.cms().store().usersWithEmail("anna@example.com").get(0).issues.get(0);
        assertTrue(issue.dismissedSec > 0);

        // Pulling the list down reloads the licences: the server no longer sends the issue.
        SwipeRefreshLayout refresh = list.findViewById(R.id.srl_refreshlayout);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        AppHost.waitFor("the issue-free course list", () -> LicenceManager.getInstance().getIssueNotifications().isEmpty(), 20000);
        AppHost.settle(500);
        assertEquals(-1, position(list, CourseListRowType.ISSUE_PROMPT, 0));
    }
}
