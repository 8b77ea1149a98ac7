package com.zalvovo.apps.android.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zalvovo.apps.android.network.CourseLists.DAY;
import static com.zalvovo.apps.android.network.CourseLists.SETTINGS;
import static com.zalvovo.apps.android.network.CourseLists.courseList;
import static com.zalvovo.apps.android.network.CourseLists.issue;
import static com.zalvovo.apps.android.network.CourseLists.receive;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * LicenceManager's rules on account issues: a blocking issue stays, a seen one waits until its
 * dismissal runs out or another issue comes.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceManagerIssuesTest {
    @Test
    public void aBlockingIssueStaysWhileADismissedOneWaitsForTheNextIssue() {
        LicenceManager manager = receive(courseList(SETTINGS, "", "", issue("b10c", "BLOCKING")));
        assertTrue(manager.hasBlockingIssue());
        assertTrue(manager.hasActionableIssue());
        manager.markIssuesSeen(DAY * 1000);
        assertFalse(manager.hasActionableIssue());
        assertTrue(manager.hasBlockingIssue());

        manager = receive(courseList(SETTINGS, "", "", issue("a7c3", "MAJOR")));
        assertFalse(manager.hasBlockingIssue());
        assertTrue(manager.hasActionableIssue());
        manager.markIssuesSeen(DAY * 1000);
        assertFalse(manager.hasActionableIssue());
        // Seen issues come back once their dismissal has run out.
        manager.markIssuesSeen(0);
        assertTrue(manager.hasActionableIssue());
    }
}
