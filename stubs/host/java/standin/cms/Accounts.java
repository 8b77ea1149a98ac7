package standin.cms;

import java.util.HashMap;
import java.util.List;

import standin.cms.CmsServer.Call;
import standin.cms.CmsServer.Reply;

/**
 * The CMS stand-in's account calls: sessions, log in (password or login token), password reset,
 * registration, the contact form, error reports and the user's devices.
 */
final class Accounts {
    // The app's error codes (ComposeCmsConnection, Utils.getErrorMessageStringResId).
    static final int E_SESSION_EXPIRED = 100001;
    static final int E_ACCESS_DENIED = 100002;
    static final int E_REQUEST_FAILED = 100004;
    static final int E_REGISTER_DATA_INCOMPLETE = 210001;
    static final int E_REGISTER_EMAIL_TAKEN = 210002;
    static final int E_REGISTER_EMAIL_INVALID = 210003;
    static final int E_LOGIN_DATA_INCOMPLETE = 730001;
    static final int E_LOGIN_FAILED = 730002;
    static final int E_LOGIN_NOT_ACTIVE = 730003;
    static final int E_EMAIL_NOT_FOUND = 730008;
    static final int E_MORE_THAN_ONE_ACCOUNT = 730012;

    private final CmsServer mServer;
    private final Store mStore;

    private Accounts(CmsServer server) {
        mServer = server;
        mStore = server.store();
    }

    static void register(CmsServer server) {
        Accounts accounts = new Accounts(server);
        server.onDatatype("p_Session", accounts::session);
        server.onDatatype("p_Login", accounts::login);
        server.onDatatype("p_Register", accounts::registerUser);
        server.onDatatype("p_ContactForm", accounts::contactForm);
        server.onDatatype("p_ErrorReport", accounts::errorReport);
        server.onDatatype("t_ClientDevice", accounts::devices);
    }

    /** The user element the app reads from sessions and logins. */
    static String userXml(Store.Session session, Call call) {
        Store.User user = session.user;
        String lang = call.param("lang") != null ? call.param("lang") : "en";
        if (user == null) {
            return "<user uid=\"" + session.id + "\" cid=\"\" userShort=\"\" name=\"\" firstName=\"\" email=\"\" timeUtc=\""
                    + System.currentTimeMillis() / 1000 + "\" IDTitle=\"0\" IDRole=\"0\" userLang=\"" + CmsServer.attr(lang) + "\"/>";
        }
        return "<user uid=\"" + session.id + "\" cid=\"" + user.clientId + "\" userShort=\"" + CmsServer.attr(user.firstName.substring(0, 1) + user.name.substring(0, 1))
                + "\" name=\"" + CmsServer.attr(user.name) + "\" firstName=\"" + CmsServer.attr(user.firstName) + "\" email=\"" + CmsServer.attr(user.email)
                + "\" timeUtc=\"" + System.currentTimeMillis() / 1000 + "\" IDTitle=\"" + user.title + "\" IDRole=\"" + user.role
                + "\" userLang=\"" + CmsServer.attr(lang) + "\"/>";
    }

    static Reply withToken(Reply reply, Store.Session session) {
        return reply.header("composeCMS-JWT", session.token);
    }

    /** A new anonymous session. */
    private Reply session(Call call) {
        Store.Session session = mStore.newSession();
        return withToken(Reply.xml("<session>" + userXml(session, call) + "</session>"), session);
    }

    private Reply login(Call call) {
        if ("1".equals(call.form.get("subaction"))) {
            return requestPassword(call);
        }
        Store.Session session = call.session;
        if (session == null) {
            return Reply.error(E_SESSION_EXPIRED);
        }
        Store.User user;
        String loginToken = call.form.get("jwt");
        if (loginToken != null) {
            // A login token is the token of another session of a logged-in user (fast login).
            Store.Session other = mStore.sessionOfToken(loginToken);
            if (other == null || other.user == null) {
                return Reply.error(E_LOGIN_FAILED);
            }
            user = other.user;
        } else {
            String email = call.form.getOrDefault("user", "");
            String password = call.form.getOrDefault("password", "");
            if (email.isEmpty() || password.isEmpty()) {
                return Reply.error(E_LOGIN_DATA_INCOMPLETE);
            }
            List<Store.User> candidates = mStore.usersWithEmail(email);
            String clientId = call.form.getOrDefault("cid", "");
            // On the main site an address known only on customer sites is offered with those sites.
            if (!call.mandator.isEmpty() || candidates.stream().anyMatch(u -> u.mandator.isEmpty() || u.clientId.equals(clientId))) {
                candidates.removeIf(u -> !u.mandator.equals(call.mandator) && !u.clientId.equals(clientId));
            }
            if (candidates.size() > 1) {
                return mandatorChoice(candidates);
            }
            if (candidates.isEmpty() || !candidates.get(0).password.equals(password)) {
                return Reply.error(E_LOGIN_FAILED);
            }
            user = candidates.get(0);
        }
        if (!user.active) {
            return Reply.error(E_LOGIN_NOT_ACTIVE);
        }
        session.user = user;
        mStore.setToken(session);
        String uuid = call.form.get("uuid");
        if (uuid != null && !uuid.isEmpty()) {
            Devices.remember(user, uuid, call.form.getOrDefault("deviceName", ""));
        }
        String redirect = user.mandator.isEmpty() ? "" : mServer.mandatorUrl(user.mandator);
        return withToken(Reply.xml("<login><userLogin session=\"" + session.id + "\" status=\"ok\" JWT=\"" + session.token
                + "\" redirect=\"" + CmsServer.attr(redirect) + "\" cid=\"" + user.clientId + "\"><result t=\"ok\"/></userLogin>"
                + userXml(session, call) + "</login>"), session);
    }

