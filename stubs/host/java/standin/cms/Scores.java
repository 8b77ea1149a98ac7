package standin.cms;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.cms.CmsServer.Call;
import standin.cms.CmsServer.Reply;

/**
 * Part of the CMS stand-in: what users achieve. Scores (t_ClientCompetence: action 16 one, 32768
 * many as JSON, 1 the list), activity points (t_ClientActivity), placement test results (the
 * datatype the placement tests' practiceResult names) and the recommendations made from them
 * (f_ClientRecommendation), a course's locks and competences for the user (f_Course action 2,
 * simplified=1), certificates (p_ClientCertificate) and the time log (timelog.php). Everything
 * computed is computed from the stored scores against the course content.
 */
final class Scores {
    /** The datatype placement tests send their points to (their practiceResult dataType). */
    static final String PRACTICE_RESULT = "p_PracticeResult";
    /** The time log's "discard this record" error. */
    static final int E_TIME_INVALID = 4;
    private static final Pattern RECORD = Pattern.compile("\\{([^{}]*)\\}");
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-\\w.]+))");

    private final Store mStore;
    private final Content mContent;

    private Scores(CmsServer server, Content content) {
        mStore = server.store();
        mContent = content;
    }

    static void register(CmsServer server, Content content) {
        Scores scores = new Scores(server, content);
        server.onDatatype("t_ClientCompetence", "1", scores::list);
        server.onDatatype("t_ClientCompetence", "16", scores::storeOne);
        server.onDatatype("t_ClientCompetence", "32768", scores::storeMany);
        server.onDatatype("t_ClientActivity", scores::activity);
        server.onDatatype("f_ClientRecommendation", scores::recommendations);
        server.onDatatype(PRACTICE_RESULT, scores::practiceResult);
        server.onDatatype("f_Course", "2", scores::courseInfo);
        server.onDatatype("p_ClientCertificate", scores::certificate);
        server.onPath("/timelog.php", scores::timeLog);
    }

    private static Float number(String value) {
        try {
            return value == null ? null : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Stores one score if it is one: a known object, points between 0 and its maximum. */
    private boolean store(Store.User user, String objectId, String part, String points, String maxPoints, long timestampMs) {
        Float p = number(points);
        Float max = number(maxPoints);
        if (objectId == null || mContent.object(objectId) == null || p == null || max == null || p < 0 || max <= 0) {
            return false;
        }
        mStore.putScore(user, objectId, part, p, max, timestampMs);
        return true;
    }

    /** Action 16: IDObject, points, mpoints[, IDObjectPart]. */
    private Reply storeOne(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.error(Accounts.E_SESSION_EXPIRED);
        }
        String objectId = call.param("IDObject") != null ? call.param("IDObject") : call.param("id");
        String part = call.param("IDObjectPart");
        if (!store(user, objectId, part, call.param("points"), call.param("mpoints"), System.currentTimeMillis())) {
            return Reply.error(Accounts.E_REQUEST_FAILED);
        }
        Store.Score score = user.scores.get(objectId + "|" + (part == null ? "" : part));
        return Reply.xml(new Xml("response").add("result", "status", "ok", "t", "stored")
                .add("t_ClientCompetence", "ID", score.objectId, "IDObjectPart", score.part, "points", score.points, "maxPoints", score.maxPoints)
                .close("response").toString());
    }

    /** Action 32768: json={"records":[{"IDObject","points","maxPoints","timestamp"[,"IDObjectPart"]}]}. */
    private Reply storeMany(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.error(Accounts.E_SESSION_EXPIRED);
        }
        String json = call.param("json");
        int records = json == null ? -1 : json.indexOf("\"records\"");
        if (records < 0) {
            return Reply.error(Accounts.E_REQUEST_FAILED);
        }
        int stored = 0;
        int refused = 0;
        Matcher record = RECORD.matcher(json.substring(records));
        while (record.find()) {
            Map<String, String> fields = new HashMap<>();
            Matcher field = FIELD.matcher(record.group(1));
            while (field.find()) {
                fields.put(field.group(1), field.group(2) != null ? field.group(2) : field.group(3));
            }
            Float timestamp = number(fields.get("timestamp"));
            long ms = timestamp == null ? System.currentTimeMillis() : Long.parseLong(fields.get("timestamp").trim().split("\\.")[0]);
            if (store(user, fields.get("IDObject"), fields.get("IDObjectPart"), fields.get("points"), fields.get("maxPoints"), ms)) {
                stored++;
            } else {
                refused++;
            }
        }
        return Reply.xml(new Xml("response").add("result", "status", "ok", "t", stored + " stored, " + refused + " refused",
                "stored", stored, "refused", refused).close("response").toString());
    }

    /** Action 1: every score of the user as cc elements. */
    private Reply list(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.error(Accounts.E_SESSION_EXPIRED);
        }
        Xml xml = new Xml("response");
        synchronized (user.scores) {
            for (Store.Score score : user.scores.values()) {
                xml.add("cc", "IDObject", score.objectId, "IDObjectPart", score.part, "clientPoints", score.points, "objectPoints", score.maxPoints);
            }
        }
        return Reply.xml(xml.close("response").toString());
    }

    /** The user's activity: the points of all stored scores. */
    private Reply activity(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.error(Accounts.E_SESSION_EXPIRED);
        }
        float points = 0;
        synchronized (user.scores) {
            for (Store.Score score : user.scores.values()) {
                points += score.points;
            }
        }
        return Reply.xml(new Xml("response").add("t_ClientActivity", "activity", Math.round(points)).close("response").toString());
    }

    /**
     * The result of a placement test: id = the test, points and maxPoints in the body. The level is
     * the highest of the test's tiers the points reach; a logged-in user keeps it as a
     * recommendation.
     */
    private Reply practiceResult(Call call) {
        Content.Obj test = mContent.object(call.param("id"));
        Float points = number(call.param("points"));
        if (test == null || !test.type.equals("421") || points == null || points < 0 || points > test.maxPoints) {
            return Reply.error(Accounts.E_REQUEST_FAILED);
        }
        String language = null;
        int languageId = 0;
        for (int i = 0; i < Seed.LANGUAGES.length; i++) {
            if (String.valueOf(90000 + Seed.LANGUAGE_IDS[i] * 10).equals(test.id)) {
                language = Seed.LANGUAGES[i];
                languageId = Seed.LANGUAGE_IDS[i];
            }
        }
        int[] tiers = Content.placementTiers(test.maxPoints);
        int level = 0;
        for (int i = 0; i < tiers.length; i++) {
            if (points >= tiers[i]) {
                level = i;
            }
        }
        Seed.Product product = Seed.product(language, level);
        Store.User user = call.user();
        if (user != null) {
            user.recommendations.add(new Store.Recommendation(product.courseId, languageId, product.niveau(), product.niveau(), product.shortCode,
                    System.currentTimeMillis() / 1000));
        }
        return Reply.xml(new Xml().add("placementTestResult", "IDObjectNiveau", product.niveau(), "IDObjectNiveauRecommended", product.niveau(),
                "productShortCode", product.shortCode, "prodlang", languageId, "IDObject", product.courseId, "points", points,
                "maxPoints", test.maxPoints).toString());
    }

    private Reply recommendations(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.error(Accounts.E_SESSION_EXPIRED);
        }
        Xml xml = new Xml("response");
        for (Store.Recommendation r : new ArrayList<>(user.recommendations)) {
            xml.open("f_ClientRecommendation", "tCreatedUTC", r.createdSec()).add("placementTestResult", "prodlang", r.languageId(),
                    "IDObject", r.objectId(), "IDObjectNiveau", r.niveau(), "productShortCode", r.productShortCode()).close("f_ClientRecommendation");
        }
        return Reply.xml(xml.close("response").toString());
    }

    // ---- Course progress ---------------------------------------------------------------------

    /** The user's share (0..1) of the points of an object's exercise collections. */
    static float share(Store.User user, Content.Obj object) {
        float points = 0;
        float max = 0;
        for (Content.Obj collection : object.collections()) {
            Store.Score score = user.scores.get(collection.id + "|");
            points += score == null ? 0 : Math.min(score.points, collection.maxPoints);
            max += collection.maxPoints;
        }
        return max > 0 ? points / max : 0;
    }

    static boolean unlocked(Store.User user, Content.Obj object) {
        return object.lockRef == null || share(user, object.lockRef) * 100 >= object.lockPercent;
    }

    /** The user's points per competence: each collection's competence points times the user's share. */
    static Map<Integer, Float> competences(Store.User user, Content.Course course) {
        Map<Integer, Float> points = new LinkedHashMap<>();
        for (Content.Obj object : course.objects.values()) {
            float share = object.isCollection() ? share(user, object) : 0;
            object.competences.forEach((id, max) -> points.merge(id, max * share, Float::sum));
        }
        return points;
    }

    /** The user's licence for a course that is in force, or null. */
    private Store.Licence licenceFor(Store.User user, String courseId) {
        long now = System.currentTimeMillis() / 1000;
        for (Store.Licence licence : mStore.licencesOf(user)) {
            if (licence.courseId().equals(courseId) && licence.startSec() <= now && now < licence.endSec()) {
                return licence;
            }
        }
        return null;
    }

    /**
     * f_Course action 2: with simplified=1 the course's locks and, per object, whether the user has
     * unlocked it, plus the user's points per competence; otherwise the whole course file.
     */
    private Reply courseInfo(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.error(Accounts.E_SESSION_EXPIRED);
        }
        Content.Course course = mContent.course(call.param("id"));
        if (course == null) {
            return Reply.error(Accounts.E_REQUEST_FAILED);
        }
        Store.Licence licence = licenceFor(user, course.product.courseId);
        if (licence == null) {
            return Reply.error(Accounts.E_ACCESS_DENIED);
        }
        Map<Integer, Float> userPoints = competences(user, course);
        if (!"1".equals(call.param("simplified"))) {
            return Reply.xml(mContent.courseXml(course, licence.id(), userPoints));
        }
        Xml xml = new Xml("response").open("showOf_f_Course", "IDLicence", licence.id(), "ID", course.product.courseId);
        for (Content.Obj object : course.lessons) {
            if (object.lockRef != null) {
                xml.add("CMS_t_ObjectActivation", "IDObject", object.id, "isActive", "1", "IDActivationType", "1", "minPoints", object.lockPercent,
                        "IDRefObject", object.lockRef.id, "IDRefObjectType", object.lockRef.type, "IDObjectCompetence", "0",
                        "userPercent", Math.round(share(user, object.lockRef) * 100));
            }
        }
        for (Content.Obj object : course.lessons) {
            xml.add("object", "ID", object.id, "IDObjectType", object.type, "objectActivation", (unlocked(user, object) ? "1" : "0") + "|70|70|70|0|100",
                    "userPercent", Math.round(share(user, object) * 100));
        }
        xml.open("courseCompetence");
        Map<Integer, Float> maxPoints = new LinkedHashMap<>();
        for (Content.Obj object : course.objects.values()) {
            object.competences.forEach((id, points) -> maxPoints.merge(id, points, Float::sum));
        }
        maxPoints.forEach((id, points) -> xml.add("CMS_t_CourseCompetence", "IDObjectCompetence", id, "points", points,
                "userPoints", Math.round(userPoints.getOrDefault(id, 0f) * 10) / 10f));
        return Reply.xml(xml.close("courseCompetence").close("showOf_f_Course").close("response").toString());
    }

    /**
     * p_ClientCertificate action 16 (IDRefObject = the certificate object, IDObject = the course):
     * the certificate as HTML once its lock (the final test's result) is met, an error otherwise.
     * The HTML comes in the result's t attribute and, for readers that show the whole answer as
     * HTML, as the result's content.
     */
    private Reply certificate(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.error(Accounts.E_SESSION_EXPIRED);
        }
        Content.Course course = mContent.course(call.param("IDObject"));
        Content.Obj object = course == null ? null : course.objects.get(call.param("IDRefObject"));
        if (object == null || !object.type.equals("601") || licenceFor(user, course.product.courseId) == null) {
            return Reply.error(Accounts.E_ACCESS_DENIED, refusal("There is no certificate for this course."));
        }
        int reached = Math.round(share(user, object.lockRef) * 100);
        if (!unlocked(user, object)) {
            return Reply.error(Accounts.E_ACCESS_DENIED, refusal("The " + object.lockRef.title.toLowerCase() + " is not passed yet: "
                    + object.lockPercent + "% needed, " + reached + "% reached."));
        }
        String number = "C-" + course.product.courseId + "-" + user.id;
        if (!user.certificates.contains(number)) {
            user.certificates.add(number);
        }
        String html = new Xml().open("h2").text("Certificate").close("h2")
                .open("p").text(user.firstName + " " + user.name + " has completed the course " + course.product.title("en")
                        + " (level " + course.product.levelName() + ") with " + reached + "% in the " + object.lockRef.title.toLowerCase() + ".").close("p")
                .open("p").text("Issued on " + LocalDate.now() + ", number " + number + ".").close("p").toString();
        return Reply.xml(new Xml("response").open("result", "status", "ok", "t", html).raw(html).close("result").close("response").toString());
    }

    private static String refusal(String text) {
        return new Xml("response").add("result", "status", "error", "t", text).close("response").toString();
    }

    /** timelog.php?c=<course>&ct=<ms>&date=<yyyy-MM-dd>: adds the time to the user's day of the course. */
    private Reply timeLog(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.error(Accounts.E_SESSION_EXPIRED);
        }
        String courseId = call.param("c");
        Float ms = number(call.param("ct"));
        try {
            LocalDate.parse(String.valueOf(call.param("date")));
        } catch (DateTimeParseException e) {
            return Reply.error(E_TIME_INVALID);
        }
        if (Seed.productOfCourse(courseId) == null || ms == null || ms < 0 || ms > 24 * 60 * 60 * 1000f) {
            return Reply.error(E_TIME_INVALID);
        }
        String key = courseId + "|" + call.param("date");
        long total = user.timeLog.merge(key, (long) (float) ms, Long::sum);
        return Reply.xml(new Xml("response").add("result", "status", "ok", "t", total, "c", courseId, "date", call.param("date"))
                .close("response").toString());
    }
}
