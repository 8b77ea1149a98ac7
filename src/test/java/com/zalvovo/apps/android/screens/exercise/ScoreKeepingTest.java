package com.zalvovo.apps.android.screens.exercise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The exercise database's keeping of scores: the better one stays, and each waits to be pushed once. */
@RunWith(RobolectricTestRunner.class)
public class ScoreKeepingTest {
    @Test
    public void aBetterLocalScoreOutlivesTheServersAndWaitsToBePushedOnce() {
        ExerciseDatabaseHandler db = ExerciseDatabaseHandler.getInstance();
        db.addScore(new ExerciseDatabaseHandler.Score("1011005", "", 12, 10, false, new Date()), true);
        assertEquals(10, db.getScore("1011005").getPoints(), 0);
        // The server's lower score does not replace the one waiting to be pushed; one not kept here is taken.
        db.safeUpdateScores(List.of(new ExerciseDatabaseHandler.Score("1011005", "", 4, 10, false, new Date()),
                new ExerciseDatabaseHandler.Score("1011014", "", 2, 5, false, new Date())));
        assertEquals(10, db.getScore("1011005").getPoints(), 0);
        assertEquals(2, db.getScore("1011014").getPoints(), 0);
        assertEquals(1, db.getScoresToPush().size());

        // A push under way is not picked up again; an interrupted one waits to be pushed again.
        db.updateScoreBeingPushed(db.getScore("1011005"));
        assertTrue(db.getScoresToPush().isEmpty());
        db.resetPendingScores();
        assertEquals("1011005", db.getScoresToPush().get(0).getObjectId());
        db.updateScorePushed("1011005");
        db.addScore(new ExerciseDatabaseHandler.Score("1011014", "", 4, 5, false, new Date()), true);
        assertEquals("1011014", db.getScoresToPush().get(0).getObjectId());
        db.updateScorePushed("1011014");
        assertTrue(db.getScoresToPush().isEmpty());
    }
}
