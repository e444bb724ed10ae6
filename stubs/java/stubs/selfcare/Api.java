/*
 * Part of the replacement for the self-care backend (for runs and tests; see SelfCareServer).
 * The request, error and route types the endpoint files share.
 */
package stubs.selfcare;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Api {

    private Api() {
    }

    /** One endpoint: answers the request with the "response" part of the envelope. */
    interface Handler {
        JsonElement handle(Req req);
    }

    /** An error answer: HTTP code plus the status code and description of the envelope. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int http;
        final String code;

        Failure(int http, String code, String description) {
            super(description);
            this.http = http;
            this.code = code;
        }
    }

    static Failure bad(String description) {
        return new Failure(400, "invalid_input", description);
    }

    static Failure notFound(String description) {
        return new Failure(404, "not_found", description);
    }

    static Failure forbidden(String description) {
        return new Failure(403, "forbidden", description);
    }

    static Failure duplicate(String description) {
        return new Failure(409, "duplicate_request", description);
    }

    /** A route: method, path pattern relative to the API root ("{x}" is one segment), whether it needs a token. */
    static final class Route {
        final String method;
        final String pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.auth = auth;
            this.handler = handler;
        }

        /** The path variables when the path matches, else null. */
        Map<String, String> match(String method, String path) {
            if (!this.method.equals(method)) return null;
            String[] want = pattern.split("/");
            String[] got = path.split("/");
            if (want.length != got.length) return null;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < want.length; i++) {
                if (want[i].startsWith("{")) vars.put(want[i].substring(1, want[i].length() - 1), got[i]);
                else if (!want[i].equals(got[i])) return null;
            }
            return vars;
        }
    }

    /** The routes of every endpoint family, filled by each family's register method. */
    static final class Routes {
        final List<Route> list = new ArrayList<>();

        void add(String method, String pattern, Handler handler) {
            list.add(new Route(method, pattern, true, handler));
        }

        void open(String method, String pattern, Handler handler) {
            list.add(new Route(method, pattern, false, handler));
        }
    }

    /** One API call as the handlers see it. */
    static final class Req {
        final Store store;
        final Tokens tokens;
        final Map<String, String> vars;
        final Map<String, String> query;
        final JsonObject body;
        final String authorization;
        Tokens.Session session;

        Req(Store store, Tokens tokens, Map<String, String> vars, Map<String, String> query,
            JsonObject body, String authorization) {
            this.store = store;
            this.tokens = tokens;
            this.vars = vars;
            this.query = query;
            this.body = body;
            this.authorization = authorization;
        }

        /** A value by name from the path, the query or the body, or "". */
        String get(String key) {
            if (vars.containsKey(key)) return vars.get(key);
            if (query.containsKey(key)) return query.get(key);
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
        }

        String need(String key) {
            String v = get(key);
            if (v.trim().isEmpty()) throw bad(key + " is required");
            return v;
        }

        boolean flag(String key) {
            return Boolean.parseBoolean(get(key));
        }

        /** The customer of the token. */
        JsonObject customer() {
            return store.customer(session.custid);
        }

        /**
         * The line the call is about: the first value under the given names that names a line (id or
         * account number) the token covers. A line of someone else is forbidden; no line at all is
         * not found.
         */
        JsonObject service(String... keys) {
            List<String> candidates = new ArrayList<>();
            for (String k : keys) candidates.add(get(k));
            boolean foreign = false;
            for (String c : candidates) {
                JsonObject s = store.service(c);
                if (s == null) continue;
                if (session.serviceIds.contains(Store.str(s, "id"))) return s;
                foreign = true;
            }
            if (foreign) throw forbidden("The line is not covered by this login");
            throw notFound("No such line");
        }
    }
}
