/*
 * Turns the server's XML replies (login, session, user data and password request) into model
 * objects and plain values. Small questions such as the anonymous user id, role or failure reason
 * go through XmlUtil node queries on the whole string. Structured replies go through an
 * XmlPullParser: each parse* or get* entry creates a parser with namespace processing off, moves
 * to the root start tag, and hands it to a read* method. That read* method walks events until the
 * root's end tag. Parse failures are printed or swallowed, and the entry returns null.
 */
package com.landetor.composecms.api;

import android.util.Xml;

import com.landetor.composecms.api.model.ComposeCmsUserData;
import com.landetor.composecms.api.model.IDLanguage;
import com.landetor.composecms.api.model.IDUserRole;
import com.landetor.composecms.api.model.IDUserTitle;
import com.landetor.composecms.api.model.UserLoginInfo;
import com.zalvovo.apps.android.tools.Logging;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ComposeCmsXmlParser {

    /**
     * Null namespace for every getAttributeValue call; with namespace processing off, attributes
     * are looked up by their plain names.
     */
    private static final String ns = null;

    /**
     * Mutable result of readSessionResponse. The constructor presets success to true and an empty
     * user object, so callers get usable values even when the reply has no user or appMetaData
     * element.
     */
    public static class SessionResponse {
        public long appConfigTimeStamp;
        public long productTimeStamp;
        public boolean success;
        public ComposeCmsUserData userData;

        public SessionResponse() {
            this.userData = new ComposeCmsUserData();
            this.success = true;
            this.appConfigTimeStamp = 0L;
            this.productTimeStamp = 0L;
        }
    }

    protected static String useDefaultString(String string) {
        return useDefaultString(string, "");
    }

    /**
     * Returns the uid attribute of the first user element found anywhere in the reply.
     */
    public static String getAnonymousLogin(String xmlResponse) {
        return XmlUtil.getNodesFirstAttribute(XmlUtil.selectNodes(xmlResponse, "//user"), "uid");
    }

    /**
     * tUTC holds seconds; multiplying by 1000 gives milliseconds. If the attribute is missing or
     * unparsable, parseLong's default 0 keeps the result at 0.
     */
    public static long getServerTimestamp(String xmlResponse) {
        return XmlUtil.parseLong(XmlUtil.getNodesFirstAttribute(XmlUtil.selectNodes(xmlResponse, "//user"), "tUTC"), 0L) * 1000;
    }

    /**
     * Falls back to role 0 when there is no user node, the IDRole attribute is empty, or it is not
     * a decimal integer (for example "admin").
     */
    public static int getIdRole(String response) {
        NodeList userNodes = XmlUtil.selectNodes(response, "//user");
        if (userNodes != null) {
            String idRoleStr = XmlUtil.getNodesFirstAttribute(userNodes, "IDRole");
            if (idRoleStr.length() > 0) {
                try {
                    return Integer.parseInt(idRoleStr);
                } catch (NumberFormatException unused) {
                    return 0;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * nextTag positions the parser on the root start tag, so readUserLoginInfo records the root's
     * depth as the level where it must stop.
     */
    public static UserLoginInfo getUserLoginInfo(String response) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            parser.setInput(new StringReader(response));
            parser.nextTag();
            return readUserLoginInfo(parser);
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Event type 2 is START_TAG and 3 is END_TAG. The loop ends at the end tag back at the
     * starting depth. Returns null if no userLogin element appears; if several appear, the last
     * one wins.
     */
    public static UserLoginInfo readUserLoginInfo(XmlPullParser parser) throws XmlPullParserException, IOException {
        UserLoginInfo loginInfo = null;
        int depth = parser.getDepth();
        for (int eventType = parser.getEventType(); eventType != 3 || depth != parser.getDepth(); eventType = parser.nextTag()) {
            String parserName = parser.getName();
            if (eventType == 2) {
                char c = 65535;
                // Compares hash codes as a cheap pre-filter, then equals confirms the exact name,
                // so a hash collision cannot pick the wrong branch.
                int hashCode = parserName.hashCode();
                if (hashCode != -934426595) {
                    if (hashCode == 321829470 && parserName.equals("userLogin")) {
                        c = 0;
                    }
                } else if (parserName.equals("result")) {
                    c = 1;
                }
                if (c == 0) {
                    String sessionId = useDefaultString(parser.getAttributeValue(ns, "session"));
                    String status = useDefaultString(parser.getAttributeValue(ns, "status"));
                    // Unlike the other attributes, JWT is left null when absent rather than
                    // defaulted to an empty string.
                    String jwt = parser.getAttributeValue(ns, "JWT");
                    String redirectUrl = useDefaultString(parser.getAttributeValue(ns, "redirect"));
                    String clientId = useDefaultString(parser.getAttributeValue(ns, "cid"));
                    // Removes a single trailing slash only: "a/b/" becomes "a/b" and "a//" becomes
                    // "a/".
                    if (redirectUrl.endsWith("/")) {
                        redirectUrl = redirectUrl.substring(0, redirectUrl.length() - 1);
                    }
                    loginInfo = new UserLoginInfo(sessionId, status, jwt, redirectUrl, clientId);
                }
            }
        }
        return loginInfo;
    }

    public static String getLoginFailReason(String response) {
        NodeList userLoginNodes = XmlUtil.selectNodes(response, "//userLogin");
        return XmlUtil.getNodesFirstAttribute(userLoginNodes, "reason");
    }

    /**
     * A null reply returns "" without any XPath work.
     */
    public static String getLoginError(String response) {
        if (response != null) {
            Node resultNode = XmlUtil.selectNode(response, "//userLogin/result[1]");
            return XmlUtil.getNodeAttribute(resultNode, "t", response);
        }
        return "";
    }

    public static SessionResponse getSessionResponse(String response) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            parser.setInput(new StringReader(response));
            parser.nextTag();
            return readSessionResponse(parser);
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The walk stops at the end tag at the depth the parser was on when called. nextTag skips
     * whitespace but throws on other text between tags.
     */
    public static SessionResponse readSessionResponse(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        SessionResponse sessionResponse = new SessionResponse();
        if (xmlPullParser == null) {
            return sessionResponse;
        }
        int xmlDepth = xmlPullParser.getDepth();
        int eventType = xmlPullParser.getEventType();
        // Defaults to twelve hours ago when the response carries no timestamps
        long twelveHoursAgo = new Date().getTime() - 43200000;
        sessionResponse.appConfigTimeStamp = twelveHoursAgo;
        sessionResponse.productTimeStamp = twelveHoursAgo;
        // Truncating to whole seconds makes the fallback match the seconds unit of the appSettings
        // and productCache attributes. For example, twelveHoursAgo = 956,800,123 ms gives 956,800
        // s. A missing attribute then becomes 956,800,000 ms after the later multiplication.
        long twelveHoursAgoInSeconds = twelveHoursAgo / 1000;
        while (true) {
            if (eventType != 3 || xmlDepth != xmlPullParser.getDepth()) {
                String tagName = xmlPullParser.getName();
                if (eventType == 2) {
                    char c = 65535;
                    if (tagName.equals("user")) {
                        c = 0;
                    } else if (tagName.equals("appMetaData")) {
                        c = 1;
                    }
                    if (c != 0) {
                        if (c == 1) {
                            sessionResponse.appConfigTimeStamp = XmlUtil.parseLong(xmlPullParser.getAttributeValue(ns, "appSettings"), twelveHoursAgoInSeconds) * 1000;
                            sessionResponse.productTimeStamp = XmlUtil.parseLong(xmlPullParser.getAttributeValue(ns, "productCache"), twelveHoursAgoInSeconds) * 1000;
                        }
                    } else {
                        // readUserDataFromElement reads only attributes and does not advance the
                        // parser, so the following nextTag steps into the user element's children.
                        sessionResponse.userData = readUserDataFromElement(xmlPullParser);
                    }
                }
                eventType = xmlPullParser.nextTag();
            } else {
                return sessionResponse;
            }
        }
    }

    public static ComposeCmsUserData parseUserData(String response) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            parser.setInput(new StringReader(response));
            parser.nextTag();
            return readUserData(parser);
        } catch (XmlPullParserException | IOException unused) {
            return null;
        }
    }

    /**
     * A null encoding lets the parser detect the stream's encoding itself. The stream is not
     * closed here.
     */
    public static ComposeCmsUserData parseUserData(InputStream inputStream) {
        ComposeCmsUserData userData = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            parser.setInput(inputStream, null);
            parser.nextTag();
            userData = readUserData(parser);
            return userData;
        } catch (XmlPullParserException | IOException unused) {
            return userData;
        }
    }

    /**
     * Uses next() rather than nextTag(), so text events are allowed. It stops at the first
     * END_TAG, returning null if that comes before any user start tag.
     */
    protected static ComposeCmsUserData readUserData(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (parser.next() != 3) {
            if (parser.getEventType() == 2 && parser.getName().equals("user")) {
                return readUserDataFromElement(parser);
            }
        }
        return null;
    }

    /**
     * The parser must sit on a user start tag; otherwise require throws and null is returned.
     */
    protected static ComposeCmsUserData readUserDataFromElement(XmlPullParser parser) {
        try {
            parser.require(2, ns, "user");
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
        ComposeCmsUserData userData = new ComposeCmsUserData();
        userData.setSessionId(parser.getAttributeValue(ns, "uid"));
        userData.setObfuscatedClientId(useDefaultString(parser.getAttributeValue(ns, "cid")));
        userData.setUserShort(parser.getAttributeValue(ns, "userShort"));
        userData.setName(parser.getAttributeValue(ns, "name"));
        userData.setFirstName(parser.getAttributeValue(ns, "firstName"));
        userData.setEmail(parser.getAttributeValue(ns, "email"));
        try {
            // Long.parseLong throws NumberFormatException for a null or non-numeric timeUtc, which
            // triggers the fallback below. For example, timeUtc=1000 gives an issue time of
            // 1,000,000 ms; with the device clock at 1,005,000 ms the stored difference is 5,000
            // ms, positive when the device is ahead.
            long sessionTimeSeconds = Long.parseLong(parser.getAttributeValue(ns, "timeUtc"));
            long sessionTimeMs = sessionTimeSeconds * 1000;
            userData.setSessionIssueTime(sessionTimeMs);
            userData.setDeviceTimeDiff(System.currentTimeMillis() - sessionTimeMs);
        } catch (NumberFormatException e) {
            Logging.d("ComposeCmsXmlParser", "Error parsing session time from timeUtc");
            // Without a server time, the device clock is used as the issue time and the difference
            // is taken as zero.
            userData.setSessionIssueTime(System.currentTimeMillis());
            userData.setDeviceTimeDiff(0L);
        }
        userData.setIdTitle(IDUserTitle.fromString(parser.getAttributeValue(ns, "IDTitle")));
        userData.setIdRole(IDUserRole.fromString(parser.getAttributeValue(ns, "IDRole")));
        userData.setPlatformLanguage(IDLanguage.fromLangShortCode(parser.getAttributeValue(ns, "userLang")));
        return userData;
    }

    /**
     * Must start on a START_TAG. It counts nested start and end tags from depth 1 and returns once
     * the matching end tag has been consumed, leaving the parser on it.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != 2) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case 2:
                    depth++;
                    break;
                case 3:
                    depth--;
                    break;
            }
        }
    }

    /**
     * Success is detected only by the presence of an analyticsData element with that exact
     * sitemapURL value.
     */
    public static boolean getRequestPasswordSuccessful(String response) {
        Node successNode = XmlUtil.selectNode(response, "//analyticsData[@sitemapURL='p_Login_REQUESTPWSUCCESS']");
        return successNode != null;
    }

    /**
     * Prefers the first result under requestPassword and falls back to the first warning element
     * anywhere. The message is read from its t attribute.
     */
    public static String getRequestPasswordWarning(String xmlString) {
        Node node = XmlUtil.selectNode(xmlString, "//requestPassword/result[1]");
        if (node == null) {
            node = XmlUtil.selectNode(xmlString, "//warning[1]");
        }
        return XmlUtil.getNodeAttribute(node, "t");
    }

    /**
     * Only null is replaced; an empty string is returned as is.
     */
    protected static String useDefaultString(String original, String defaultString) {
        return original == null ? defaultString : original;
    }
}
