package com.landetor.composecms.api.network;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.android.volley.toolbox.Volley;
import com.landetor.composecms.api.network.requests.ComposeCmsRequest;
import com.landetor.composecms.api.network.requests.GetRequest;
import com.landetor.composecms.api.network.requests.LoginRequest;
import com.landetor.composecms.api.network.requests.SessionRequest;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.cms.CmsServer;
import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules the CMS connection's queue follows, against the CMS stand-in: sessions and
 * logins as the server's tokens tell them, session expiry, error codes, and the queue's order.
 * The connection stands alone here, in a plain application, as the app's start is not at issue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComposeCmsConnectionTest {
    private CmsServer mCms;
    private ZalvoVoCmsConnection mConnection;

    /** What a call came back with: null until then, else "ok" or the error code. */
    private static final class Outcome extends ComposeCmsConnectionListener {
        volatile String result;

        @Override
        public void onSuccess(String id, String result) {
            this.result = "ok";
        }

        @Override
        public void onError(String id, int errorCode, String message) {
            this.result = String.valueOf(errorCode);
        }

        String await() {
            AppHost.waitFor("the answer", () -> result != null, 20000);
            return result;
        }
    }

    @Before
    public void connect() {
        mCms = AppHost.cms();
        Context context = RuntimeEnvironment.getApplication();
        mConnection = new ZalvoVoCmsConnection(new ComposeCmsConnectionParams(mCms.url(), "c1", "", "android", "key", "en"), context);
        mConnection.setRequestQueue(Volley.newRequestQueue(context));
        mConnection.usePreferences(context.getSharedPreferences("connection-test", Context.MODE_PRIVATE));
    }

    private void logIn() {
        Outcome login = new Outcome();
        mConnection.requestLogin("anna@example.com", "Anna-123", true, login);
        assertEquals("ok", login.await());
    }

    @Test
    public void loginFollowsASessionAndTheTokensTellTheState() {
        assertFalse(mConnection.hasSession());
        mConnection.requestLogin("anna@example.com", "Anna-123", true, null);
        // Without a session the queue asks for one before it sends the login.
        assertTrue(mConnection.mCmsRequestQueue.get(0) instanceof SessionRequest);
        assertTrue(mConnection.mCmsRequestQueue.get(1) instanceof LoginRequest);
        AppHost.waitFor("the login", mConnection::isLoggedIn, 20000);
        CmsJwtInfo token = CmsJwtInfo.parse(mConnection.getJwt());
        assertFalse(token.getAnonymous());
        assertEquals("anna@example.com", mCms.store().sessionWithId(token.getSession()).user.email);

        mConnection.requestNewSession(null);
        AppHost.waitFor("a new session", mConnection::hasSession, 20000);
        assertTrue(CmsJwtInfo.parse(mConnection.getJwt()).getAnonymous());
        assertFalse(mConnection.isLoggedIn());
        // An anonymous session of a device that knows its client needs that user's login again.
        assertTrue(mConnection.requiresNewUserSession());
    }

    @Test
    public void sessionExpiryNeedsANewSessionAndLoginBeforeTheCallIsRepeated() {
        logIn();
        mCms.store().expire(mCms.store().sessionWithId(CmsJwtInfo.parse(mConnection.getJwt()).getSession()));
        Outcome courses = new Outcome();
        mConnection.getUserCourseList(courses);
        assertEquals(String.valueOf(ComposeCmsConnection.ERROR_SESSION_EXPIRED), courses.await());
        assertFalse(mConnection.isLoggedIn());
        assertTrue(mConnection.requiresNewUserSession());

        // Calls that need the login now fail at once, without going to the server.
        Outcome again = new Outcome();
        mConnection.getUserCourseList(again);
        assertEquals(String.valueOf(ComposeCmsConnection.ERROR_SESSION_EXPIRED), again.result);

        mConnection.requestNewSession(null);
        logIn();
        Outcome retried = new Outcome();
        mConnection.getUserCourseList(retried);
        assertEquals("ok", retried.await());
    }

    @Test
    public void errorCodesReachTheCaller() {
        Outcome unknownObject = new Outcome();
        mConnection.getSystemObject("noSuchObject", unknownObject);
        assertEquals(String.valueOf(ComposeCmsConnection.ERROR_REQUEST_FAILED), unknownObject.await());

        Outcome wrongPassword = new Outcome();
        mConnection.requestLogin("anna@example.com", "wrong", true, wrongPassword);
        assertEquals(String.valueOf(ComposeCmsConnection.E_LOGIN_FAILED), wrongPassword.await());

        Outcome missingFile = new Outcome();
        mConnection.requestUri(Uri.parse(mCms.url() + "no/such/file.xml"), missingFile);
        assertEquals(String.valueOf(ComposeCmsConnection.ERROR_FILE_NOT_FOUND), missingFile.await());
    }

    @Test
    public void sessionsGoFirstThenLoginsThenOtherCallsAndNothingPassesThePendingOne() {
        ComposeCmsConnection queue = new ComposeCmsConnection(new ComposeCmsConnectionParams(mCms.url(), "c1", "", "android", "key", "en"),
                RuntimeEnvironment.getApplication());
        GetRequest pending = new GetRequest(mCms.url(), null, null);
        pending.setResultPending();
        queue.addRequestToQueue(pending, true);
        GetRequest later = new GetRequest(mCms.url(), null, null);
        queue.addRequestToQueue(later, false);
        GetRequest urgent = new GetRequest(mCms.url(), null, null);
        queue.addRequestToQueue(urgent, true);
        queue.requestLogin("anna@example.com", "Anna-123", true, null);
        queue.requestNewSession(null);
        ComposeCmsRequest login = queue.mCmsRequestQueue.get(2);
        ComposeCmsRequest session = queue.mCmsRequestQueue.get(1);

        List<Object> expected = new ArrayList<>(List.of(pending, session, login, urgent, later));
        assertEquals(expected, queue.mCmsRequestQueue);
        assertTrue(session instanceof SessionRequest);
        assertTrue(login instanceof LoginRequest);

        // A new login or session takes the place of the queued one.
        queue.requestLogin("ben@example.com", "Ben-123", true, null);
        queue.requestNewSession(null);
        assertEquals(5, queue.mCmsRequestQueue.size());
        assertSame(pending, queue.mCmsRequestQueue.get(0));
        assertTrue(queue.mCmsRequestQueue.get(1) != session && queue.mCmsRequestQueue.get(1) instanceof SessionRequest);
        assertTrue(queue.mCmsRequestQueue.get(2) != login && queue.mCmsRequestQueue.get(2) instanceof LoginRequest);
        assertNull(queue.getJwt());
    }
}
