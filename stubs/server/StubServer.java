// Stand-in for the app's servers: BusinessController's endpoints (APIConstants.MAIN_ENDPOINT +
// SEARCH_REQUEST, CALL_SEARCH_REQUEST, SearchByName, ReportRequest; DataEncryption-encrypted JSON in
// form field j, encrypted JSON back), the terms API under RetrofitFactory's base URL
// (ContactsService.privacy) and the report form ReportNameActivity posts to. Written from what those
// callers send and read; answers come from server/numbers.json and from what is sent.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import net.evdavex.utils.DataEncryption;
import net.evdavex.webservices.APIConstants;

public class StubServer {

    private static final String TERMS_PATH = "/api/terms";
    private static final String REPORT_FORM_PATH = "/api/v2/AddContactReport.php";

    private static String baseUrl;
    /** The numbers and terms from the data file; reports change the names in place. */
    private static JsonObject data;

    /** Starts the server once per JVM on a free port and returns "http://127.0.0.1:PORT". */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        try (InputStream in = StubServer.class.getResourceAsStream("/server/numbers.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts the server,
            // so starting from a daemon thread lets the JVM end while the server runs.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            return baseUrl;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String mainPath = URI.create(APIConstants.INSTANCE.getMAIN_ENDPOINT()).getPath();
            if ("GET".equals(method) && path.equals(TERMS_PATH)) {
                reply(exchange, 200, "application/json; charset=utf-8", terms().toString());
            } else if ("POST".equals(method) && path.equals(REPORT_FORM_PATH)) {
                reply(exchange, 200, "application/json; charset=utf-8", reportForm(readForm(exchange)).toString());
            } else if ("POST".equals(method) && path.startsWith(mainPath)) {
                String request = readForm(exchange).get("j");
                if (request == null) {
                    reply(exchange, 400, "text/plain; charset=utf-8", "missing form field j");
                    return;
                }
                JsonObject body = JsonParser.parseString(DataEncryption.INSTANCE.decrypt(request)).getAsJsonObject();
                JsonObject answer;
                switch (path.substring(mainPath.length())) {
                    case APIConstants.SEARCH_REQUEST:
                        answer = numberSearch(body, false);
                        break;
                    case APIConstants.CALL_SEARCH_REQUEST:
                        answer = numberSearch(body, true);
                        break;
                    case APIConstants.SearchByName:
                        answer = nameSearch(body);
                        break;
                    case APIConstants.ReportRequest:
                        answer = report(body);
                        break;
                    default:
                        reply(exchange, 404, "text/plain; charset=utf-8", "no such endpoint");
                        return;
                }
                reply(exchange, 200, "text/plain; charset=utf-8", DataEncryption.INSTANCE.encrypt(answer.toString()));
            } else {
                reply(exchange, 404, "text/plain; charset=utf-8", "no such endpoint");
            }
        } catch (Exception e) {
            reply(exchange, 400, "text/plain; charset=utf-8", "bad request: " + e);
        }
    }

    /**
     * {mobUserId, countryId, phoneNo, token, countryKey} -> {"code":"200","result":{"fullPhone",
     * "contResult":[{name, nameId, netName, phoneCountry}]}}, empty when the number is unknown. The
     * call search answers a number with exactly one name as {"fullPhone","contName":[name],
     * "netName","phoneCountry"}.
     */
    private static synchronized JsonObject numberSearch(JsonObject body, boolean call) {
        String phoneNo = text(body, "phoneNo").trim();
        String key = digits(text(body, "countryKey"));
        String number = digits(phoneNo);
        JsonObject entry = findNumber(number, key);
        JsonObject result = new JsonObject();
        if (entry == null) {
            if (key.isEmpty()) {
                result.addProperty("fullPhone", phoneNo);
            } else if (phoneNo.startsWith("+") || phoneNo.startsWith("00")) {
                result.addProperty("fullPhone", number);
            } else {
                result.addProperty("fullPhone", key + number);
            }
            result.add("contResult", new JsonArray());
            return answer("200", result);
        }
        JsonArray names = entry.getAsJsonArray("names");
        result.addProperty("fullPhone", text(entry, "countryKey") + text(entry, "phone"));
        if (call && names.size() == 1) {
            JsonArray contName = new JsonArray();
            contName.add(text(names.get(0).getAsJsonObject(), "name"));
            result.add("contName", contName);
            result.addProperty("netName", text(entry, "network"));
            result.addProperty("phoneCountry", text(entry, "country"));
            return answer("200", result);
        }
        JsonArray contResult = new JsonArray();
        for (JsonElement n : names) {
            JsonObject row = new JsonObject();
            row.addProperty("name", text(n.getAsJsonObject(), "name"));
            row.addProperty("nameId", text(n.getAsJsonObject(), "nameId"));
            row.addProperty("netName", text(entry, "network"));
            row.addProperty("phoneCountry", text(entry, "country"));
            contResult.add(row);
        }
        result.add("contResult", contResult);
        return answer("200", result);
    }

