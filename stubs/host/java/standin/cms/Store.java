package standin.cms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The CMS stand-in's data, in memory: accounts, sessions and what the users did (reset requests,
 * contact messages, devices), and per user the licences and subscriptions, account issues,
 * received licence keys, scores, time log, placement results, store purchases and certificates.
 */
public final class Store {
    public static final int ROLE_USER = 2;
    public static final int ROLE_GUEST = 3;
    public static final int ROLE_CONTENT_EDITOR = 10;

    public static final class User {
        public final int id;
        public final String email;
        public String password;
        public int title;
        public String firstName;
        public String name;
        public int role = ROLE_USER;
        public boolean active = true;
        // The client identifier the app keeps for the account ("cid").
        public final String clientId;
        // The mandator (customer site) the account belongs to; "" for the main one.
        public final String mandator;
        public final List<String[]> devices = Collections.synchronizedList(new ArrayList<>());
        // What the user has and did: licences, account issues, scores, time, results.
        public final List<Subscription> subscriptions = Collections.synchronizedList(new ArrayList<>());
        public final List<Licence> timeLicences = Collections.synchronizedList(new ArrayList<>());
        public final List<Issue> issues = Collections.synchronizedList(new ArrayList<>());
        public final List<ReceivedKey> receivedKeys = Collections.synchronizedList(new ArrayList<>());
        /** Scores by object and part ("id|part"). */
        public final Map<String, Score> scores = Collections.synchronizedMap(new LinkedHashMap<>());
        /** Milliseconds of use by course and day ("course|yyyy-MM-dd"). */
        public final Map<String, Long> timeLog = Collections.synchronizedMap(new LinkedHashMap<>());
        public final List<Recommendation> recommendations = Collections.synchronizedList(new ArrayList<>());
        public final List<Map<String, String>> purchases = Collections.synchronizedList(new ArrayList<>());
        public final List<String> certificates = Collections.synchronizedList(new ArrayList<>());
        /** The user's settings as the course list sends them ("1" is true). */
        public final Map<String, String> settings = Collections.synchronizedMap(new LinkedHashMap<>());

