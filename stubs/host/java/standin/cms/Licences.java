package standin.cms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.cms.CmsServer.Call;
import standin.cms.CmsServer.Reply;

/**
 * Part of the CMS stand-in: what a user owns. The course list (f_Course action 1: settings,
 * subscriptions with their licences, time licences, account issues, received licence keys), adding
 * a course to a subscription (f_Course action 16), dismissing an account issue (p_Issue), licence
 * keys (p_LicenceKey: the licence server cannot be had here, so every key is refused with a
 * warning) and purchases in the app's store (gpsubscription.php).
 */
final class Licences {
    /** IDLicenceType of a course licence, a time licence and a subscription. */
    static final int TYPE_COURSE = 1;
    static final int TYPE_TIME = 2;
    static final int TYPE_SUBSCRIPTION = 3;
    /** How long a dismissed issue stays away, in seconds. */
    static final long DISMISSAL = 24 * 60 * 60;
    /** Slots and length of a subscription bought in the store. */
    static final int STORE_SLOTS = 3;
    static final long STORE_DAYS = 30;

    private final CmsServer mServer;
    private final Store mStore;
    private final Content mContent;

    private Licences(CmsServer server, Content content) {
        mServer = server;
        mStore = server.store();
        mContent = content;
    }

    static void register(CmsServer server, Content content) {
        Licences licences = new Licences(server, content);
        server.onDatatype("f_Course", "1", licences::courseList);
        server.onDatatype("f_Course", "16", licences::addCourse);
        server.onDatatype("p_Issue", licences::dismissIssue);
        server.onDatatype("p_LicenceKey", licences::redeemKey);
        server.onPath("/gpsubscription.php", licences::storePurchase);
    }

    private static Object[] attributes(Object... attributes) {
        return attributes;
    }

