package com.landetor.composecms.api.network.requests;

import android.app.Application;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.ComposeCmsVolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The CMS's error headers: composeCMS-Core "ERROR-<n>" or composeCMS-ERROR "E_<n>" make
 * an answer an error with code n, even with HTTP 200; anything else is a success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComposeCmsVolleyRequestTest {
    private static Response<ComposeCmsResponse> parse(String... headers) {
        List<Header> all = new ArrayList<>();
        for (int i = 0; i < headers.length; i += 2) {
            all.add(new Header(headers[i], headers[i + 1]));
        }
        ComposeCmsVolleyRequest request = new ComposeCmsVolleyRequest(new ComposeRequestParams(ComposeRequestParams.METHOD_GET,
                "http://127.0.0.1/dispatcher.php", new HashMap<>(), new HashMap<>(), null, null));
        return request.parseNetworkResponse(new NetworkResponse(200, "<answer/>".getBytes(StandardCharsets.UTF_8), false, 0, all));
    }

    private static int errorCode(Response<ComposeCmsResponse> response) {
        assertTrue(!response.isSuccess() && response.error instanceof ComposeCmsVolleyError);
        return ((ComposeCmsVolleyError) response.error).getErrorCode();
    }

    @Test
    public void errorHeadersGiveTheCode() {
        assertEquals(730002, errorCode(parse("composeCMS-Core", "ERROR-730002")));
        assertEquals(100001, errorCode(parse("composeCMS-ERROR", "E_100001")));
        // Header names are matched in any case, as HTTP has them.
        assertEquals(210002, errorCode(parse("composecms-error", "E_210002")));
        // An error whose number cannot be read is still an error, with code 0.
        assertEquals(0, errorCode(parse("composeCMS-Core", "ERROR-x")));
        assertEquals(0, errorCode(parse("composeCMS-ERROR", "E_")));
    }

    @Test
    public void otherAnswersAreSuccesses() {
        Response<ComposeCmsResponse> plain = parse("composeCMS-JWT", "a.b.c");
        assertTrue(plain.isSuccess());
        assertEquals("<answer/>", plain.result.getContent());
        assertEquals("a.b.c", plain.result.getHeaders().get("composeCMS-JWT"));
        assertTrue(parse("composeCMS-ERROR", "100001").isSuccess());
        assertTrue(parse("composeCMS-Core", "OK").isSuccess());
    }
}