        User(int id, String email, String password, String firstName, String name, String mandator) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.firstName = firstName;
            this.name = name;
            this.mandator = mandator;
            this.clientId = "c" + Integer.toHexString(0x5a000 + id);
        }
    }

    /** A course licence (type 1) or time licence (type 2); parentId names its subscription. */
    public record Licence(String id, int type, String productId, String courseId, String parentId, long startSec, long endSec) {
    }

    /** A subscription (licence type 3) with its slots for courses and the licences in them. */
    public static final class Subscription {
        public final String id;
        public final String productId;
        public final String contractId;
        public final String hash;
        public final int slots;
        public final long startSec;
        public final long endSec;
        /** Course limits: "lang:en~de|ID:..." or "". */
        public final String limits;
        public final List<Licence> licences = Collections.synchronizedList(new ArrayList<>());

        Subscription(String id, String productId, String contractId, String hash, int slots, long startSec, long endSec, String limits) {
            this.id = id;
            this.productId = productId;
            this.contractId = contractId;
            this.hash = hash;
            this.slots = slots;
            this.startSec = startSec;
            this.endSec = endSec;
            this.limits = limits;
        }

        public int freeSlots() {
            return slots - licences.size();
        }
    }

    /** An account issue the app shows until the user dismisses it. */
    public static final class Issue {
        public final String hash;
        public final String name;
        public final String type;
        public final String priority;
        public final long dueSec;
        public volatile long dismissedSec;

        Issue(String hash, String name, String type, String priority, long dueSec) {
            this.hash = hash;
            this.name = name;
            this.type = type;
            this.priority = priority;
            this.dueSec = dueSec;
        }
    }

    /** A licence key someone sent the user. */
    public record ReceivedKey(String id, String productId, String code, String productName, long durationSec, long sentSec) {
    }

    /** The best result of an object (or of one part of a vocabulary object). */
    public static final class Score {
        public final String objectId;
        public final String part;
        public volatile float points;
        public volatile float maxPoints;
        public volatile long timestampMs;

        Score(String objectId, String part) {
            this.objectId = objectId;
            this.part = part;
        }
    }

    /** A placement test result: the level it found and the course and product it recommends. */
    public record Recommendation(String objectId, int languageId, int niveau, int recommendedNiveau, String productShortCode, long createdSec) {
    }

    public static final class Session {
        public final String id;
        public volatile User user;
        public volatile String token;

        Session(String id) {
            this.id = id;
        }
    }

    /**
     * The oldest app release (version code) the server still supports on Android, as the app
     * configuration tells the app: the current app (1118000) and every release since 1100000.
     * The app keeps the configuration for an hour from its first start, so a test sets it before
     * the stand-in starts.
     */
    public static volatile int minAndroidAppVersion = 1100000;

    private final String mIssuer;
    private final AtomicInteger mNextUserId = new AtomicInteger(1);
    private final AtomicInteger mNextLicenceId = new AtomicInteger(70001);
    public final List<User> users = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Session> mSessionsByToken = new ConcurrentHashMap<>();
    private final Map<String, Session> mSessionsById = new ConcurrentHashMap<>();
    public final List<String> passwordResetRequests = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> contactMessages = Collections.synchronizedList(new ArrayList<>());
    public final List<String> errorReports = Collections.synchronizedList(new ArrayList<>());

    Store(String issuer) {
        mIssuer = issuer;
        Seed.accounts(this);
        Seed.licences(this);
    }

    /** A new id for a licence or subscription. */
    public String nextLicenceId() {
        return String.valueOf(mNextLicenceId.getAndIncrement());
    }

    public Subscription addSubscription(User user, String productId, int slots, long startSec, long endSec, String limits) {
        String id = nextLicenceId();
        Subscription subscription = new Subscription(id, productId, "CC" + id, Integer.toHexString((id + user.clientId).hashCode()), slots,
                startSec, endSec, limits);
        user.subscriptions.add(subscription);
        return subscription;
    }

    public Licence addLicence(Subscription subscription, String productId, String courseId) {
        Licence licence = new Licence(nextLicenceId(), 1, productId, courseId, subscription.id, subscription.startSec, subscription.endSec);
        subscription.licences.add(licence);
        return licence;
    }

    public Licence addTimeLicence(User user, String productId, String courseId, long startSec, long endSec) {
        Licence licence = new Licence(nextLicenceId(), 2, productId, courseId, "", startSec, endSec);
        user.timeLicences.add(licence);
        return licence;
    }

    /** Every licence of the user, those in subscriptions included. */
    public List<Licence> licencesOf(User user) {
        List<Licence> licences = new ArrayList<>(user.timeLicences);
        synchronized (user.subscriptions) {
            for (Subscription subscription : user.subscriptions) {
                licences.addAll(subscription.licences);
            }
        }
        return licences;
    }

    /** Keeps the better result of an object part, as the app does. */
    public Score putScore(User user, String objectId, String part, float points, float maxPoints, long timestampMs) {
        String key = objectId + "|" + (part == null ? "" : part);
        synchronized (user.scores) {
            Score score = user.scores.computeIfAbsent(key, k -> new Score(objectId, part == null ? "" : part));
            if (score.timestampMs == 0 || points >= score.points) {
                score.points = Math.min(points, maxPoints > 0 ? maxPoints : points);
                score.maxPoints = maxPoints;
                score.timestampMs = timestampMs;
            }
            return score;
        }
    }

    public User addUser(String email, String password, String firstName, String name, String mandator) {
        User user = new User(mNextUserId.getAndIncrement(), email, password, firstName, name, mandator);
        users.add(user);
        return user;
    }

    public List<User> usersWithEmail(String email) {
        List<User> found = new ArrayList<>();
        synchronized (users) {
            for (User user : users) {
                if (user.email.equalsIgnoreCase(email)) {
                    found.add(user);
                }
            }
        }
        return found;
    }

    public User userWithClientId(String clientId) {
        synchronized (users) {
            for (User user : users) {
                if (user.clientId.equals(clientId)) {
                    return user;
                }
            }
        }
        return null;
    }

    public Session newSession() {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""));
        mSessionsById.put(session.id, session);
        setToken(session);
        return session;
    }

    /** The session's user changed: it gets a new token (anonymous or not). */
    public void setToken(Session session) {
        if (session.token != null) {
            mSessionsByToken.remove(session.token);
        }
        session.token = CmsServer.token(session.id, mIssuer, session.user == null);
        mSessionsByToken.put(session.token, session);
    }

    public Session sessionOfToken(String token) {
        return mSessionsByToken.get(token);
    }

    public Session sessionWithId(String id) {
        return mSessionsById.get(id);
    }

    /** Ends a session: its token is no longer accepted (the app then needs a new session). */
    public void expire(Session session) {
        mSessionsById.remove(session.id);
        if (session.token != null) {
            mSessionsByToken.remove(session.token);
        }
    }
}
