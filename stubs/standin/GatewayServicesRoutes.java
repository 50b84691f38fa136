/*
 * Stand-in for the platform's service paths that the compliance, report and service jobs call: agreements
 * (/ums/policy/*), real-name state, region check, incident and rating reports, in-game complaints,
 * translation, the promotion showcase and CDN storage uploads. Answers are made from what the request
 * sent; the players' agreements, real-name states and stored files live in memory.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import static standin.GatewayAccountRoutes.error;
import static standin.GatewayAccountRoutes.hash;
import static standin.GatewayAccountRoutes.obj;
import static standin.GatewayAccountRoutes.ok;
import static standin.GatewayAccountRoutes.params;

public final class GatewayServicesRoutes implements StandInServer.Routes {
    /** Real-name states as the verification page records them: 0 none, 1 verified, 2 submitted, 3 exempted. */
    private static final Map<String, JsonObject> realNames = new ConcurrentHashMap<>();
    private static final Set<String> agreed = ConcurrentHashMap.newKeySet();
    private static final Set<String> dismissedForever = ConcurrentHashMap.newKeySet();
    private static final Map<String, byte[]> stored = new ConcurrentHashMap<>();

    private static final String[][] POLICIES = {
            {"1", "Terms of Service", "1", "Terms", "3.1"},
            {"2", "Privacy Policy", "2", "Privacy", "2.4"},
    };

    /** What the real-name page records once the player submitted an identity and it was checked. */
    public static void recordRealName(String userId, int state, boolean minor, int juvenilesLevel) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("minor", minor);
        o.addProperty("juveniles_level", juvenilesLevel);
        realNames.put(userId, o);
    }

    @Override
    public void register(StandInServer server) {
        server.route("/ums/policy/has_agreed", GatewayConfigRoutes.gateway(r -> {
            String user = GatewayAccountRoutes.userOfSso(params(r).get("sso_token"));
            if (user == null) return error(401, "sso token is invalid");
            if (agreed.contains(user)) return error(202, "all policies agreed");
            JsonObject data = new JsonObject();
            data.add("policies", policies(server));
            JsonObject labels = new JsonObject();
            labels.addProperty("popupTitle", "Our policies");
            labels.addProperty("popupMessage", "Please read and agree to " + POLICIES.length + " policies.");
            labels.addProperty("labelOfAgreeButton", "Agree");
            data.add("displayLabels", labels);
            return ok(data);
        }));
        server.route("/ums/policy/agree", GatewayConfigRoutes.gateway(r -> {
            String user = GatewayAccountRoutes.userOfSso(params(r).get("sso_token"));
            if (user == null) return error(401, "sso token is invalid");
            agreed.add(user);
            return ok(obj("user_id", user));
        }));
        server.route("/ums/policy/disagree", GatewayConfigRoutes.gateway(r -> {
            String user = GatewayAccountRoutes.userOfSso(params(r).get("sso_token"));
            if (user == null) return error(401, "sso token is invalid");
            agreed.remove(user);
            return ok(obj("user_id", user));
        }));
        server.route("/ums/policy/policies", GatewayConfigRoutes.gateway(r -> ok(policies(server))));
        server.route("/ums/policy/popup_in_setting_page", GatewayConfigRoutes.gateway(r -> {
            JsonObject data = new JsonObject();
            data.add("popupPolicies", policies(server));
            JsonObject labels = new JsonObject();
            labels.addProperty("popupTitle", "Our policies");
            labels.addProperty("popupMessage", "You agreed to these policies.");
            labels.addProperty("labelOfAgreeButton", "Keep");
            labels.addProperty("labelOfDisAgreeButton", "Withdraw");
            labels.addProperty("popupConfirmDisagreeMessage", "Withdrawing ends your use of the game.");
            labels.addProperty("labelOfAgreeButtonInConfirmation", "Keep agreeing");
            labels.addProperty("labelOfDisagreeButtonInConfirmation", "Withdraw");
            data.add("displayLabels", labels);
            return ok(data);
        }));
        server.route("/ums/verify/state", GatewayConfigRoutes.gateway(r -> {
            Map<String, String> p = params(r);
            String user = GatewayAccountRoutes.userOfSso(p.get("sso_token"));
            if (user == null) return error(401, "sso token is invalid");
            JsonObject state = realNames.get(user);
            JsonObject data = state == null ? new JsonObject() : state.deepCopy();
            if (!data.has("state")) data.addProperty("state", 0);
            data.addProperty("pi", hash("pi:" + user + ":" + p.get("game_id")).substring(0, 24));
            return ok(data);
        }));
        server.route("/common/risk/region", r -> ok(obj("region", region(r))));
        server.route("/report_center/app_bug_collect/collect", r -> {
            Map<String, String> p = fields(r);
            if (empty(p.get("gid")) || empty(p.get("device_id"))) return error(108, "gid and device_id are required");
            if (!hex32(p.get("sign"))) return error(109, "sign is missing");
            return ok(obj("incident_id", hash(p.toString()).substring(0, 16)));
        });
        server.routePrefix("/appdist/", r -> {
            String[] parts = r.path.split("/");
            if (parts.length < 4) return error(5000, "game id and distributor are required");
            JsonObject store = new JsonObject();
            store.addProperty("name", parts[3]);
            store.addProperty("bundle_id", "app." + parts[2] + "." + parts[3]);
            store.addProperty("web_url", server.url() + "/store/" + parts[3] + "/" + parts[2]);
            return ok(obj("store", store));
        });
        server.route("/report_center/report_info/score/do", r -> {
            Map<String, String> p = fields(r);
            if (empty(p.get("sign")) || empty(p.get("user_id")) || empty(p.get("game_id"))) return error(5000, "missing fields");
            int star = Integer.parseInt(p.getOrDefault("star", "0"));
            if (star < 1 || star > 5) return error(5000, "star must be 1 to 5");
            return ok(obj("feedback_id", hash(p.toString()).substring(0, 16)));
        });
        server.route("/report_center/report_info/complain/do", r -> {
            Map<String, String> p = fields(r);
            if (empty(p.get("sign")) || empty(p.get("target_user_id")) || empty(p.get("content"))) return error(5000, "missing fields");
            if (p.get("target_user_id").equals(p.get("user_id"))) return error(5002, "players can't report themselves");
            return ok(obj("complaint_id", hash(p.toString()).substring(0, 16)));
        });
        server.route("/common/translation/get", r -> translate(fields(r)));
        server.route("/app-install/client-api.php", r -> {
            Map<String, String> p = params(r);
            String key = p.get("gid") + ":" + p.get("uid");
            JsonObject reply = new JsonObject();
            String action = p.getOrDefault("action", "");
            if (action.equals("fetch-promotion")) {
                if (dismissedForever.contains(key)) {
                    reply.addProperty("error", 1);
                    return StandInServer.Reply.json(reply.toString());
                }
                int id = Integer.parseInt(hash(key).substring(0, 6), 16);
                JsonObject result = new JsonObject();
                result.addProperty("id", id);
                result.addProperty("title", "Try our next game");
                result.addProperty("content", "Install it and get " + (id % 90 + 10) + " gems.");
                result.addProperty("img", server.url() + "/promotion/" + id + ".png");
                result.addProperty("target_app_sign", "app.promoted." + id);
                result.addProperty("click_url", server.url() + "/promotion/" + id);
                result.addProperty("points", id % 90 + 10);
                result.addProperty("point_name", "gems");
                reply.addProperty("error", 0);
                reply.add("result", result);
            } else if (action.equals("close") || action.equals("ignore")) {
                if (action.equals("ignore")) dismissedForever.add(key);
                reply.addProperty("error", 0);
            } else {
                reply.addProperty("error", 2);
            }
            return StandInServer.Reply.json(reply.toString());
        });
        StandInServer.Handler upload = r -> {
            Map<String, String> p = fields(r);
            byte[] file = lastFile;
            String name = lastFileName;
            if (file == null || empty(p.get("g_id")) || empty(p.get("sign"))) return error(5000, "file, g_id and sign are required");
            // Kept where the SDK's URL builders (GPCStorageUpload) say it is served: by its upload time (the
            // request's timestamp, else now) in GMT-5, the game id and the file's name.
            long time = empty(p.get("timestamp")) ? System.currentTimeMillis() : Long.parseLong(p.get("timestamp")) * 1000;
            String gameId = p.get("g_id");
            String path;
            if (r.path.contains("/protracted/")) {
                if (GatewayAccountRoutes.userOfSso(p.get("sso_token")) == null) return error(401, "sso token is invalid");
                path = "/storage/protracted/" + gameId.substring(0, 4) + "/" + gameId + "/" + at(time, "yyyy/MMdd/HH") + "/" + name;
            } else {
                path = "/storage/data_" + p.getOrDefault("day", "1") + "days/" + at(time, "yyyyMMdd/HH") + "/" + gameId + "." + name;
            }
            stored.put(path, file);
            return ok(new com.google.gson.JsonPrimitive(server.url() + path));
        };
        server.route("/storage/game_storage/push", upload);
        server.route("/storage/game_storage/protracted/cdn/push", upload);
        server.routePrefix("/storage/", r -> {
            byte[] file = stored.get(r.path);
            return file == null ? StandInServer.Reply.json(404, "{}") : new StandInServer.Reply(200, "application/octet-stream", file);
        });
    }

    /** The time, in GMT-5, in the pattern's form. */
    private static String at(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT-5:00"));
        return format.format(new Date(millis));
    }

    private static JsonArray policies(StandInServer server) {
        JsonArray list = new JsonArray();
        for (String[] p : POLICIES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(p[0]));
            o.addProperty("title", p[1]);
            o.addProperty("type", Integer.parseInt(p[2]));
            o.addProperty("typeLabel", p[3]);
            o.addProperty("version", p[4]);
            o.addProperty("innerVersion", Integer.parseInt(p[0]) * 10);
            o.addProperty("showInSettingPage", 1);
            o.addProperty("url", server.url() + "/policy/" + p[0]);
            list.add(o);
        }
        return list;
    }

    /** CN or IN when the client's language tag names that country, else OTHER. */
    private static String region(StandInServer.Request r) {
        String lang = r.header("Accept-Language");
        if (lang != null) {
            String tag = lang.split(",")[0].trim().toUpperCase();
            if (tag.endsWith("-CN")) return "CN";
            if (tag.endsWith("-IN")) return "IN";
        }
        return "OTHER";
    }

    /** Texts are "translated" by tagging each with the target language; "l" names the source one. */
    private static StandInServer.Reply translate(Map<String, String> p) {
        String target = p.get("target");
        if (empty(target) || empty(p.get("texts"))) return error(5000, "target and texts are required");
        String source = empty(p.get("source")) ? "en" : p.get("source");
        JsonElement texts = JsonParser.parseString(p.get("texts"));
        JsonObject reply = new JsonObject();
        JsonArray array = texts.getAsJsonArray();
        boolean named = array.size() > 0 && array.get(0).isJsonObject();
        if (named) {
            JsonObject data = new JsonObject();
            for (JsonElement e : array) {
                for (Map.Entry<String, JsonElement> n : e.getAsJsonObject().entrySet()) {
                    data.add(n.getKey(), item(target, source, n.getValue().getAsString()));
                }
            }
            reply.add("data", data);
        } else {
            JsonArray data = new JsonArray();
            for (JsonElement e : array) data.add(item(target, source, e.isJsonNull() ? "" : e.getAsString()));
            reply.add("data", data);
        }
        return StandInServer.Reply.json(reply.toString());
    }

    private static JsonObject item(String target, String source, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("t", "[" + target + "] " + text);
        o.addProperty("l", source);
        return o;
    }

    private static volatile byte[] lastFile;
    private static volatile String lastFileName;

    /** Query, form, JSON and multipart fields; a multipart file part is kept as the last file. */
    private static Map<String, String> fields(StandInServer.Request r) {
        String ct = r.header("Content-Type");
        if (ct == null || !ct.startsWith("multipart/")) return params(r);
        Map<String, String> out = new LinkedHashMap<>(r.query);
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
                bytes.write(raw, 0, raw.length);
                lastFile = bytes.toByteArray();
                lastFileName = file.group(1);
                out.put(name.group(1), file.group(1));
            } else {
                out.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean hex32(String s) {
        return s != null && s.matches("[0-9a-fA-F]{32}");
    }
}
