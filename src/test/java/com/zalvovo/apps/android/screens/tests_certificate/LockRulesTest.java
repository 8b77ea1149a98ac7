package com.zalvovo.apps.android.screens.tests_certificate;

import android.content.Context;

import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.ObjectActivationLock;
import com.zalvovo.apps.android.xml.LtvXmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.zalvovo.apps.android.screens.kotlinext.ObjectActivationLockExtensionsKt.getLockRequirementsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The lock rules the tests and the certificate rest on: which lock an object gets from the course
 * file, what it asks for (points in a part, in the course or per competence), and what opens it
 * (local points, else the server's word).
 */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {
    private static final String LOCK = "<CMS_t_ObjectActivation IDObject=\"%s\" isActive=\"1\" IDActivationType=\"1\" minPoints=\"%s\" "
            + "IDRefObject=\"%s\" IDRefObjectType=\"201\" IDObjectCompetence=\"%s\"/>";

    private static String object(String id, String type, String category, String title) {
        return "<object ID=\"" + id + "\" IDObjectType=\"" + type + "\" IDObjectTypeCategory=\"" + category + "\" hierarchy=\"lesson\" title=\""
                + title + "\" lang_short=\"en\" objectActivation=\"0|70|70|70|0|100\"><title><text language=\"en\" t=\"" + title
                + "\"/></title></object>";
    }

    private static Course course() throws Exception {
        String xml = "<response><showOf_f_Course IDLicence=\"7\">"
                + String.format(LOCK, "21", "50", "1", "0") + String.format(LOCK, "22", "60", "9", "101")
                + String.format(LOCK, "24", "80", "9", "0")
                + "<f_Course ID=\"9\" title=\"English A1\" lang_short=\"en\">" + object("1", "201", "0", "Food")
                + object("21", "420", "10009", "Interim test") + object("22", "420", "10010", "Final test")
                + object("23", "601", "0", "Certificate") + object("24", "420", "10009", "Review test") + "</f_Course>"
                // A lock after its object is kept but never applied.
                + String.format(LOCK, "23", "60", "22", "0") + "</showOf_f_Course></response>";
        File file = File.createTempFile("course", ".xml");
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return LtvXmlParser.getCourseFromCourseShow(file);
    }

    @Test
    public void eachLockAsksForItsMinimumAndOpensByLocalPointsOrTheServersWord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Course course = course();
        ObjectActivationLock part = course.getLessonById("21").getActivationLock();
        ObjectActivationLock competence = course.getLessonById("22").getActivationLock();
        ObjectActivationLock whole = course.getLessonById("24").getActivationLock();

        assertEquals("Reach at least 50% of the points in the part \"Food\"", getLockRequirementsString(part, context, course));
        assertEquals("Reach at least 60% of the points in the competence \"Interim test\"", getLockRequirementsString(competence, context, course));
        assertEquals("Reach at least 80% of the points in the exercises of this course", getLockRequirementsString(whole, context, course));
        assertFalse(part.testsAgainstCompetence());
        assertTrue(competence.testsAgainstCompetence());
        assertFalse(course.getLessonById("23").hasActivationLocks());
        assertNull(course.getLessonById("1").getActivationLock());

        // No points on the device: neither the part's nor the course's lock opens here.
        assertFalse(course.getLessonById("21").testActivated(course));
        assertFalse(course.getLessonById("24").testActivated(course));
        assertTrue(course.getLessonById("1").testActivated(course));

        String info = "<response><showOf_f_Course IDLicence=\"7\" ID=\"9\"><object ID=\"21\" objectActivation=\"1|70|70|70|0|100\"/>"
                + "<object ID=\"22\" objectActivation=\"0|70|70|70|0|100\"/></showOf_f_Course></response>";
        assertTrue(LtvXmlParser.checkObjectActivated(info, "21"));
        assertFalse(LtvXmlParser.checkObjectActivated(info, "22"));
        assertFalse(LtvXmlParser.checkObjectActivated(info, "23"));
    }
}
