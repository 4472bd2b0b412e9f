package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in for the boxing scorecard's outside hosts (part of the stand-in server, see
 * StandInServer): its API host (/scorecard-api/{env}/...: fight nights, a night's lobby, a fight
 * with its rounds, judges and fighters, the user's scorecard, votes) and its auth host
 * (/scorecard-auth/{env}/...: anonymous login, the live-update credentials); {env} is "dev" or
 * "prod". A user is known by the bearer token their login gave (one user per device id). Votes
 * are kept per fight, round and user; a round's fans' view is the share of users who gave it to
 * each fighter, a fight's the share who have each fighter ahead on their cards. Errors answer
 * {"message": ...} as the scorecard reads them. Seeded from scorecard.json, whose "iotendpoint"
 * names the live-update broker the credentials point at (the server starts it when it first hands
 * out the credentials, unless one runs already).
 * As the backend does, it publishes on a fight's topic ("/{env}/fights/{id}", both envs) a
 * message {"type": ..., "data": {...}}: "fans_view_changed" {round, fans_view} when a vote changes
 * a round's fans' view, and, by its own fight clock that starts when the scorecard is first
 * opened (the first request for fight nights, a lobby or a fight), for each live fight "round_ended" {round}, then "round_started" {round} of the next, and after the last
 * round "fight_finished" {winner_id, decision} (the judges' cards decide). A round lasts
 * "round_seconds" of scorecard.json, the rest between rounds a third of that (as 3 minutes to 1).
 */
class ScorecardRoutes {
    private final JsonObject seed;
    private final StandInServer server;
    private final Map<Integer, JsonObject> fighters = new HashMap<>();
    private final Map<Integer, JsonObject> fights = new LinkedHashMap<>();
    /** device id, then user id. */
    private final Map<String, Integer> users = new HashMap<>();
    /** token, then user id. */
    private final Map<String, Integer> tokens = new HashMap<>();
    /** fight id, then round, then user id, then the user's [A, B]. */
    private final Map<Integer, Map<Integer, Map<Integer, int[]>>> votes = new HashMap<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "scorecard-fight-clock");
        thread.setDaemon(true);
        return thread;
    });

    ScorecardRoutes(StandInServer server) {
        this.server = server;
        seed = server.seed("scorecard.json").getAsJsonObject();
        for (JsonElement fighter : seed.getAsJsonArray("fighters")) {
            fighters.put(fighter.getAsJsonObject().get("id").getAsInt(), fighter.getAsJsonObject());
        }
        for (JsonElement fight : seed.getAsJsonArray("fights")) {
            fights.put(fight.getAsJsonObject().get("id").getAsInt(), fight.getAsJsonObject());
        }
    }

    private boolean clockStarted;

    private synchronized void startClock() {
        if (!clockStarted) {
            clockStarted = true;
            for (JsonObject fight : fights.values()) {
                if ("live".equals(fight.get("status").getAsString())) {
                    nextTick(fight);
                }
            }
        }
    }

    void stop() {
        clock.shutdownNow();
    }

    /** Schedules the live fight's next step: the end of the round under way, else the next round's start. */
    private void nextTick(JsonObject fight) {
        long round = (long) (seed.get("round_seconds").getAsDouble() * 1000);
        boolean inRound = fight.get("current_round").getAsInt() > fight.get("rounds_fought").getAsInt();
        clock.schedule(() -> tick(fight), inRound ? round : round / 3, TimeUnit.MILLISECONDS);
    }

    private synchronized void tick(JsonObject fight) {
        int id = fight.get("id").getAsInt();
        int current = fight.get("current_round").getAsInt();
        JsonObject data = new JsonObject();
        if (current > fight.get("rounds_fought").getAsInt()) {
            fight.addProperty("rounds_fought", current);
            data.addProperty("round", current);
            publish(id, "round_ended", data);
            if (current >= fight.get("rounds_scheduled").getAsInt()) {
                finish(fight);
                return;
            }
        } else {
            fight.addProperty("current_round", current + 1);
            data.addProperty("round", current + 1);
            publish(id, "round_started", data);
        }
        nextTick(fight);
    }

    /** Ends the fight on the judges' cards: the fighter ahead on more cards wins on points, else a draw. */
    private void finish(JsonObject fight) {
        int[] cards = new int[2];
        JsonObject judgeScores = fight.getAsJsonObject("judge_scores");
        for (int j = 0; j < seed.getAsJsonArray("judges").size(); j++) {
            int[] total = new int[2];
            for (String round : judgeScores.keySet()) {
                JsonArray score = judgeScores.getAsJsonArray(round).get(j).getAsJsonArray();
                total[0] += score.get(0).getAsInt();
                total[1] += score.get(1).getAsInt();
            }
            cards[0] += total[0] > total[1] ? 1 : 0;
            cards[1] += total[1] > total[0] ? 1 : 0;
        }
        fight.addProperty("status", "finished");
        fight.addProperty("decision", cards[0] == cards[1] ? "draw" : "points");
        fight.add("winner_id", cards[0] == cards[1] ? null : fight.get(cards[0] > cards[1] ? "fighter1_id" : "fighter2_id"));
        JsonObject data = new JsonObject();
        data.add("winner_id", fight.get("winner_id"));
        data.add("decision", fight.get("decision"));
        publish(fight.get("id").getAsInt(), "fight_finished", data);
    }

    /** Publishes {"type": type, "data": data} on the fight's topics, when a broker runs. */
    private static void publish(int fight, String type, JsonObject data) {
        IotBrokerStandIn broker = IotBrokerStandIn.running();
        if (broker == null) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("data", data);
        for (String env : new String[]{"dev", "prod"}) {
            broker.publish("/" + env + "/fights/" + fight, message.toString());
        }
    }

    void register() {
        server.route("GET", "/scorecard-api/{env}/fightnights", this::fightNights);
        server.route("GET", "/scorecard-api/{env}/lobby", this::lobby);
        server.route("GET", "/scorecard-api/{env}/fights/{id}", this::fight);
        server.route("GET", "/scorecard-api/{env}/fights/{id}/scorecard", this::scorecard);
        server.route("POST", "/scorecard-api/{env}/fights/{id}/vote", this::vote);
        server.route("POST", "/scorecard-auth/{env}/anonymousLogin", this::anonymousLogin);
        server.route("GET", "/scorecard-auth/{env}/credentials", this::credentials);
    }

    private static Reply message(int status, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return new Reply(status, body);
    }

    private static boolean knownEnv(Request request) {
        return "dev".equals(request.param("env")) || "prod".equals(request.param("env"));
    }

    /** The user the bearer token names, or null. */
    private synchronized Integer user(Request request) {
        String auth = request.headers.getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
    }

    private JsonObject fightOf(Request request) {
        try {
            return fights.get(Integer.parseInt(request.param("id")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Reply fightNights(Request request) {
        startClock();
        if (!knownEnv(request)) {
            return message(404, "Unknown environment " + request.param("env"));
        }
        JsonObject body = new JsonObject();
        body.add("fightnights", seed.getAsJsonArray("fightnights"));
        return Reply.ok(body);
    }

    /** The night's fights, flattened with both fighters' names and records and the fans' view. */
    private synchronized Reply lobby(Request request) {
        startClock();
        if (!knownEnv(request)) {
            return message(404, "Unknown environment " + request.param("env"));
        }
        JsonArray list = new JsonArray();
        for (JsonObject fight : fights.values()) {
            if (!fight.get("fightnight_id").getAsString().equals(request.query("fightnight_id"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "decision", "status", "venue", "fightnight_id", "fighter1_id",
                    "fighter2_id", "rounds_fought", "rounds_scheduled", "winner_id", "fight_date", "weight_class"}) {
                row.add(key, fight.get(key));
            }
            for (String side : new String[]{"fighter1", "fighter2"}) {
                JsonObject fighter = fighters.get(fight.get(side + "_id").getAsInt());
                for (String key : new String[]{"firstname", "lastname", "won", "drawn", "lost"}) {
                    row.add(side + "_" + key, fighter.get(key));
                }
            }
            row.add("fans_view", fightFansView(fight.get("id").getAsInt()));
            list.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("fights", list);
        return Reply.ok(body);
    }

    /** The fight with both fighters, the judges and each scheduled round (judges' scores, fans' view). */
    private synchronized Reply fight(Request request) {
        startClock();
        JsonObject fight = fightOf(request);
        if (!knownEnv(request) || fight == null) {
            return message(404, "No fight " + request.param("id"));
        }
        int id = fight.get("id").getAsInt();
        JsonObject body = new JsonObject();
        for (String key : new String[]{"id", "status", "decision", "fight_date", "weight_class", "rounds_scheduled",
                "current_round", "rounds_fought", "winner_id"}) {
            body.add(key, fight.get(key));
        }
        body.add("fighter1", fighters.get(fight.get("fighter1_id").getAsInt()));
        body.add("fighter2", fighters.get(fight.get("fighter2_id").getAsInt()));
        JsonArray judges = seed.getAsJsonArray("judges");
        body.add("judges", judges);
        JsonArray rounds = new JsonArray();
        // every scheduled round, as the scorecard lets each be scored (later ones without judges' scores yet)
        int last = fight.get("rounds_scheduled").getAsInt();
        JsonObject judgeScores = fight.getAsJsonObject("judge_scores");
        for (int r = 1; r <= last; r++) {
            JsonObject round = new JsonObject();
            round.addProperty("round", r);
            JsonArray scores = new JsonArray();
            JsonArray given = judgeScores.has(String.valueOf(r)) ? judgeScores.getAsJsonArray(String.valueOf(r)) : new JsonArray();
            for (int j = 0; j < given.size(); j++) {
                JsonObject score = new JsonObject();
                score.add("judge_id", judges.get(j).getAsJsonObject().get("id"));
                score.add("score", given.get(j));
                scores.add(score);
            }
            round.add("scores", scores);
            round.add("fans_view", roundFansView(id, r));
            rounds.add(round);
        }
        body.add("rounds", rounds);
        return Reply.ok(body);
    }

    /** The user's own scores for the fight, round by round; 404 until they have voted. */
    private synchronized Reply scorecard(Request request) {
        JsonObject fight = fightOf(request);
        if (!knownEnv(request) || fight == null) {
            return message(404, "No fight " + request.param("id"));
        }
        Integer user = user(request);
        if (user == null) {
            return message(401, "Not logged in");
        }
        int id = fight.get("id").getAsInt();
        JsonArray scores = new JsonArray();
        for (Map.Entry<Integer, Map<Integer, int[]>> round : new TreeMap<>(votes.getOrDefault(id, new HashMap<>())).entrySet()) {
            int[] vote = round.getValue().get(user);
            if (vote != null) {
                JsonObject score = new JsonObject();
                score.addProperty("round", round.getKey());
                score.add("score", pair(vote[0], vote[1]));
                scores.add(score);
            }
        }
        if (scores.size() == 0) {
            return message(404, "No scorecard yet");
        }
        JsonObject body = new JsonObject();
        body.addProperty("id", id * 100000 + user);
        body.add("scores", scores);
        body.addProperty("fight_id", id);
        return Reply.ok(body);
    }

    /** Keeps (or replaces) the user's score for a round and answers the round's fans' view. */
    private synchronized Reply vote(Request request) {
        JsonObject fight = fightOf(request);
        if (!knownEnv(request) || fight == null) {
            return message(404, "No fight " + request.param("id"));
        }
        Integer user = user(request);
        if (user == null) {
            return message(401, "Not logged in");
        }
        int id = fight.get("id").getAsInt();
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        int round = body.has("round") ? body.get("round").getAsInt() : 0;
        JsonArray prediction = body.has("prediction") ? body.getAsJsonArray("prediction") : new JsonArray();
        if (!body.has("fight_id") || body.get("fight_id").getAsInt() != id) {
            return message(400, "The vote is for another fight");
        }
        if (round < 1 || round > fight.get("rounds_scheduled").getAsInt()) {
            return message(400, "Round " + round + " is not in this fight");
        }
        if (prediction.size() != 2 || !inRange(prediction.get(0).getAsInt()) || !inRange(prediction.get(1).getAsInt())) {
            return message(400, "A score is two points from 0 to 10");
        }
        JsonArray before = roundFansView(id, round);
        votes.computeIfAbsent(id, k -> new HashMap<>()).computeIfAbsent(round, k -> new LinkedHashMap<>())
                .put(user, new int[]{prediction.get(0).getAsInt(), prediction.get(1).getAsInt()});
        JsonObject reply = new JsonObject();
        reply.add("fans_view", roundFansView(id, round));
        if (!before.equals(reply.get("fans_view"))) {
            JsonObject data = new JsonObject();
            data.addProperty("round", round);
            data.add("fans_view", reply.get("fans_view"));
            publish(id, "fans_view_changed", data);
        }
        return Reply.ok(reply);
    }

    private static boolean inRange(int points) {
        return points >= 0 && points <= 10;
    }

    /** One user per device id; each login gives a new token. */
    private synchronized Reply anonymousLogin(Request request) {
        if (!knownEnv(request)) {
            return message(404, "Unknown environment " + request.param("env"));
        }
        JsonObject body = JsonParser.parseString(request.body.isEmpty() ? "{}" : request.body).getAsJsonObject();
        String device = body.has("deviceid") && !body.get("deviceid").isJsonNull() ? body.get("deviceid").getAsString() : "";
        if (device.isEmpty()) {
            return message(400, "deviceid is required");
        }
        Integer user = users.computeIfAbsent(device, d -> 1001 + users.size());
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "OK");
        reply.addProperty("token", token);
        reply.addProperty("userId", user);
        return Reply.ok(reply);
    }

    /** The live-update broker's address with keys of the user's own. */
    private Reply credentials(Request request) {
        Integer user = user(request);
        if (!knownEnv(request)) {
            return message(404, "Unknown environment " + request.param("env"));
        }
        if (user == null) {
            return message(401, "Not logged in");
        }
        try {
            server.broker();
        } catch (Exception e) {
            return message(503, "Live updates are not available: " + e);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("iotaccesskey", "AKIASTANDIN" + user);
        reply.addProperty("iotsecretkey", UUID.nameUUIDFromBytes(("scorecard-" + user).getBytes()).toString());
        reply.add("iotendpoint", seed.get("iotendpoint"));
        return Reply.ok(reply);
    }

    private static JsonArray pair(int a, int b) {
        JsonArray array = new JsonArray();
        array.add(a);
        array.add(b);
        return array;
    }

    /** [% who gave the round to A, % who gave it to B]; the rest scored it even. */
    private JsonArray roundFansView(int fight, int round) {
        Map<Integer, int[]> given = votes.getOrDefault(fight, new HashMap<>()).getOrDefault(round, new HashMap<>());
        int a = 0;
        int b = 0;
        for (int[] vote : given.values()) {
            a += vote[0] > vote[1] ? 1 : 0;
            b += vote[1] > vote[0] ? 1 : 0;
        }
        return given.isEmpty() ? pair(0, 0) : pair(Math.round(100f * a / given.size()), Math.round(100f * b / given.size()));
    }

    /** [% of users with A ahead on their card, % with B ahead]; the rest have it even. */
    private JsonArray fightFansView(int fight) {
        Map<Integer, int[]> totals = new HashMap<>();
        for (Map<Integer, int[]> round : votes.getOrDefault(fight, new HashMap<>()).values()) {
            for (Map.Entry<Integer, int[]> vote : round.entrySet()) {
                int[] total = totals.computeIfAbsent(vote.getKey(), k -> new int[2]);
                total[0] += vote.getValue()[0];
                total[1] += vote.getValue()[1];
            }
        }
        int a = 0;
        int b = 0;
        for (int[] total : totals.values()) {
            a += total[0] > total[1] ? 1 : 0;
            b += total[1] > total[0] ? 1 : 0;
        }
        return totals.isEmpty() ? pair(0, 0) : pair(Math.round(100f * a / totals.size()), Math.round(100f * b / totals.size()));
    }
}
