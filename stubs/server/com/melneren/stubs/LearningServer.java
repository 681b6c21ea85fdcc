package com.melneren.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mobile.stubs.StubTls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in: the e-learning server that com.melneren calls, form posts to {@code <module>.do?method=X}
 * on any host and path prefix, answered from an in-memory store that starts from
 * learning-data.json; files under files/ are served by GET /files/name. It listens on
 * 127.0.0.1:80 and, with the run's TLS key, 127.0.0.1:443 (the hosts file points the code's
 * hosts there). Every method that gets a userId checks its tokenCode from the login. The calls
 * that came over plain http since the last start are kept, by module.method, under PLAIN.
 */
public final class LearningServer {
    private static final String RESET = "com.melneren.stubs.LearningServer.reset";
    public static final String PLAIN = "com.melneren.stubs.LearningServer.plain";
    private static final File HOME = new File("stubs/server/com/melneren/stubs");

    private JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    /** userId|examId|testId and userId|demandId|questionId to the answer given. */
    private final Map<String, String> answers = new HashMap<>();
    /** userId|examId to the papers handed in and the best mark. */
    private final Map<String, Integer> tries = new HashMap<>();
    private final Map<String, Double> marks = new HashMap<>();
    private final Set<String> submittedDemands = new HashSet<>();
    private final Set<String> plainCalls = new HashSet<>();
    private int nextId = 1;

    private LearningServer() {
    }

