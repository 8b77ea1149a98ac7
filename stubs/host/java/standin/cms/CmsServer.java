package standin.cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the CMS server the app talks to (the real one is outside code that cannot be had
 * here). A small HTTP server on this machine that speaks the protocol as the app's client code
 * shows it: dispatcher.php with mode, datatype and action parameters, XML answers, the session
 * token in the composeCMS-JWT header and back in "Authorisation: Bearer", errors in the
 * composeCMS-ERROR header. It keeps users, sessions, licences, scores and the rest in memory
 * (Store) and serves content built from its seed data.
 */
public final class CmsServer {
    /** The answer of one call. */
    public static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply xml(String xml) {
            return new Reply(200, xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
        }

        public static Reply file(byte[] data, String contentType) {
            return new Reply(200, data, contentType);
        }

        public static Reply html(String html) {
            return new Reply(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }

        /** A CMS error: the app reads the code from the composeCMS-ERROR header. */
        public static Reply error(int code) {
            Reply reply = xml("<error code=\"" + code + "\"/>");
            reply.headers.put("composeCMS-ERROR", "E_" + code);
            return reply;
        }

        public static Reply error(int code, String xml) {
            Reply reply = xml(xml);
            reply.headers.put("composeCMS-ERROR", "E_" + code);
            return reply;
        }

        /** With a body, as web servers answer: Volley cannot read an error without one. */
        public static Reply notFound() {
            return new Reply(404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** One request as the handlers see it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> headers;
        public final byte[] body;
        /** The session the request's token names; null without a (known) token. */
        public final Store.Session session;
        /** The mandator (customer site) the request went to: "" for the main site. */
        public final String mandator;

        Call(String method, String path, String mandator, Map<String, String> query, Map<String, String> form,
             Map<String, String> headers, byte[] body, Store.Session session) {
            this.method = method;
            this.path = path;
            this.mandator = mandator;
            this.query = query;
            this.form = form;
            this.headers = headers;
            this.body = body;
            this.session = session;
        }

        /** A parameter of the query or, failing that, of the posted form. */
        public String param(String name) {
            String value = query.get(name);
            return value != null ? value : form.get(name);
        }

        public Store.User user() {
            return session != null ? session.user : null;
        }
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private final HttpServer mHttp;
    private final String mBaseUrl;
    private final Store mStore;
    private final File mDataDir;
    // dispatcher.php calls by datatype; other files by their path.
    private final Map<String, Handler> mDatatypes = new HashMap<>();
    private final Map<String, Handler> mPaths = new HashMap<>();
    private Handler mStaticFiles;

    private CmsServer(String baseUrl, File dataDir) throws IOException {
        URI uri = URI.create(baseUrl);
        mBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        mDataDir = dataDir;
        dataDir.mkdirs();
        mStore = new Store(mBaseUrl);
        mHttp = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        mHttp.createContext("/", this::serve);
        mHttp.setExecutor(Executors.newFixedThreadPool(4));
        Accounts.register(this);
        Content content = new Content(this);
        Catalogue.register(this, content);
        Licences.register(this, content);
        Scores.register(this, content);
        Pronunciation.register(this);
        mHttp.start();
    }

    /** Starts the stand-in at the address the app's server setting names. */
    public static CmsServer start(String baseUrl, File dataDir) {
        try {
            return new CmsServer(baseUrl, dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("CMS stand-in cannot listen at " + baseUrl, e);
        }
    }

    public void stop() {
        mHttp.stop(0);
    }

    public String url() {
        return mBaseUrl;
    }

    /** The address of a mandator's site on this server. */
    public String mandatorUrl(String mandator) {
        return mBaseUrl + "m/" + mandator;
    }

    public Store store() {
        return mStore;
    }

    public File dataDir() {
        return mDataDir;
    }

    public void onDatatype(String datatype, Handler handler) {
        mDatatypes.put(datatype, handler);
    }

    /**
     * A handler for one action of a datatype ("16"), or for its containers (action "zip", asked
     * for with mode=zip); it goes before the handler of the whole datatype.
     */
    public void onDatatype(String datatype, String action, Handler handler) {
        mDatatypes.put(datatype + "/" + action, handler);
    }

    public void onPath(String path, Handler handler) {
        mPaths.put(path, handler);
    }

    /** Files under the server's root that no other path claims (media, images, pages). */
    public void onStaticFiles(Handler handler) {
        mStaticFiles = handler;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        String contentType = headers.getOrDefault("content-type", "");
        Map<String, String> form = contentType.startsWith("application/x-www-form-urlencoded")
                ? parseQuery(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        // A mandator's site lives under /m/<mandator>/ of the same server.
        String mandator = "";
        if (path.startsWith("/m/") && path.indexOf('/', 3) > 0) {
            mandator = path.substring(3, path.indexOf('/', 3));
            path = path.substring(path.indexOf('/', 3));
        }

        Store.Session session = null;
        String bearer = headers.get("authorisation");
        if (bearer != null && bearer.startsWith("Bearer ")) {
            session = mStore.sessionOfToken(bearer.substring(7));
        }
        Call call = new Call(exchange.getRequestMethod(), path, mandator, query, form, headers, body, session);

        Reply reply;
        if (path.equals("/dispatcher.php")) {
            String datatype = call.param("datatype");
            Handler handler = "zip".equals(call.param("mode")) ? mDatatypes.get(datatype + "/zip") : null;
            if (handler == null) {
                handler = mDatatypes.get(datatype + "/" + call.param("action"));
            }
            if (handler == null) {
                handler = mDatatypes.get(datatype);
            }
            reply = handler != null ? handler.handle(call) : Reply.error(100004);
        } else if (mPaths.containsKey(path)) {
            reply = mPaths.get(path).handle(call);
        } else if (mStaticFiles != null) {
            reply = mStaticFiles.handle(call);
        } else {
            reply = Reply.notFound();
        }
        return reply;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(name, value);
        }
        return params;
    }

    /** Escapes a value for an XML attribute. */
    public static String attr(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The token of a session: header.payload.signature with the claims the app reads. */
    static String token(String sessionId, String issuer, boolean anonymous) {
        Base64.Encoder encoder = Base64.getEncoder();
        String header = encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = encoder.encodeToString(("{\"jti\":\"" + sessionId + "\",\"iss\":\"" + issuer
                + "\",\"ccmsAnon\":\"" + (anonymous ? "1" : "0") + "\"}").getBytes(StandardCharsets.UTF_8));
        return header + "." + payload + ".standin";
    }
}