    private static Object[] join(Object[] first, Object... more) {
        Object[] all = new Object[first.length + more.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    private static Object[] licence(String id, String productId, int type, String parentId, long start, long end, long now) {
        return attributes("ID", id, "IDProduct", productId, "IDLicenceType", type, "IDParentLicence", parentId,
                "isActive", start <= now && now < end ? "1" : "0", "bExpired", end <= now ? "1" : "0", "tStartUTC", start, "tEndUTC", end);
    }

    /**
     * The course list of the session's user; with user=<session id> (a fast-login link) that
     * session's, answered with that session's token, so that the app takes the session over.
     */
    private Reply courseList(Call call) {
        Store.Session session = call.session;
        String borrowed = call.param("user");
        if (borrowed != null && !borrowed.isEmpty()) {
            session = mStore.sessionWithId(borrowed);
        }
        if (session == null || session.user == null) {
            return Reply.error(Accounts.E_SESSION_EXPIRED);
        }
        Store.User user = session.user;
        if (user.settings.isEmpty()) {
            Seed.settings(user);
        }
        long now = System.currentTimeMillis() / 1000;
        Xml xml = new Xml("response").raw(Accounts.userXml(session, call));
        List<Object> settings = new ArrayList<>(List.of("IDSettingType", "1", "IDClient", user.clientId));
        synchronized (user.settings) {
            user.settings.forEach((name, value) -> {
                settings.add(name);
                settings.add(value);
            });
        }
        settings.add("selLanguage");
        settings.add(call.param("lang") != null ? call.param("lang") : "en");
        xml.add("settings", settings.toArray());

        xml.open("listOf_f_Course");
        synchronized (user.subscriptions) {
            for (Store.Subscription s : user.subscriptions) {
                xml.open("subscription").open("subscriptionDetails", join(licence(s.id, s.productId, TYPE_SUBSCRIPTION, "", s.startSec, s.endSec, now),
                        "durationUTC", Seed.MONTH, "durationUTCFactor", Math.max(1, Math.round((s.endSec - s.startSec) / (double) Seed.MONTH)), "IDClientContract", s.contractId,
                        "freeLicences", s.slots, "licHash", s.hash, "limitCourseSel", s.limits));
                xml.add("subscriptionInfo", "t", s.freeSlots() + " of " + s.slots + " course slots free");
                for (Store.Licence l : new ArrayList<>(s.licences)) {
                    courseLicence(xml, l, now);
                }
                xml.close("subscriptionDetails").close("subscription");
            }
        }
        xml.close("listOf_f_Course").open("timeLicences");
        for (Store.Licence l : new ArrayList<>(user.timeLicences)) {
            courseLicence(xml, l, now);
        }
        xml.close("timeLicences");
        for (Store.Issue issue : new ArrayList<>(user.issues)) {
            if (issue.dismissedSec + DISMISSAL > now) {
                continue;
            }
            xml.add("handleIssueNotification", "name", issue.name, "hash", issue.hash, "link", mServer.url() + "issue/" + issue.hash,
                    "issueType", issue.type, "issueDataType", "t_Client", "priorityName", issue.priority, "workflowName", "client",
                    "resolutionName", "open", "tDueUTC", issue.dueSec, "tExpiresUTC", issue.dueSec + 30 * Seed.DAY, "timezone", "UTC",
                    "allowAppHandling", "yes");
        }
        xml.open("licenceKeyCodesReceived");
        for (Store.ReceivedKey key : new ArrayList<>(user.receivedKeys)) {
            xml.add("licenceKey", "ID", key.id(), "IDProduct", key.productId(), "code", key.code(), "productName", key.productName(),
                    "durationUTC", key.durationSec(), "durationUTCFactor", 1, "timeShort", key.durationSec() / Seed.DAY + "d",
                    "owned", "0", "timeSentUTC", key.sentSec());
        }
        xml.close("licenceKeyCodesReceived");
        return Accounts.withToken(Reply.xml(xml.close("response").toString()), session);
    }

    /** A licence with its course as the course list shows it. */
    private void courseLicence(Xml xml, Store.Licence l, long now) {
        Seed.Product product = Seed.productOfCourse(l.courseId());
        Content.Course course = mContent.course(l.courseId());
        xml.open("f_Course_list", licence(l.id(), l.productId(), l.type(), l.parentId(), l.startSec(), l.endSec(), now));
        long size = 0;
        for (Content.Obj lesson : course.lessons) {
            size += lesson.type.equals("601") ? 0 : mContent.container(course, lesson).length;
        }
        xml.open("CMS_t_Object_show", "ID", l.courseId(), "teaser", product.teaser("en"), "language", product.language,
                "IDObjectNiveau", product.niveau(), "lastCachedUTC", l.startSec(), "downloadSize", size, "courseColorIndex", product.colorIndex,
                "IDMobileApproved", "3", "previewImagePath", "xml/img/", "previewImage", "course_" + l.courseId());
        // The first course of a subscription carries the customer's branding.
        if (!l.parentId().isEmpty()) {
            xml.add("objectAddition", "IDAdditionType", "10000", "appFooterColor", "#2E5E8C", "appFooterImage", "footer",
                    "appFooterImageAlignment", "left", "useLearningLanguage", "0");
        }
        xml.titles("title", "en", product.title("en"), "de", product.title("de"));
        xml.close("CMS_t_Object_show").close("f_Course_list");
    }

    /**
     * f_Course action 16, id = the product: a licence for the product's course in a free slot of
     * the subscription the body names (IDParentLicence, with its IDClientContract and licHash).
     */
    private Reply addCourse(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.error(Accounts.E_SESSION_EXPIRED);
        }
        Seed.Product product = Seed.productWithId(call.param("id") != null ? call.param("id") : call.param("IDProduct"));
        Store.Subscription subscription = null;
        synchronized (user.subscriptions) {
            for (Store.Subscription s : user.subscriptions) {
                if (s.id.equals(call.param("IDParentLicence"))) {
                    subscription = s;
                }
            }
        }
        long now = System.currentTimeMillis() / 1000;
        String refusal = null;
        if (product == null) {
            refusal = "unknownProduct";
        } else if (subscription == null || !subscription.hash.equals(call.param("licHash"))
                || !subscription.contractId.equals(call.param("IDClientContract"))) {
            refusal = "unknownSubscription";
        } else if (subscription.endSec <= now) {
            refusal = "subscriptionExpired";
        } else if (!withinLimits(subscription, product)) {
            refusal = "notInSubscription";
        } else {
            for (Store.Licence l : mStore.licencesOf(user)) {
                if (l.courseId().equals(product.courseId) && l.endSec() > now) {
                    refusal = "alreadyLicensed";
                }
            }
        }
        Store.Licence licence = null;
        if (refusal == null) {
            synchronized (subscription.licences) {
                if (subscription.freeSlots() > 0) {
                    licence = mStore.addLicence(subscription, product.productId, product.courseId);
                } else {
                    refusal = "noFreeLicences";
                }
            }
        }
        if (licence == null) {
            return Reply.error(Accounts.E_ACCESS_DENIED,
                    new Xml("response").add("licenceAdded", "success", "0", "reason", refusal).close("response").toString());
        }
        return Reply.xml(new Xml("response").add("licenceAdded", "success", "1", "ID", licence.id(), "IDProduct", licence.productId(),
                "IDObject", licence.courseId(), "IDParentLicence", subscription.id, "freeLicences", subscription.freeSlots())
                .close("response").toString());
    }

    /** limitCourseSel: "lang:en~de" limits the languages, "ID:<course or short code>~..." the courses. */
    private static boolean withinLimits(Store.Subscription subscription, Seed.Product product) {
        for (String limit : subscription.limits.split("\\|")) {
            String[] parts = limit.split(":");
            if (parts.length != 2) {
                continue;
            }
            List<String> values = List.of(parts[1].split("~"));
            if (parts[0].equals("lang") && !values.contains(product.language)) {
                return false;
            }
            if (parts[0].equals("ID") && !values.contains(product.courseId) && !values.contains(product.shortCode)) {
                return false;
            }
        }
        return true;
    }

    /** p_Issue action 16, IDParent = the issue's hash: the issue stays away for a day. */
    private Reply dismissIssue(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.error(Accounts.E_SESSION_EXPIRED);
        }
        String hash = call.param("IDParent");
        for (Store.Issue issue : new ArrayList<>(user.issues)) {
            if (issue.hash.equals(hash)) {
                issue.dismissedSec = System.currentTimeMillis() / 1000;
                return Reply.xml(new Xml().add("dismiss", "status", "ok", "dt", DISMISSAL, "hash", hash).toString());
            }
        }
        return Reply.error(Accounts.E_REQUEST_FAILED);
    }

