/*
 * Part of the replacement for the self-care backend (for runs and tests; see SelfCareServer).
 * The web side: the stand-in login page that sets the m1Id / m1IdSession cookies, the /ext/mym1/
 * landing page, the remote config, version and maintenance files, plain content pages and the
 * stand-in payment gateway page.
 */
package stubs.selfcare;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import static stubs.selfcare.Store.str;

final class WebPages {

    /** A page answer: status, content type, body and extra headers. */
    static final class Page {
        int status = 200;
        String type = "text/html; charset=utf-8";
        String body = "";
        final Map<String, java.util.List<String>> headers = new java.util.LinkedHashMap<>();

        Page header(String name, String value) {
            headers.computeIfAbsent(name, k -> new java.util.ArrayList<>()).add(value);
            return this;
        }
    }

    private final Store store;
    private final Tokens tokens;
    private final long start;
    /** The files changed since the start (path → time of the change, ms); each serves that as its Last-Modified. */
    private final Map<String, Long> changed = new java.util.HashMap<>();

    WebPages(Store store, Tokens tokens) {
        this.store = store;
        this.tokens = tokens;
        start = System.currentTimeMillis();
    }

    private static String httpDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    Page serve(String method, String path, Map<String, String> query, Map<String, String> form) {
        if (path.equals("/login") || path.equals("/mlogin")) {
            return method.equals("POST") ? signIn(form, query) : loginForm(query.getOrDefault("lang", "en"), "");
        }
        if (path.startsWith("/ext/mym1/")) {
            return html("Signed in", "<p>You are signed in. The app continues from here.</p>");
        }
        if (path.equals("/middleware/version.properties")) {
            return properties(new Properties(), Store.obj(store.root, "version"), path);
        }
        if (path.startsWith("/middleware/configuration_") && path.endsWith(".properties")) {
            String lang = path.substring("/middleware/configuration_".length(), path.length() - ".properties".length());
            JsonObject config = Store.obj(Store.obj(store.root, "config"), lang);
            // The whole file: the app's bundled copy with the data set's (and setConfig's) keys over it.
            return config == null ? notFound() : properties(bundled("src/main/assets/configuration_" + lang + ".properties"), config, path);
        }
        if (path.equals("/maintenance/maintenance.json")) {
            Page p = new Page();
            p.type = "application/json; charset=utf-8";
            p.body = store.root.get("maintenance").toString();
            return p;
        }
        if (path.startsWith("/pages/")) {
            JsonObject pages = Store.obj(store.root, "pages");
            String name = path.substring("/pages/".length());
            if (pages == null || !pages.has(name)) return notFound();
            Page p = new Page();
            p.body = store.served(str(pages, name));
            // A one-login page reads the token that ends its address (?token=): ${subject} is the
            // line or customer the token was handed out for.
            if (p.body.contains("${subject}")) {
                String subject = tokens.oneLoginTokens.get(query.get("token"));
                if (subject == null) {
                    p = html("Not signed in", "<p>The one-login token is missing or unknown.</p>");
                    p.status = 401;
                    return p;
                }
                p.body = p.body.replace("${subject}", escape(subject));
            }
            return p;
        }
        if (path.startsWith("/pay/")) {
            return payment(method, path.substring("/pay/".length()), form);
        }
        return notFound();
    }

    /** The cookies the login page sets for a right login id and password, or null. */
    Map<String, String> cookies(String loginid, String password, boolean remember) {
        JsonObject customer = store.customerByLogin(loginid);
        if (customer == null || !str(customer, "password").equals(password)) return null;
        Map<String, String> cookies = new java.util.LinkedHashMap<>();
        cookies.put("m1Id", str(customer, "m1Id"));
        cookies.put("m1IdSession", tokens.webLogin(customer));
        cookies.put("rememberMeCookie", String.valueOf(remember));
        return cookies;
    }

    private Page signIn(Map<String, String> form, Map<String, String> query) {
        String lang = form.getOrDefault("lang", query.getOrDefault("lang", "en"));
        Map<String, String> cookies = cookies(form.get("loginid"), form.get("password"), "on".equals(form.get("remember")));
        if (cookies == null) {
            return loginForm(lang, "<p class=\"error\">The login ID or password is not correct.</p>");
        }
        Page p = new Page();
        p.status = 302;
        for (Map.Entry<String, String> c : cookies.entrySet()) p.header("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/");
        p.header("Location", "/ext/mym1/loggedin?lang=" + escape(lang));
        return p;
    }

    private Page loginForm(String lang, String message) {
        return html("Log in", message
                + "<form method=\"post\" action=\"/login\">"
                + "<input type=\"hidden\" name=\"lang\" value=\"" + escape(lang) + "\">"
                + "<p><label>Login ID <input name=\"loginid\" type=\"email\"></label></p>"
                + "<p><label>Password <input name=\"password\" type=\"password\"></label></p>"
                + "<p><label><input name=\"remember\" type=\"checkbox\"> Remember me</label></p>"
                + "<p><button type=\"submit\">Log in</button></p></form>");
    }

    /** The gateway page: shows the payment; POST action=pay (with a card number) or action=cancel settles it. */
    private Page payment(String method, String ref, Map<String, String> form) {
        JsonObject t = BillRoutes.transaction(store, ref);
        if (t == null) return notFound();
        if (method.equals("POST")) {
            BillRoutes.settle(store, t, "pay".equals(form.get("action")), form.get("cardnumber"));
        }
        if (!"pending".equals(str(t, "status"))) {
            return html("Payment " + str(t, "status"), "<p>Payment " + escape(ref) + " of $" + str(t, "amount")
                    + " is " + str(t, "status") + ".</p>");
        }
        return html("Pay $" + str(t, "amount"), "<p>Account " + escape(str(t, "acctno")) + "</p>"
                + "<form method=\"post\"><p><label>Card number <input name=\"cardnumber\"></label></p>"
                + "<button name=\"action\" value=\"pay\">Pay</button> <button name=\"action\" value=\"cancel\">Cancel</button></form>");
    }

    /**
     * Records that the file at the path changed now: it is served with a later Last-Modified than
     * before (HTTP dates count whole seconds, so a change within the same second still moves it on
     * by one).
     */
    void changed(String path) {
        long before = changed.getOrDefault(path, start);
        changed.put(path, Math.max(System.currentTimeMillis(), before + 1000));
    }

    private static Properties bundled(String file) {
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            props.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return props;
    }

    private Page properties(Properties props, JsonObject values, String path) {
        for (Map.Entry<String, JsonElement> e : values.entrySet()) props.setProperty(e.getKey(), store.served(e.getValue().getAsString()));
        StringWriter out = new StringWriter();
        try {
            props.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Page p = new Page();
        p.type = "text/plain; charset=utf-8";
        p.body = out.toString();
        p.header("Last-Modified", httpDate(changed.getOrDefault(path, start)));
        return p;
    }

    private static Page html(String title, String content) {
        Page p = new Page();
        p.body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + content + "</body></html>";
        return p;
    }

    private static Page notFound() {
        Page p = html("Not found", "");
        p.status = 404;
        return p;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
