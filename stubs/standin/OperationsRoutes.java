/*
 * Stand-in for the operations SDK's servers: the game-storage image upload, the storage service
 * (direct upload and multipart create/upload/complete/abort), chunked video uploads, the
 * customer-service, live-chat and community upload tokens, and the prime-membership user index.
 * Answers are general responses ({"error":{"code":..},"data":..}) made from what the request sent;
 * stored files live in memory.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OperationsRoutes implements StandInServer.Routes {
    /** Path of chunked video uploads that a page hands to the upload widget. */
    public static final String VIDEO_UPLOAD = "/game-storage/api/c/video/v1/upload";

    /** Upload tokens given out, with the user they were given to. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Files stored, by key. */
    public static final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    /** Open multipart uploads: parts by number. */
    private static final Map<String, Map<Integer, byte[]>> multiparts = new ConcurrentHashMap<>();
    /** Chunked uploads in progress, by upload token. */
    private static final Map<String, Map<Integer, byte[]>> chunks = new ConcurrentHashMap<>();
    /** Prime users (others are not prime), set by a test's own call. */
    public static final Map<String, Boolean> primeUsers = new ConcurrentHashMap<>();

    @Override
    public void register(StandInServer server) {
        server.route("/game-storage/api/c/image/v1/upload", req -> {
            Multipart form = Multipart.parse(req);
            if (form == null || form.file == null) return error(400, "no file");
            if (form.fields.getOrDefault("sso_token", "").isEmpty()) return error(401, "sso_token missing");
            String key = md5(form.file);
            stored.put(key, form.file);
            return ok("{\"url\":\"" + server.url() + "/game-storage/img/" + key + ".jpeg\",\"size\":" + form.file.length
                    + ",\"usage\":\"" + form.fields.getOrDefault("usage", "") + "\"}");
        });
        server.route(VIDEO_UPLOAD, req -> {
            Multipart form = Multipart.parse(req);
            if (form == null || form.file == null) return error(400, "no chunk");
            String token = form.fields.getOrDefault("upload_token", "");
            if (token.isEmpty()) return error(401, "upload_token missing");
            int chunk = Integer.parseInt(form.fields.getOrDefault("chunk", "0"));
            int total = Integer.parseInt(form.fields.getOrDefault("chunks", "1"));
            Map<Integer, byte[]> parts = chunks.computeIfAbsent(token, k -> new ConcurrentHashMap<>());
            parts.put(chunk, form.file);
            boolean done = parts.size() == total;
            String url = "";
            if (done) {
                byte[] all = join(parts, total);
                String key = md5(all);
                stored.put(key, all);
                chunks.remove(token);
                url = server.url() + "/game-storage/video/" + key;
            }
            return ok("{\"index\":" + chunk + ",\"message\":\"" + url + "\",\"chunks_done\":" + done + "}");
        });
        for (String path : new String[]{"/cs/ticket/upload-token", "/cs/livechat/upload_token", "/social/community/upload_token"}) {
            server.route(path, req -> {
                String sso = req.header("sso_token");
                if (sso == null || sso.isEmpty()) return error(401, "sso_token missing");
                String user = req.form().getOrDefault("user_id", "");
                String token = md5((path + "|" + user + "|" + sso + "|" + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
                tokens.put(token, user);
                return ok("{\"token\":\"" + token + "\"}");
            });
        }
        server.route("/storage/api/v1/upload", req -> {
            Multipart form = Multipart.parse(req);
            if (form == null || form.file == null) return error(400, "no file");
            if (!tokens.containsKey(form.fields.getOrDefault("token", ""))) return error(403, "bad token");
            String key = form.fields.getOrDefault("path", "") + "/" + md5(form.file);
            stored.put(key, form.file);
            return ok("{\"url\":\"" + server.url() + "/storage/files/" + key + "\"}");
        });
        server.route("/storage/api/v1/multipart/create", req -> {
            Map<String, String> form = req.form();
            if (!tokens.containsKey(form.getOrDefault("token", ""))) return error(403, "bad token");
            String id = md5((form.get("token") + "|" + form.get("name") + "|" + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
            multiparts.put(id, new ConcurrentHashMap<>());
            return ok("{\"upload_id\":\"" + id + "\",\"key\":\"" + form.getOrDefault("path", "") + "/" + form.getOrDefault("name", "") + "\"}");
        });
        server.route("/storage/api/v1/multipart/upload", req -> {
            Multipart form = Multipart.parse(req);
            if (form == null || form.file == null) return error(400, "no part");
            Map<Integer, byte[]> parts = multiparts.get(form.fields.getOrDefault("upload_id", ""));
            if (parts == null) return error(404, "no such upload");
            int number = Integer.parseInt(form.fields.getOrDefault("part_number", "0"));
            parts.put(number, form.file);
            return ok("{\"etag\":\"" + md5(form.file) + "\"}");
        });
        server.route("/storage/api/v1/multipart/complete", req -> {
            Map<String, String> form = req.form();
            Map<Integer, byte[]> parts = multiparts.remove(form.getOrDefault("upload_id", ""));
            if (parts == null) return error(404, "no such upload");
            com.google.gson.JsonArray list = com.google.gson.JsonParser.parseString(form.getOrDefault("parts", "[]")).getAsJsonArray();
            for (com.google.gson.JsonElement e : list) {
                int n = e.getAsJsonObject().get("part_number").getAsInt();
                byte[] part = parts.get(n);
                if (part == null || !md5(part).equals(e.getAsJsonObject().get("etag").getAsString())) return error(409, "part " + n + " differs");
            }
            byte[] all = join(parts, parts.size() + 1);
            String key = md5(all);
            stored.put(key, all);
            return ok("{\"url\":\"" + server.url() + "/storage/files/" + key + "\"}");
        });
        server.route("/storage/api/v1/multipart/abort", req -> {
            multiparts.remove(req.form().getOrDefault("upload_id", ""));
            return ok("{}");
        });
        server.route("/ums/prime/client/user/index", req -> {
            String sso = req.query.getOrDefault("sso_token", "");
            if (sso.isEmpty()) return error(401, "sso_token missing");
            boolean prime = primeUsers.getOrDefault(sso, false);
            return ok("{\"is_prime\":" + (prime ? 1 : 0) + ",\"show_entry\":" + (prime ? 1 : 0)
                    + ",\"cache_ttl\":300,\"notice\":{\"show_notice\":" + (prime ? 1 : 0) + ",\"status\":1}}");
        });
    }

    private static byte[] join(Map<Integer, byte[]> parts, int upTo) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i <= upTo; i++) {
            byte[] p = parts.get(i);
            if (p != null) out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    static StandInServer.Reply ok(String data) {
        return StandInServer.Reply.json("{\"error\":{\"code\":0,\"message\":\"\"},\"data\":" + data + "}");
    }

    static StandInServer.Reply error(int code, String message) {
        return StandInServer.Reply.json("{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\"},\"data\":null}");
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A multipart/form-data body: its text fields and the (one) file part. */
    static final class Multipart {
        final Map<String, String> fields = new LinkedHashMap<>();
        byte[] file;
        String fileName;

        static Multipart parse(StandInServer.Request req) {
            String type = req.header("Content-Type");
            if (type == null || !type.contains("boundary=")) return null;
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
            byte[] body = req.body;
            byte[] delimiter = boundary.getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> marks = new ArrayList<>();
            for (int i = 0; i + delimiter.length <= body.length; i++) {
                boolean match = true;
                for (int j = 0; j < delimiter.length && match; j++) match = body[i + j] == delimiter[j];
                if (match) {
                    marks.add(i);
                    i += delimiter.length - 1;
                }
            }
            Multipart out = new Multipart();
            for (int m = 0; m + 1 < marks.size(); m++) {
                int start = marks.get(m) + delimiter.length + 2;
                int end = marks.get(m + 1) - 2;
                if (end <= start) continue;
                String head = new String(body, start, Math.min(1024, end - start), StandardCharsets.ISO_8859_1);
                int split = head.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = head.substring(0, split);
                int dataStart = start + split + 4;
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, end));
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    out.file = data;
                    out.fileName = fileName;
                } else if (name != null) {
                    out.fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            return out;
        }

        private static String attribute(String headers, String key) {
            String needle = key + "=\"";
            int at = headers.indexOf(";" + needle);
            if (at < 0) at = headers.indexOf("; " + needle);
            if (at < 0) return null;
            int from = headers.indexOf(needle, at) + needle.length();
            int to = headers.indexOf('"', from);
            return to < 0 ? null : headers.substring(from, to);
        }
    }
}
