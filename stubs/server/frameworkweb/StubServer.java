/*
 * Stand-in for the school's web service "framework-web", which can't be had here: a small JDK
 * HttpServer on a loopback port that answers every path the app calls. Its records come from a
 * data file (stubs/server/data.json by default); what the app writes is kept in memory and read
 * back by later calls.
 *
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=frameworkweb.StubServer -Dexec.classpathScope=test [-Dexec.args="PORT DATAFILE"]
 */
package frameworkweb;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    public static final String CONTEXT = "/framework-web";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private JsonObject data;

    private StubServer(int port, File dataFile) throws IOException {
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(CONTEXT + "/", this::handle);
        server.start();
    }

    public static StubServer start(int port, File dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    /** Replaces all records, written ones included, with those of the data file. */
    public synchronized void load(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A list of records as kept now (what the app has written included), for a run to read back. */
    public synchronized JsonArray records(String name) {
        return data.getAsJsonArray(name).deepCopy();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        StubServer s = start(port, file);
        System.out.println("framework-web stand-in at " + s.getUrl() + " (data " + file + ")");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + CONTEXT;
        byte[] body;
        String type = "application/json;charset=UTF-8";
        try {
            if (path.equals("/drivingCheat/article")) {
                body = article(p.get("id")).getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=UTF-8";
            } else {
                JsonObject answer = answer(path, p, base);
                if (answer == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            body = GSON.toJson(fail("请求参数错误：" + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private JsonObject answer(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/weixinUser/saveUser": {
                JsonObject s = studentByIdNumber(p.get("idNumber"));
                if (s == null) return fail("平台没有该学员信息");
                s.addProperty("weixinNum", p.get("weixinNum"));
                return ok("student", s.get("student"));
            }
            case "/dsBuBsMobil/findSubStatusByStudentId": {
                JsonObject s = student(p.get("id"));
                if (s == null) return fail("无该学员");
                JsonObject st = s.getAsJsonObject("subStatus");
                JsonObject r = ok("subStatus", st);
                r.addProperty("pvOne", ratio(st, "subjectOneThFinishtime", "subjectOneRequiredTime"));
                r.addProperty("pvTwoTh", ratio(st, "subjectTwoThFinishtime", "subjectTwoThRequiredTime"));
                r.addProperty("pvTwoOp", ratio(st, "subjectTwoOpFinishtime", "subjectTwoOpRequiredTime"));
                r.addProperty("pvThrTh", ratio(st, "subjectThrThFinishtime", "subjectThrThRequiredTime"));
                r.addProperty("pvThrOp", ratio(st, "subjectThrOpFinishtime", "subjectThrOpRequiredTime"));
                return r;
            }
            case "/dsBuBsMobil/getStudyRecord": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject r : objects(data.getAsJsonArray("studyRecords")))
                    if (r.get("studentId").getAsString().equals(p.get("id"))) rows.add(r);
                rows.sort((a, b) -> a.get("beginTime").getAsString().compareTo(b.get("beginTime").getAsString()));
                return ok("data", GSON.toJsonTree(rows));
            }
            case "/dsBuBsMobil/getStuImgForMobile": {
                JsonObject s = student(p.get("stuId"));
                return s == null || !s.has("photo") ? fail("无照片") : ok("data", bytesText(s.get("photo").getAsString()));
            }
            case "/dsBuBsMobil/getCoach": {
                JsonObject s = student(p.get("studentId"));
                JsonElement coachId = s == null ? null : s.getAsJsonObject("coaches").get(p.get("subjectType"));
                JsonObject coach = coachId == null ? null : coach(coachId.getAsString());
                return coach == null ? fail("该学员该科目没有教练员") : ok("data", coach.get("coach"));
            }
            case "/mobileComments/getAvgCommentsGradeByDsId": {
                List<JsonObject> list = comments(p.get("dsId"));
                double sum = 0;
                for (JsonObject c : list) sum += c.get("commentsGrade").getAsDouble();
                JsonObject avg = new JsonObject();
                avg.addProperty("AVG", list.isEmpty() ? 0 : sum / list.size());
                avg.addProperty("CNT", list.size());
                JsonArray arr = new JsonArray();
                arr.add(avg);
                return ok("data", arr);
            }
            case "/mobileComments/save": {
                JsonObject c = new JsonObject();
                c.addProperty("studentId", Integer.parseInt(p.get("studentId")));
                c.addProperty("relevanceId", Integer.parseInt(p.get("relevanceId")));
                c.addProperty("commentsType", p.get("commentsType"));
                c.addProperty("commentsContent", p.get("commentsContent"));
                c.addProperty("gradeService", Float.parseFloat(p.get("gradeService")));
                c.addProperty("gradeQuality", Float.parseFloat(p.get("gradeQuality")));
                c.addProperty("gradeMoral", Float.parseFloat(p.get("gradeMoral")));
                c.addProperty("commentsGrade", Float.parseFloat(p.get("commentsGrade")));
                c.addProperty("commentsDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                data.getAsJsonArray("comments").add(c);
                return ok("msg", "评价成功");
            }
            case "/mobileComments/getCommentsLists": {
                List<JsonObject> list = comments(p.get("relevanceId"));
                int size = Integer.parseInt(p.get("pageSize")), from = (Integer.parseInt(p.get("pageNo")) - 1) * size;
                JsonObject page = new JsonObject();
                page.addProperty("total", list.size());
                page.add("rows", GSON.toJsonTree(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))));
                return ok("data", page);
            }
            case "/mobileComments/getCoachImgForMobile": {
                JsonObject coach = coach(p.get("coachId"));
                return coach == null || !coach.has("photo") ? fail("无照片") : ok("data", bytesText(coach.get("photo").getAsString()));
            }
            case "/mobileSuggest/save":
                return store("suggestions", p, "意见已收到，谢谢");
            case "/mobileComplaint/save":
                return store("complaints", p, "申诉已提交");
            case "/drivingCheat/getDrivingCheatByParentId": {
                JsonArray list = new JsonArray();
                JsonArray topic = data.getAsJsonObject("articles").getAsJsonArray(p.get("parentId"));
                if (topic == null) return fail("无该主题");
                for (int i = 0; i < topic.size(); i++) {
                    JsonObject a = new JsonObject();
                    a.addProperty("title", topic.get(i).getAsJsonObject().get("title").getAsString());
                    a.addProperty("url", base + "/drivingCheat/article?id=" + p.get("parentId") + "-" + i);
                    list.add(a);
                }
                return ok("data", list);
            }
            case "/login": {
                for (JsonObject s : objects(data.getAsJsonArray("schools")))
                    if (s.has("username") && s.get("username").getAsString().equals(p.get("username"))
                            && s.get("password").getAsString().equals(p.get("password")))
                        return ok("driverSchool", s.get("driverSchool"));
                return fail("用户名或密码错误");
            }
            case "/mobileDriverSchool/findByDsId": {
                JsonObject s = school(p.get("dsId"));
                return ok("data", s == null || !s.has("profile") ? JsonNull.INSTANCE : profile(s));
            }
            case "/mobileDriverSchool/save": {
                JsonObject s = p.containsKey("dsId") ? school(p.get("dsId")) : schoolByProfileId(p.get("id"));
                if (s == null) return fail("无该驾校");
                if (!s.has("profile")) {
                    JsonObject profile = new JsonObject();
                    int id = 0;
                    for (JsonObject other : objects(data.getAsJsonArray("schools")))
                        if (other.has("profile")) id = Math.max(id, other.getAsJsonObject("profile").get("id").getAsInt());
                    profile.addProperty("id", id + 1);
                    s.add("profile", profile);
                }
                JsonObject profile = s.getAsJsonObject("profile");
                for (String k : new String[]{"latitude", "longitude"})
                    if (p.containsKey(k)) profile.addProperty(k, Double.parseDouble(p.get(k)));
                if (p.containsKey("charge")) profile.addProperty("charge", (int) Double.parseDouble(p.get("charge")));
                for (String k : new String[]{"summary", "schoolAddress", "mobilePhone"})
                    if (p.containsKey(k)) profile.addProperty(k, p.get(k));
                return ok("data", profile(s));
            }
            case "/mobileDriverSchool/saveDriverschoolPic": {
                JsonObject s = school(p.get("dsId"));
                if (s == null) return fail("无该驾校");
                JsonArray pics = s.getAsJsonArray("pics");
                for (int i = 0; i < 3; i++) {
                    String pic = p.get("picBase64String" + (i + 1));
                    if (pic != null && !pic.isEmpty())
                        pics.set(i, new com.google.gson.JsonPrimitive(Base64.getEncoder().encodeToString(Base64.getMimeDecoder().decode(pic))));
                }
                return ok("msg", "照片已保存");
            }
            case "/mobileDriverSchool/getSchoolImgs": {
                JsonObject s = schoolByProfileId(p.get("id"));
                if (s == null) return fail("无该驾校");
                JsonObject r = ok("msg", "");
                JsonArray pics = s.getAsJsonArray("pics");
                for (int i = 0; i < 3; i++)
                    r.add("pic" + (i + 1), pics.get(i).isJsonNull() ? JsonNull.INSTANCE : bytesText(pics.get(i).getAsString()));
                return r;
            }
            case "/mobileDriverSchool/getSchoolList": {
                JsonArray list = new JsonArray();
                for (JsonObject s : objects(data.getAsJsonArray("schools")))
                    if (s.has("profile")) list.add(profile(s));
                return ok("data", list);
            }
            case "/dsBuBsVehicle/veList": {
                JsonArray rows = new JsonArray();
                for (JsonObject v : objects(data.getAsJsonArray("vehicles")))
                    if (v.get("dsId").getAsString().equals(p.get("dsId"))) {
                        JsonObject r = new JsonObject();
                        r.addProperty("vehiclePlate", v.get("vehiclePlate").getAsString());
                        rows.add(r);
                    }
                JsonObject d = new JsonObject();
                d.add("rows", rows);
                return ok("data", d);
            }
            case "/dsBuBsVehicle/getVehicleCoordinateByLicenseTag": {
                String date = p.containsKey("CurrentTime") ? p.get("CurrentTime") : p.get("selectDate");
                String[] window = p.get("selectTime").split("-");
                JsonArray list = new JsonArray();
                for (JsonArray pt : track(p.get("vehiclePlate"))) {
                    String time = pt.get(0).getAsString();
                    String hm = time.substring(11, 16);
                    if (time.startsWith(date) && hm.compareTo(window[0]) >= 0 && hm.compareTo(window[1]) <= 0) list.add(point(pt));
                }
                return ok("data", list);
            }
            case "/dsBuBsVehicle/getAllDevicesPosition": {
                JsonArray rows = new JsonArray();
                for (JsonObject v : objects(data.getAsJsonArray("vehicles"))) {
                    List<JsonArray> t = track(v.get("vehiclePlate").getAsString());
                    if (!v.get("dsId").getAsString().equals(p.get("dsId")) || t.isEmpty()) continue;
                    JsonObject last = point(t.get(t.size() - 1));
                    last.addProperty("vehiclePlate", v.get("vehiclePlate").getAsString());
                    rows.add(last);
                }
                JsonObject r = ok("rows", rows);
                r.addProperty("total", rows.size());
                return r;
            }
            case "/mobileVersion/getNewestVersion":
                return ok("data", data.get("version"));
            default:
                return null;
        }
    }

    private String article(String id) {
        String[] parts = id.split("-");
        JsonObject a = data.getAsJsonObject("articles").getAsJsonArray(parts[0]).get(Integer.parseInt(parts[1])).getAsJsonObject();
        return "<html><head><meta charset=\"utf-8\"><title>" + a.get("title").getAsString() + "</title></head><body><h2>"
                + a.get("title").getAsString() + "</h2><p>" + a.get("body").getAsString() + "</p></body></html>";
    }

    private JsonObject store(String list, Map<String, String> p, String msg) {
        if (!data.has(list)) data.add(list, new JsonArray());
        data.getAsJsonArray(list).add(GSON.toJsonTree(p));
        return ok("msg", msg);
    }

    private List<JsonObject> comments(String coachId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : objects(data.getAsJsonArray("comments")))
            if (c.get("relevanceId").getAsString().equals(coachId)) list.add(0, c);
        // 最新的在前：日期倒序，同一天后写入的在前
        list.sort((a, b) -> b.get("commentsDate").getAsString().compareTo(a.get("commentsDate").getAsString()));
        return list;
    }

    private List<JsonArray> track(String plate) {
        List<JsonArray> list = new ArrayList<>();
        JsonArray t = data.getAsJsonObject("gps").getAsJsonArray(plate);
        if (t != null) for (JsonElement e : t) list.add(e.getAsJsonArray());
        list.sort((a, b) -> a.get(0).getAsString().compareTo(b.get(0).getAsString()));
        return list;
    }

    private static JsonObject point(JsonArray pt) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", pt.get(1).getAsDouble());
        o.addProperty("lon", pt.get(2).getAsDouble());
        return o;
    }

    private JsonObject profile(JsonObject school) {
        JsonObject profile = school.getAsJsonObject("profile").deepCopy();
        profile.addProperty("shortenName", school.getAsJsonObject("driverSchool").get("shortenName").getAsString());
        return profile;
    }

    private JsonObject school(String dsId) {
        return find("schools", "driverSchool", "id", dsId);
    }

    private JsonObject schoolByProfileId(String id) {
        return find("schools", "profile", "id", id);
    }

    private JsonObject student(String id) {
        return find("students", "student", "id", id);
    }

    private JsonObject studentByIdNumber(String idNumber) {
        return find("students", "student", "idNumber", idNumber);
    }

    private JsonObject coach(String id) {
        return find("coaches", "coach", "id", id);
    }

    /** The record of a list whose part has that field value (ignoring case, for an ID number's X). */
    private JsonObject find(String list, String part, String field, String value) {
        for (JsonObject r : objects(data.getAsJsonArray(list)))
            if (r.has(part) && r.getAsJsonObject(part).get(field).getAsString().equalsIgnoreCase(value)) return r;
        return null;
    }

    private static float ratio(JsonObject st, String finished, String required) {
        float req = st.get(required).getAsFloat();
        return req == 0 ? 0 : Math.min(1, st.get(finished).getAsFloat() / req);
    }

    /** Picture bytes as text, one char per byte, as the app reads them back with ISO-8859-1. */
    private static JsonElement bytesText(String base64) {
        return new com.google.gson.JsonPrimitive(new String(Base64.getDecoder().decode(base64), StandardCharsets.ISO_8859_1));
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject ok(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        return o;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
