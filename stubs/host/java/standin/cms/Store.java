package standin.cms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The CMS stand-in's data, in memory: accounts, sessions and what the users did (reset requests,
 * contact messages, devices). The other parts of the stand-in keep their data here too.
 */
public final class Store {
    public static final int ROLE_USER = 2;
    public static final int ROLE_GUEST = 3;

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

    public static final class Session {
        public final String id;
        public volatile User user;
        public volatile String token;

        Session(String id) {
            this.id = id;
        }
    }

    private final String mIssuer;
    private final AtomicInteger mNextUserId = new AtomicInteger(1);
    public final List<User> users = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Session> mSessionsByToken = new ConcurrentHashMap<>();
    private final Map<String, Session> mSessionsById = new ConcurrentHashMap<>();
    public final List<String> passwordResetRequests = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> contactMessages = Collections.synchronizedList(new ArrayList<>());
    public final List<String> errorReports = Collections.synchronizedList(new ArrayList<>());

    Store(String issuer) {
        mIssuer = issuer;
        Seed.accounts(this);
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
