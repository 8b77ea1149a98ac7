package com.zalvovo.apps.android.network;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.xml.LtvXmlParserPProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.host.AppHost;

/**
 * Course lists in the form the server sends them, handed to LicenceManager the way a licence
 * refresh reads them (RefreshLicencesListener and the app's parsers).
 */
final class CourseLists {
    private CourseLists() {
    }

    static final long NOW = System.currentTimeMillis() / 1000;
    static final long DAY = 24 * 60 * 60;
    static final String SETTINGS = "showProductList=\"1\" allowPurchases=\"1\" canAddCourses=\"1\"";

    static String courseList(String settings, String subscriptions, String timeLicences, String issues) {
        return "<response><user uid=\"s1\" cid=\"c1\" userShort=\"AB\" name=\"Berger\" firstName=\"Anna\" email=\"a@example.com\""
                + " timeUtc=\"" + NOW + "\" IDTitle=\"3\" IDRole=\"2\" userLang=\"en\"/><settings IDSettingType=\"1\" " + settings + "/>"
                + "<listOf_f_Course>" + subscriptions + "</listOf_f_Course><timeLicences>" + timeLicences + "</timeLicences>" + issues
                + "</response>";
    }

    static String licence(String id, int type, String parent, long endSec) {
        return "ID=\"" + id + "\" IDProduct=\"2" + id + "\" IDLicenceType=\"" + type + "\" IDParentLicence=\"" + parent
                + "\" isActive=\"" + (endSec > NOW ? 1 : 0) + "\" bExpired=\"" + (endSec > NOW ? 0 : 1) + "\" tStartUTC=\"" + (NOW - 30 * DAY)
                + "\" tEndUTC=\"" + endSec + "\"";
    }

    /** A subscription with course slots and language limits, holding the course licences given. */
    static String subscription(String id, int slots, String limits, String... courses) {
        return "<subscription><subscriptionDetails " + licence(id, 3, "", NOW + 300 * DAY) + " durationUTC=\"" + 330 * DAY
                + "\" durationUTCFactor=\"1\" IDClientContract=\"K" + id + "\" freeLicences=\"" + slots + "\" licHash=\"h" + id
                + "\" limitCourseSel=\"" + limits + "\">" + String.join("", courses) + "</subscriptionDetails></subscription>";
    }

    /** A licence of one course (courses 101x0 German, 102x0 English, 104x0 Spanish; x the level). */
    static String course(String licenceId, int type, String parent, long endSec, String courseId, String language) {
        return "<f_Course_list " + licence(licenceId, type, parent, endSec) + "><CMS_t_Object_show ID=\"" + courseId
                + "\" teaser=\"t\" language=\"" + language + "\" IDObjectNiveau=\"1\" lastCachedUTC=\"0\" downloadSize=\"1\""
                + " courseColorIndex=\"0\" IDMobileApproved=\"3\" previewImagePath=\"xml/img/\" previewImage=\"c\"/></f_Course_list>";
    }

    static String issue(String hash, String priority) {
        return "<handleIssueNotification name=\"Payment\" hash=\"" + hash + "\" link=\"http://127.0.0.1/issue\" issueType=\"NOTIFICATION\""
                + " issueDataType=\"t_Client\" priorityName=\"" + priority + "\" workflowName=\"client\" resolutionName=\"open\""
                + " tDueUTC=\"" + (NOW + DAY) + "\" tExpiresUTC=\"" + (NOW + 30 * DAY) + "\" timezone=\"UTC\" allowAppHandling=\"yes\"/>";
    }

    /** A catalogue product as the product list sends it. */
    static Course product(String courseId, String language, String shortCode) {
        return LtvXmlParserPProduct.getProductList("<response><ProductCategory IDSubscriptionLicence=\"2" + courseId
                + "\" IDProductCategory=\"3" + courseId + "\" productShortCode=\"" + shortCode + "\" orderNumber=\"1\" nLessons=\"1\""
                + " nExercises=\"1\" IDObjectNiveau=\"2\" IDTestLesson=\"1\" IDTargetGroup=\"1\" lang_short=\"" + language
                + "\" previewImagePath=\"p/\" previewImage=\"c.jpg\"><course IDObject=\"" + courseId + "\" colorIndex=\"0\" mobileApproved=\"3\"/>"
                + "<t_Product_Translation lang_short=\"en\" productName=\"Course\" productShort=\"s\"/></ProductCategory></response>").get(0);
    }

    /** Hands the course list to LicenceManager as a licence refresh does, and waits for its answer. */
    static LicenceManager receive(String xml) {
        LicenceManager manager = LicenceManager.getInstance();
        AtomicBoolean answered = new AtomicBoolean();
        new RefreshLicencesListener(new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String id, String result) {
                answered.set(true);
            }

            @Override
            public void onError(String id, int errorCode, String message) {
                answered.set(true);
            }
        }, manager).onSuccess("", xml);
        AppHost.waitFor("the licences", answered::get, 10000);
        return manager;
    }

    static List<String> ids(List<Course> courses) {
        List<String> ids = new ArrayList<>();
        for (Course course : courses) {
            ids.add(course.getId());
        }
        return ids;
    }
}