    /** Starts the server once in this JVM; a later call puts its store back to the data file. */
    public static synchronized void start() throws Exception {
        Object reset = System.getProperties().get(RESET);
        if (reset instanceof Runnable) {
            ((Runnable) reset).run();
            return;
        }
        LearningServer server = new LearningServer();
        server.reset();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(StubTls.context()));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", server::handle);
            s.start();
        }
        System.getProperties().put(RESET, (Runnable) server::reset);
        System.getProperties().put(PLAIN, server.plainCalls);
    }

    private synchronized void reset() {
        try (Reader in = new FileReader(new File(HOME, "learning-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        tokens.clear();
        answers.clear();
        tries.clear();
        marks.clear();
        submittedDemands.clear();
        plainCalls.clear();
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=UTF-8";
        int code = 200;
        if (path.startsWith("/files/") && new File(HOME, path).isFile()) {
            body = Files.readAllBytes(new File(HOME, path).toPath());
            type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png"
                    : path.endsWith(".html") ? "text/html" : "application/octet-stream";
        } else if (path.endsWith(".do")) {
            Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
            p.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String module = path.substring(path.lastIndexOf('/') + 1, path.length() - 3);
            String call = module + "." + p.get("method");
            JsonObject reply;
            synchronized (this) {
                if (!(exchange instanceof HttpsExchange)) {
                    plainCalls.add(call);
                }
                reply = answer(call, p);
            }
            if (reply == null) {
                code = 404;
                reply = fail("No such method");
            }
            body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        } else {
            code = 404;
            body = new Gson().toJson(fail("Not found")).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** Whether the dotted version the server has is above the app's (a missing or unreadable part counts as 0). */
    private static boolean newer(String server, String app) {
        String[] have = server.split("\\."), sent = String.valueOf(app).split("\\.");
        for (int i = 0; i < Math.max(have.length, sent.length); i++) {
            int order = Integer.compare(part(have, i), part(sent, i));
            if (order != 0) {
                return order > 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    private JsonObject answer(String call, Map<String, String> p) {
        switch (call) {
            case "login.doLogin":
                return login(p);
            case "login.doDealPassword":
                return resetPassword(p);
            case "login.doFindMyUpdate":
                JsonObject update = ok();
                String latest = data.get("latestVersion").getAsString();
                update.addProperty("download", newer(latest, p.get("version")) ? data.get("download").getAsString() : "");
                return update;
            case "lesson.doFindAllOpenLessons":
                return openLessons(p);
            default:
                break;
        }
        JsonObject user = p.containsKey("userId") ? find("users", "id", p.get("userId")) : null;
        if (user == null || !user.get("id").getAsString().equals(tokens.get(p.get("tokenCode")))) {
            return known(call) ? fail("Please log in again") : null;
        }
        String uid = user.get("id").getAsString();
        switch (call) {
            case "login.doUpdatePassword":
                return changePassword(user, p);
            case "login.doFindMyInfoById":
                return myInfo(uid);
            case "lesson.doFindLessonsByType":
                return lessonsByType(uid, p);
            case "lesson.doFindLessonInfoById":
                return lessonInfo(uid, p.get("lessonId"));
            case "lesson.selectLesson":
            case "lesson.backLesson":
                return choose(uid, p.get("lessonId"), call.endsWith("selectLesson"));
            case "lesson.doFindLessonResourcesByLessonId":
                return resources(p.get("lessonId"));
            case "exam.doFindExamIdByLessonId":
                return lessonExam(p.get("lessonId"));
            case "exam.doFindAllExams":
                return exams(uid, p);
            case "exam.doFindAllTestIdByExamId":
                return paper(p.get("examId"));
            case "exam.userSubmitTest":
                return answerQuestion(uid, p.get("examId"), p.get("testId"), p.get("answer"));
            case "exam.updateUserSubmitPaper":
                return handIn(user, p.get("examId"));
            case "bbs.doFindAllType":
                return page("typeList", data.getAsJsonArray("typeList"), p);
            case "bbs.doFindAllTheme":
                return themes(p);
            case "bbs.doFindThemeReply":
                return replies(p.get("themeId"), p);
            case "bbs.saveReply":
                return reply(uid, p.get("themeId"), p.get("replyRemark"));
            case "bbs.saveTheme":
                return ask(uid, p.get("categoryId"), p.get("themeName"), p.get("themeRemark"));
            case "demand.doFindUserDemandByUserId":
                return demands(uid);
            case "demand.doFindDemandInfo":
                return demandQuestions(p.get("demandId"));
            case "demand.submitTest":
                return answerSurvey(uid, p.get("demandId"), p.get("questionId"), p.get("answer"));
            case "demand.saveUserSubmitDemand":
                return submitDemand(uid, p.get("examId"));
            default:
                return null;
        }
    }

    private static boolean known(String call) {
        return call.matches("(login|lesson|exam|bbs|demand)\\.\\w+");
    }

    // ---- login ----

    private JsonObject login(Map<String, String> p) {
        JsonObject user = find("users", "userName", p.get("userName"));
        if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
            return fail("Wrong user name or password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("id").getAsString());
        JsonObject reply = ok();
        reply.addProperty("tokenCode", token);
        reply.add("userId", user.get("id"));
        return reply;
    }

    private JsonObject resetPassword(Map<String, String> p) {
        JsonObject user = find("users", "userName", p.get("regName"));
        if (user == null || !user.get("email").getAsString().equalsIgnoreCase(p.get("email"))) {
            return fail("The user name and e-mail do not match");
        }
        if (p.getOrDefault("newPassword", "").isEmpty()) {
            return fail("Please enter a new password");
        }
        user.addProperty("password", p.get("newPassword"));
        return ok("The password is reset");
    }

    private JsonObject changePassword(JsonObject user, Map<String, String> p) {
        if (!user.get("password").getAsString().equals(p.get("orgPassword"))) {
            return fail("The old password is wrong");
        }
        if (p.getOrDefault("newPassword", "").isEmpty()) {
            return fail("Please enter a new password");
        }
        user.addProperty("password", p.get("newPassword"));
        return ok("The password is changed");
    }

    /** Points: the user's points plus a tenth of each best exam mark; rank among all users by points. */
    private JsonObject myInfo(String uid) {
        double mine = points(uid);
        int rank = 1;
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (points(u.getAsJsonObject().get("id").getAsString()) > mine) {
                rank++;
            }
        }
        JsonObject reply = ok();
        reply.addProperty("integral", mine);
        reply.addProperty("ranking", rank);
        return reply;
    }

    private double points(String uid) {
        double points = find("users", "id", uid).get("integral").getAsDouble();
        for (Map.Entry<String, Double> mark : marks.entrySet()) {
            if (mark.getKey().startsWith(uid + "|")) {
                points += mark.getValue() / 10;
            }
        }
        return points;
    }

    // ---- lessons ----

    private JsonObject openLessons(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("lessons")) {
            JsonObject lesson = e.getAsJsonObject();
            String category = p.get("knowledgeId");
            if (category == null || category.equals(lesson.get("knowledgeId").getAsString())) {
                list.add(row(lesson));
            }
        }
        JsonObject reply = page("lessonList", list, p);
        reply.add("knowledgeList", data.getAsJsonArray("knowledgeList").deepCopy());
        return reply;
    }

    private static JsonObject row(JsonObject lesson) {
        JsonObject row = new JsonObject();
        for (String key : new String[] {"id", "lessonName", "lessonImg", "lessonHour", "lessonCode"}) {
            row.add(key, lesson.get(key));
        }
        return row;
    }

    /** type 0: the lessons the user chose; type 1: the lessons pushed to the user. */
    private JsonObject lessonsByType(String uid, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("lessons")) {
            JsonObject lesson = e.getAsJsonObject();
            boolean in = "1".equals(p.get("type")) ? lesson.getAsJsonArray("pushedTo").contains(new JsonPrimitive(uid))
                    : chosen(uid).contains(lesson.get("id"));
            if (in) {
                list.add(row(lesson));
            }
        }
        return page("lessonList", list, p);
    }

    private JsonArray chosen(String uid) {
        JsonObject chosen = data.getAsJsonObject("chosen");
        if (!chosen.has(uid)) {
            chosen.add(uid, new JsonArray());
        }
        return chosen.getAsJsonArray(uid);
    }

    private JsonObject lessonInfo(String uid, String lessonId) {
        JsonObject lesson = find("lessons", "id", lessonId);
        if (lesson == null) {
            return fail("No such course");
        }
        JsonObject reply = lesson.deepCopy();
        reply.remove("pushedTo");
        reply.remove("resourceList");
        reply.addProperty("status", "success");
        reply.addProperty("knowledgeName", find("knowledgeList", "id", lesson.get("knowledgeId").getAsString())
                .get("knowledgeName").getAsString());
        reply.addProperty("selectLessonId", chosen(uid).contains(lesson.get("id")) ? lessonId : "");
        Double mark = marks.get(uid + "|" + lesson.get("examId").getAsString());
        JsonObject exam = find("exams", "examId", lesson.get("examId").getAsString());
        reply.addProperty("completeStatus", mark != null && mark >= exam.get("passMark").getAsInt() ? 1 : 0);
        reply.addProperty("achievement", mark == null ? "" : String.valueOf(mark.intValue()));
        return reply;
    }

    private JsonObject choose(String uid, String lessonId, boolean select) {
        JsonObject lesson = find("lessons", "id", lessonId);
        if (lesson == null) {
            return fail("No such course");
        }
        JsonArray chosen = chosen(uid);
        if (chosen.contains(lesson.get("id")) == select) {
            return fail(select ? "The course is chosen already" : "The course is not chosen");
        }
        if (select) {
            chosen.add(lesson.get("id"));
        } else {
            chosen.remove(lesson.get("id"));
        }
        return ok();
    }

    private JsonObject resources(String lessonId) {
        JsonObject lesson = find("lessons", "id", lessonId);
        if (lesson == null) {
            return fail("No such course");
        }
        JsonObject reply = ok();
        reply.add("resourceList", lesson.getAsJsonArray("resourceList").deepCopy());
        return reply;
    }

    // ---- exams ----

    /** A course's exam with its questions; no testList when the course has no exam. */
    private JsonObject lessonExam(String lessonId) {
        JsonObject lesson = find("lessons", "id", lessonId);
        JsonObject exam = lesson == null ? null : find("exams", "examId", lesson.get("examId").getAsString());
        JsonObject reply = ok();
        if (exam != null) {
            reply.add("examId", exam.get("examId"));
            reply.add("testList", exam.getAsJsonArray("testList").deepCopy());
        }
        return reply;
    }

    /**
     * The exams with the user's part: joincount is the papers allowed, yetjoincount the papers
     * handed in, fullMark the user's best mark (0 before the first), which the list compares
     * with passMark.
     */
    private JsonObject exams(String uid, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("exams")) {
            JsonObject exam = e.getAsJsonObject().deepCopy();
            String key = uid + "|" + exam.get("examId").getAsString();
            exam.remove("testList");
            exam.addProperty("yetjoincount", tries.getOrDefault(key, 0));
            exam.addProperty("fullMark", marks.getOrDefault(key, 0.0));
            list.add(exam);
        }
        return page("examList", list, p);
    }

    private JsonObject paper(String examId) {
        JsonObject exam = find("exams", "examId", examId);
        if (exam == null) {
            return fail("No such exam");
        }
        JsonObject reply = ok();
        JsonArray tests = exam.getAsJsonArray("testList").deepCopy();
        for (JsonElement t : tests) {
            t.getAsJsonObject().addProperty("PAPER_ID", examId);
        }
        reply.add("testList", tests);
        return reply;
    }

    private JsonObject answerQuestion(String uid, String examId, String testId, String answer) {
        JsonObject exam = find("exams", "examId", examId);
        if (exam == null || find(exam.getAsJsonArray("testList"), "ID", testId) == null) {
            return fail("No such question");
        }
        answers.put(uid + "|" + examId + "|" + testId, answer);
        return ok();
    }

    /** Marks the paper: the SCORE of every question answered right; the best mark is kept. */
    private JsonObject handIn(JsonObject user, String examId) {
        JsonObject exam = find("exams", "examId", examId);
        if (exam == null) {
            return fail("No such exam");
        }
        String key = user.get("id").getAsString() + "|" + examId;
        int done = tries.getOrDefault(key, 0);
        if (done >= exam.get("joincount").getAsInt()) {
            return fail("No tries left");
        }
        double mark = 0;
        for (JsonElement t : exam.getAsJsonArray("testList")) {
            JsonObject test = t.getAsJsonObject();
            String given = answers.remove(key + "|" + test.get("ID").getAsString());
            if (test.get("SUCCESSANSWER").getAsString().equalsIgnoreCase(given)) {
                mark += test.get("SCORE").getAsDouble();
            }
        }
        tries.put(key, done + 1);
        marks.merge(key, mark, Math::max);
        JsonObject reply = ok();
        reply.addProperty("score", mark);
        return reply;
    }

    // ---- Q&A ----

    private JsonObject themes(Map<String, String> p) {
        JsonArray list = new JsonArray();
        JsonArray all = data.getAsJsonArray("themes");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject theme = all.get(i).getAsJsonObject();
            if (theme.get("categoryId").getAsString().equals(p.get("categoryId"))) {
                JsonObject row = new JsonObject();
                for (String key : new String[] {"ID", "NAME", "REMARK"}) {
                    row.add(key, theme.get(key));
                }
                JsonObject date = new JsonObject();
                date.add("time", theme.get("time"));
                row.add("CREATEDATE", date);
                list.add(row);
            }
        }
        return page("themeList", list, p);
    }

    private JsonObject replies(String themeId, Map<String, String> p) {
        JsonObject theme = find("themes", "ID", themeId);
        if (theme == null) {
            return fail("No such question");
        }
        JsonArray list = new JsonArray();
        for (JsonElement r : theme.getAsJsonArray("replies")) {
            JsonObject row = new JsonObject();
            row.addProperty("userName", userName(r.getAsJsonObject().get("userId").getAsString()));
            row.add("remark", r.getAsJsonObject().get("remark"));
            list.add(row);
        }
        JsonObject reply = page("themeReplyList", list, p);
        reply.addProperty("userName", userName(theme.get("userId").getAsString()));
        return reply;
    }

    private JsonObject reply(String uid, String themeId, String remark) {
        JsonObject theme = find("themes", "ID", themeId);
        if (theme == null) {
            return fail("No such question");
        }
        if (remark == null || remark.trim().isEmpty()) {
            return fail("Please enter a reply");
        }
        JsonObject r = new JsonObject();
        r.addProperty("userId", uid);
        r.addProperty("remark", remark);
        theme.getAsJsonArray("replies").add(r);
        return ok();
    }

    private JsonObject ask(String uid, String categoryId, String name, String remark) {
        if (find("typeList", "ID", categoryId) == null) {
            return fail("No such category");
        }
        if (name == null || name.trim().isEmpty()) {
            return fail("Please enter a title");
        }
        JsonObject theme = new JsonObject();
        theme.addProperty("ID", "t-new" + nextId++);
        theme.addProperty("categoryId", categoryId);
        theme.addProperty("userId", uid);
        theme.addProperty("NAME", name);
        theme.addProperty("REMARK", remark == null ? "" : remark);
        theme.addProperty("time", System.currentTimeMillis());
        theme.add("replies", new JsonArray());
        data.getAsJsonArray("themes").add(theme);
        return ok();
    }

    private String userName(String uid) {
        JsonObject user = find("users", "id", uid);
        return user == null ? "" : user.get("userName").getAsString();
    }

    // ---- questionnaires ----

    /** IS_SUBMIT "1" while open, "2" once handed in. */
    private JsonObject demands(String uid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("demands")) {
            JsonObject demand = e.getAsJsonObject().deepCopy();
            demand.remove("questions");
            demand.addProperty("IS_SUBMIT", submittedDemands.contains(uid + "|" + demand.get("demandId").getAsString()) ? "2" : "1");
            list.add(demand);
        }
        JsonObject reply = ok();
        reply.add("demandList", list);
        return reply;
    }

    private JsonObject demandQuestions(String demandId) {
        JsonObject demand = find("demands", "demandId", demandId);
        if (demand == null) {
            return fail("No such questionnaire");
        }
        JsonObject reply = ok();
        reply.add("demandList", demand.getAsJsonArray("questions").deepCopy());
        return reply;
    }

    private JsonObject answerSurvey(String uid, String demandId, String questionId, String answer) {
        JsonObject demand = find("demands", "demandId", demandId);
        if (demand == null || find(demand.getAsJsonArray("questions"), "id", questionId) == null) {
            return fail("No such question");
        }
        answers.put(uid + "|" + demandId + "|" + questionId, answer);
        return ok();
    }

    private JsonObject submitDemand(String uid, String demandId) {
        if (find("demands", "demandId", demandId) == null) {
            return fail("No such questionnaire");
        }
        submittedDemands.add(uid + "|" + demandId);
        return ok();
    }

    // ---- helpers ----

    /** The pageNo-th page (from 1) of pageSize rows (10 when not given). */
    private static JsonObject page(String key, JsonArray all, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
        int from = (Integer.parseInt(p.getOrDefault("pageNo", "1")) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, from); i < all.size() && i < from + size; i++) {
            rows.add(all.get(i).deepCopy());
        }
        JsonObject reply = ok();
        reply.add(key, rows);
        return reply;
    }

    private JsonObject find(String list, String key, String value) {
        return find(data.getAsJsonArray(list), key, value);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        return reply;
    }

    private static JsonObject ok(String msg) {
        JsonObject reply = ok();
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "fail");
        reply.addProperty("msg", msg);
        return reply;
    }
}
