/*
 * Stand-in server paths of the SDK's push-device service (/common/push/...) on the API gateway, and of
 * the event stream (Kinesis PutRecords); see StandInServer. Registrations are kept per game, user and
 * push type; event records are kept per stream.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class PushEventRoutes implements StandInServer.Routes {
    private static final Map<String, String> registrations = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, List<String>> streams = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final AtomicLong sequence = new AtomicLong();

    @Override
    public void register(StandInServer server) {
        server.route("/common/push/register_device", PushEventRoutes::registerDevice);
        server.route("/common/push/unregister_device", PushEventRoutes::unregisterDevice);
        server.route("/common/push/set_msg_opened", PushEventRoutes::setMessageOpened);
        server.route("/", PushEventRoutes::putRecords);
    }

    /** The registration token kept for this game, user and push type, or null. */
    public static String registration(String gameId, String userId, String type) {
        return registrations.get(gameId + "/" + userId + "/" + type);
    }

    /** The records (decoded) that the stream has taken so far. */
    public static List<String> records(String streamName) {
        synchronized (streams) {
            List<String> r = streams.get(streamName);
            return r == null ? new ArrayList<>() : new ArrayList<>(r);
        }
    }

    private static StandInServer.Reply answer(int code, String message, JsonObject data) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        body.add("data", data == null ? new JsonObject() : data);
        return StandInServer.Reply.json(body.toString());
    }

    private static String missing(Map<String, String> form, String... names) {
        for (String n : names) if (form.get(n) == null || form.get(n).isEmpty()) return n;
        return null;
    }

    private static StandInServer.Reply registerDevice(StandInServer.Request request) {
        if (!"POST".equals(request.method)) return StandInServer.Reply.json(405, "{\"error\":\"POST only\"}");
        Map<String, String> form = request.form();
        String absent = missing(form, "g_id", "user_id", "d_type", "d_regid");
        if (absent != null) return StandInServer.Reply.json(400, "{\"error\":{\"code\":400,\"message\":\"" + absent + " is required\"}}");
        String key = form.get("g_id") + "/" + form.get("user_id") + "/" + form.get("d_type");
        String old = form.get("d_old_regid");
        String previous = registrations.put(key, form.get("d_regid"));
        JsonObject data = new JsonObject();
        data.addProperty("d_regid", form.get("d_regid"));
        data.addProperty("replaced", previous != null && (old == null || old.equals(previous)) ? previous : "");
        return answer(0, "", data);
    }

    private static StandInServer.Reply unregisterDevice(StandInServer.Request request) {
        if (!"POST".equals(request.method)) return StandInServer.Reply.json(405, "{\"error\":\"POST only\"}");
        Map<String, String> form = request.form();
        String absent = missing(form, "g_id", "d_regid");
        if (absent != null) return StandInServer.Reply.json(400, "{\"error\":{\"code\":400,\"message\":\"" + absent + " is required\"}}");
        int removed = 0;
        synchronized (registrations) {
            for (Map.Entry<String, String> e : new ArrayList<>(registrations.entrySet())) {
                if (e.getKey().startsWith(form.get("g_id") + "/") && e.getValue().equals(form.get("d_regid"))) {
                    registrations.remove(e.getKey());
                    removed++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("removed", removed);
        return removed > 0 ? answer(0, "", data) : answer(211104, "device is not registered", data);
    }

    private static StandInServer.Reply setMessageOpened(StandInServer.Request request) {
        if (!"POST".equals(request.method)) return StandInServer.Reply.json(405, "{\"error\":\"POST only\"}");
        Map<String, String> form = request.form();
        String absent = missing(form, "qid", "q_status");
        if (absent != null) return answer(400, absent + " is required", null);
        String state = form.get("q_status");
        if (!state.equals("2") && !state.equals("3") && !state.equals("5")) return answer(211201, "unknown state " + state, null);
        JsonObject data = new JsonObject();
        data.addProperty("qid", form.get("qid"));
        data.addProperty("q_status", state);
        return answer(0, "", data);
    }

    private static StandInServer.Reply putRecords(StandInServer.Request request) {
        if (!"POST".equals(request.method) || !"Kinesis_20131202.PutRecords".equals(request.header("X-Amz-Target"))) {
            return StandInServer.Reply.json(404, "{\"error\":\"not found\"}");
        }
        String auth = request.header("Authorization");
        // Only the form of the header is checked here: the SigV4 signature is never verified,
        // unlike Kinesis, which rejects a request whose signature does not match.
        if (auth == null || !auth.startsWith("AWS4-HMAC-SHA256 Credential=") || request.header("X-Amz-Date") == null) {
            return StandInServer.Reply.json(400, "{\"__type\":\"MissingAuthenticationTokenException\"}");
        }
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        JsonElement name = body.get("StreamName");
        JsonElement records = body.get("Records");
        if (name == null || name.getAsString().isEmpty() || records == null || !records.isJsonArray()) {
            return StandInServer.Reply.json(400, "{\"__type\":\"ValidationException\"}");
        }
        List<String> taken = new ArrayList<>();
        JsonArray results = new JsonArray();
        for (JsonElement r : records.getAsJsonArray()) {
            JsonObject record = r.getAsJsonObject();
            taken.add(new String(Base64.getDecoder().decode(record.get("Data").getAsString()), StandardCharsets.UTF_8));
            JsonObject result = new JsonObject();
            // Sequence numbers here come from one counter, starting at 1 and shared by all
            // streams, unlike Kinesis, which sets them per shard.
            result.addProperty("SequenceNumber", Long.toString(sequence.incrementAndGet()));
            // The shard comes from Java's String hash modulo 4, so this stub always behaves as
            // four shards, whereas Kinesis maps the MD5 hash of the partition key onto each
            // shard's hash-key range.
            result.addProperty("ShardId", "shardId-" + String.format("%012d", Math.abs(record.get("PartitionKey").getAsString().hashCode()) % 4));
            results.add(result);
        }
        // Any stream name is accepted, and its list is made on first use, whereas Kinesis answers
        // ResourceNotFoundException for a stream that does not exist.
        streams.computeIfAbsent(name.getAsString(), k -> Collections.synchronizedList(new ArrayList<>())).addAll(taken);
        JsonObject answer = new JsonObject();
        // No record ever fails in this stub; Kinesis can report failed records, each with an
        // ErrorCode, for example when a shard is throttled.
        answer.addProperty("FailedRecordCount", 0);
        answer.add("Records", results);
        return StandInServer.Reply.json(answer.toString()).header("Content-Type", "application/x-amz-json-1.1");
    }
}