    /** Error 730012 with the sites of the accounts that share the e-mail address. */
    private Reply mandatorChoice(List<Store.User> accounts) {
        StringBuilder xml = new StringBuilder("<mandators>");
        for (Store.User account : accounts) {
            xml.append("<mandator url=\"").append(CmsServer.attr(mServer.mandatorUrl(account.mandator)))
                    .append("\" name=\"").append(CmsServer.attr(account.mandator)).append("\"/>");
        }
        return Reply.error(E_MORE_THAN_ONE_ACCOUNT, xml.append("</mandators>").toString());
    }

    private Reply requestPassword(Call call) {
        String email = call.form.getOrDefault("user", "");
        List<Store.User> accounts = mStore.usersWithEmail(email);
        accounts.removeIf(u -> !u.mandator.equals(call.mandator) && "0".equals(call.form.get("cidc")));
        if (accounts.isEmpty()) {
            return Reply.error(E_EMAIL_NOT_FOUND);
        }
        if (accounts.size() > 1) {
            return mandatorChoice(accounts);
        }
        mStore.passwordResetRequests.add(accounts.get(0).email);
        return Reply.xml("<requestPassword><analyticsData sitemapURL=\"p_Login_REQUESTPWSUCCESS\"/></requestPassword>");
    }

    private Reply registerUser(Call call) {
        String email = call.form.getOrDefault("email", "").trim();
        String password = call.form.getOrDefault("password", "");
        String firstName = call.form.getOrDefault("firstName", "").trim();
        String name = call.form.getOrDefault("name", "").trim();
        if (email.isEmpty() || password.isEmpty() || firstName.isEmpty() || name.isEmpty()) {
            return Reply.error(E_REGISTER_DATA_INCOMPLETE);
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(E_REGISTER_EMAIL_INVALID);
        }
        if (!mStore.usersWithEmail(email).isEmpty()) {
            return Reply.error(E_REGISTER_EMAIL_TAKEN);
        }
        Store.User user = mStore.addUser(email, password, firstName, name, call.mandator);
        try {
            user.title = Integer.parseInt(call.form.getOrDefault("IDTitle", "0"));
        } catch (NumberFormatException e) {
            user.title = 0;
        }
        return Reply.xml(Seed.registrationMessage(user));
    }

    private Reply contactForm(Call call) {
        String message = call.form.getOrDefault("message", "");
        String email = call.form.getOrDefault("email", "");
        if (message.trim().isEmpty() || email.isEmpty()) {
            return Reply.error(E_REQUEST_FAILED);
        }
        mStore.contactMessages.add(new HashMap<>(call.form));
        return Reply.xml("<contactForm status=\"ok\"/>");
    }

    private Reply errorReport(Call call) {
        mStore.errorReports.add(call.form.getOrDefault("message", "") + "\n" + call.form.getOrDefault("stack", ""));
        return Reply.xml("<errorReport status=\"ok\"/>");
    }

    private Reply devices(Call call) {
        return Devices.handle(call);
    }

    /** The devices a user uses the app on: listed, registered (action 16) and removed (32). */
    static final class Devices {
        static void remember(Store.User user, String uuid, String name) {
            synchronized (user.devices) {
                user.devices.removeIf(d -> d[0].equals(uuid));
                user.devices.add(new String[]{uuid, name});
            }
        }

        static Reply handle(Call call) {
            Store.User user = call.user();
            if (user == null) {
                return Reply.error(E_SESSION_EXPIRED);
            }
            String action = call.param("action");
            String uuid = call.param("uuid");
            if ("16".equals(action) && uuid != null) {
                remember(user, uuid, call.param("name") != null ? call.param("name") : "");
            } else if ("32".equals(action) && uuid != null) {
                user.devices.removeIf(d -> d[0].equals(uuid));
            }
            StringBuilder xml = new StringBuilder("<listOf_t_ClientDevice>");
            synchronized (user.devices) {
                for (String[] device : user.devices) {
                    xml.append("<t_ClientDevice uuid=\"").append(CmsServer.attr(device[0])).append("\" name=\"")
                            .append(CmsServer.attr(device[1])).append("\"/>");
                }
            }
            return Reply.xml(xml.append("</listOf_t_ClientDevice>").toString());
        }
    }
}