    /**
     * p_LicenceKey action 16 with licenceKeyCode: keys are checked by a licence server that is not
     * part of this stand-in, so every key is refused with a warning saying so.
     */
    private Reply redeemKey(Call call) {
        if (call.user() == null) {
            return Reply.error(Accounts.E_SESSION_EXPIRED);
        }
        String code = call.param("licenceKeyCode") == null ? "" : call.param("licenceKeyCode").trim();
        String warning = code.isEmpty() || code.equals("null") ? "Please enter a licence key."
                : "The licence key " + code + " cannot be checked: the licence server is not reachable.";
        return Reply.xml(new Xml("response").open("licenceKeyList", "mode", "result")
                .add("result", "status", "warning", "t", warning, "redirect", "").close("licenceKeyList").close("response").toString());
    }

    /**
     * gpsubscription.php (sku, payload, orderID, token, purchaseTime in seconds or, from the
     * app's purchase check, in ms): records the purchase
     * and gives the user the subscription the sku sells. The same token again is accepted (error
     * 50001) for the same client and refused for another one (clientMismatch).
     */
    private Reply storePurchase(Call call) {
        Store.User user = call.user();
        if (user == null) {
            return Reply.error(Accounts.E_SESSION_EXPIRED);
        }
        String sku = call.param("sku");
        String token = call.param("token");
        String productId = null;
        for (String[] subscription : Catalogue.SUBSCRIPTIONS) {
            if (subscription[0].equals(sku)) {
                productId = subscription[1];
            }
        }
        if (productId == null || token == null || token.isEmpty()) {
            return Reply.xml(new Xml().add("subscription", "IDClient", "", "clientMismatch", "0", "ErrorNumber", "50003").toString());
        }
        synchronized (mStore.users) {
            for (Store.User other : mStore.users) {
                for (Map<String, String> purchase : new ArrayList<>(other.purchases)) {
                    if (token.equals(purchase.get("token"))) {
                        return Reply.xml(new Xml().add("subscription", "IDClient", other.clientId, "clientMismatch", other == user ? "0" : "1",
                                "ErrorNumber", "50001").toString());
                    }
                }
            }
        }
        Map<String, String> purchase = new HashMap<>(call.form);
        user.purchases.add(purchase);
        long start;
        try {
            start = Long.parseLong(call.param("purchaseTime"));
            start = start > 100_000_000_000L ? start / 1000 : start;
        } catch (NumberFormatException e) {
            start = System.currentTimeMillis() / 1000;
        }
        Store.Subscription subscription = mStore.addSubscription(user, productId, STORE_SLOTS, start, start + STORE_DAYS * Seed.DAY, "");
        return Reply.xml(new Xml().add("subscription", "IDClient", user.clientId, "clientMismatch", "0", "ErrorNumber", "0",
                "IDLicence", subscription.id).toString());
    }
}