    /**
     * The digits of the number (leading zeros dropped) are the country code and number together,
     * or the number alone when no other country key is sent.
     */
    private static JsonObject findNumber(String number, String key) {
        for (JsonElement e : data.getAsJsonArray("numbers")) {
            JsonObject entry = e.getAsJsonObject();
            String code = text(entry, "countryKey");
            String phone = text(entry, "phone");
            if (number.equals(code + phone)
                    || (number.equals(phone) && (key.isEmpty() || key.equals(code)))) {
                return entry;
            }
        }
        return null;
    }

    /**
     * {mobUserId, countryId, contName, token, countryKey} -> {"code":"200","result":[{contName,
     * phoneNo}]}: every name holding the searched text (any case), within the country key when one
     * is sent; phoneNo is the number without its country code.
     */
    private static synchronized JsonObject nameSearch(JsonObject body) {
        String name = text(body, "contName").trim().toLowerCase(Locale.ROOT);
        String key = digits(text(body, "countryKey"));
        JsonArray matches = new JsonArray();
        if (!name.isEmpty()) {
            for (JsonElement e : data.getAsJsonArray("numbers")) {
                JsonObject entry = e.getAsJsonObject();
                if (!key.isEmpty() && !key.equals(text(entry, "countryKey"))) {
                    continue;
                }
                for (JsonElement n : entry.getAsJsonArray("names")) {
                    String contName = text(n.getAsJsonObject(), "name");
                    if (contName.toLowerCase(Locale.ROOT).contains(name)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("contName", contName);
                        row.addProperty("phoneNo", text(entry, "phone"));
                        matches.add(row);
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.add("result", matches);
        return answer;
    }

    /**
     * {userId, nameId, token, contName, pannWord, langId} -> {"code":"200"}: the name under nameId
     * becomes contName, so later searches show it. An unknown nameId or an empty name gets "4000".
     */
    private static synchronized JsonObject report(JsonObject body) {
        String nameId = text(body, "nameId");
        String contName = text(body, "contName").trim();
        JsonObject name = findName(nameId);
        if (name == null) {
            return answer("4000", "unknown nameId " + nameId);
        }
        if (contName.isEmpty()) {
            return answer("4000", "empty contName");
        }
        name.addProperty("name", contName);
        return answer("200", "reported");
    }

    private static JsonObject findName(String nameId) {
        for (JsonElement e : data.getAsJsonArray("numbers")) {
            for (JsonElement n : e.getAsJsonObject().getAsJsonArray("names")) {
                if (text(n.getAsJsonObject(), "nameId").equals(nameId)) {
                    return n.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** GET terms -> {"message","data":[{title, body}]} from the data file. */
    private static synchronized JsonObject terms() {
        return data.getAsJsonObject("terms").deepCopy();
    }

    /**
     * Form fields user_id_dd, api_key_qw, contact_name_lk, contact_id_ei (a nameId), name_lf,
     * user_message_dg -> {"success","message"}; an empty field or an unknown contact id gets
     * success false and says why.
     */
    private static synchronized JsonObject reportForm(Map<String, String> form) {
        JsonObject answer = new JsonObject();
        for (String field : new String[]{"contact_id_ei", "name_lf", "user_message_dg"}) {
            if (form.getOrDefault(field, "").trim().isEmpty()) {
                answer.addProperty("success", false);
                answer.addProperty("message", "Missing " + field);
                return answer;
            }
        }
        String contactId = form.get("contact_id_ei").trim();
        JsonObject name = findName(contactId);
        if (name == null) {
            answer.addProperty("success", false);
            answer.addProperty("message", "Unknown contact id " + contactId);
            return answer;
        }
        answer.addProperty("success", true);
        answer.addProperty("message", "Report received: \"" + text(name, "name") + "\" should be \""
                + form.get("name_lf").trim() + "\"");
        return answer;
    }

    private static JsonObject answer(String code, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.add("result", result);
        return answer;
    }

    private static JsonObject answer(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Digits only, leading zeros (trunk or international prefix) dropped. */
    private static String digits(String number) {
        return number.replaceAll("\\D", "").replaceFirst("^0+", "");
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
