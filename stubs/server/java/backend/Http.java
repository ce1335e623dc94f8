// Backend stand-in: the HTTP core (routing, form and multipart bodies, the reply envelope, stored files, plain pages).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Maps exact request paths to Actions; uploaded files, ad callbacks and share pages are matched by
 * path prefix in handle before the table is consulted.
 */
final class Http {
    interface Action { Object run(Req q); }

    /**
     * HTML escaping is off, so < > & = and ' appear literally in the JSON text.
     */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    final Store db;
    final HttpServer server;
    /**
     * Daemon threads do not keep the JVM alive; Main blocks its own thread instead.
     */
    final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Action> routes = new HashMap<>();

    Http(Store db, int port) throws IOException {
        this.db = db;
        // All routes are registered before the server starts; a later registration of the same
        // path replaces the earlier one.
        Accounts.routes(this);
        Posts.routes(this);
        Lists.routes(this);
        Friends.routes(this);
        Personal.routes(this);
        Market.routes(this);
        // Binds to loopback only; a backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    void on(String path, Action a) { routes.put(path, a); }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), query = x.getRequestURI().getRawQuery();
            Req q = new Req(db, x.getRequestHeaders().getFirst("Host"), x.getRemoteAddress().getAddress().getHostAddress());
            byte[] body = x.getRequestBody().readAllBytes();
            // A missing header becomes the text "null", which falls through to form parsing.
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            // Query fields are read first, so a body field of the same name overwrites them.
            form(query, q);
            // Finds the boundary with or without quotes: boundary="xyz" and boundary=xyz both give
            // xyz.
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && b.find()) multipart(body, b.group(1), q);
            else form(new String(body, UTF_8), q);
            if (path.startsWith("/Uploads/")) {
                byte[] f;
                // substring(9) strips the nine characters of "/Uploads/", so /Uploads/a.jpg looks
                // up key a.jpg.
                synchronized (db) { f = db.files.get(path.substring(9)); }
                String mime = URLConnection.guessContentTypeFromName(path);
                if (f == null) send(x, 404, "text/plain; charset=utf-8", "没有该文件".getBytes(UTF_8));
                else send(x, 200, mime == null ? "application/octet-stream" : mime, f);
            } else if (path.startsWith("/callback/")) {
                String call = path + (query == null ? "" : "?" + query);
                synchronized (db) { db.callbacks.add(call); }
                System.out.println("[callback] " + call);
                send(x, 200, "text/plain; charset=utf-8", "success".getBytes(UTF_8));
            } else if (path.startsWith("/Api/Home/home_advertment")) {
                System.out.println("[share] " + x.getRequestURI());
                // The post id comes from an advert_id/<digits> segment in the path or query, so
                // "/advert_id/12" gives "12"; with no match an empty id is passed.
                Matcher m = Pattern.compile("advert_id/(\\d+)").matcher(path + "?" + query);
                send(x, 200, "text/html; charset=utf-8", share(m.find() ? m.group(1) : "").getBytes(UTF_8));
            } else if (routes.containsKey(path)) {
                Map<String, Object> reply;
                // Every route runs under the db lock, one at a time; Backend.hold takes the same
                // lock to delay them.
                synchronized (db) {
                    try {
                        Object data = routes.get(path).run(q);
                        reply = Store.o("status", "0", "msg", q.msg);
                        // Fields a handler put in q.top, such as token, sit beside status and msg;
                        // null data is sent as "".
                        reply.putAll(q.top);
                        reply.put("data", data == null ? "" : data);
                    } catch (Fail f) {
                        // A Fail becomes status "1" with its message and HTTP 200; any other
                        // exception gives the 500 text reply below.
                        reply = Store.o("status", "1", "msg", f.getMessage(), "data", "");
                    }
                }
                System.out.println(path + " " + reply.get("status") + " " + reply.get("msg"));
                send(x, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
            } else {
                send(x, 404, "text/plain; charset=utf-8", ("no such call: " + path).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpExchange there is no body; otherwise the exact length is declared.
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
    }

    /** The share link's page: the post's author, text and picture. */
    private String share(String id) {
        String inner;
        synchronized (db) {
            Store.Post p = db.posts.get(id);
            inner = p == null ? "<p>该话题不存在或已删除</p>"
                    : "<h3>" + esc(db.users.get(p.userId).nickname) + "</h3><p>" + esc(p.content) + "</p><img src=\""
                    + esc(p.img) + "\" width=\"100%\">";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>找拍</title></head><body>" + inner + "</body></html>";
    }

    private static String esc(String s) {
        // & is replaced first so the entities added by the later replacements are not escaped
        // again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Form fields; a key without "=" has the value "". */
    private static void form(String s, Req q) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            // Each pair is URL-decoded, so "a&b=2" gives a="" and b="2".
            q.params.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            // Text with a broken % escape is kept as it came.
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void multipart(byte[] b, String boundary, Req q) {
        byte[] delim = ("--" + boundary).getBytes(ISO_8859_1);
        int i = indexOf(b, delim, 0);
        while (i >= 0) {
            // Each part's headers end at the first blank line after its delimiter.
            int s = i + delim.length, h = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), s);
            int next = h < 0 ? -1 : indexOf(b, delim, h + 4);
            // A part with no following delimiter, such as the text after the closing
            // "--boundary--", ends the loop.
            if (next < 0) break;
            String head = new String(b, s, h - s, UTF_8), name = attr(head, "name"), file = attr(head, "filename");
            // The two bytes before the next delimiter are the CRLF that precedes it, so they are
            // cut; Math.max keeps an empty part from giving a negative range.
            byte[] part = Arrays.copyOfRange(b, h + 4, Math.max(h + 4, next - 2));
            // Parts with a filename go to files and names; other named parts become plain fields.
            if (name != null && file != null) {
                q.files.put(name, part);
                q.names.put(name, file);
            } else if (name != null) {
                q.params.put(name, new String(part, UTF_8));
            }
            i = next;
        }
    }

    private static String attr(String head, String key) {
        // Requiring ; or whitespace before the key keeps "name" from matching inside "filename".
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }
}
