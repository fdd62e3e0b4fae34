// Stand-in for the OTA (firmware) server, which can't be reached from here: a small HTTP server
// that runs on this machine (JVM only, not part of the app on a phone). It answers the app's POST
// to /Production.action from the firmware files it holds, and serves the file it names.
//
// Files: <dir>/<modelId>_<hardware>_<version>.hex for production, and <dir>/test/ with the same
// names for the developer environment (post_obj "environment":"test"). The highest version for
// the light's model id and hardware is offered; with none, obj.firmwareUrl is null ("latest").
//
// Start: java -cp <classes and gson> otaserver.OtaServer <port> <firmware dir>
package otaserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binds only to the loopback address and registers two handlers. handleInfo parses the form body,
 * reads "obj" inside post_obj and asks findNewest for the matching .hex file. Versions compare as
 * integers, so 10 beats 9, and names whose version part does not parse are skipped. firmwareUrl
 * reuses the request's Host header, so the link points back at this same server, and handleFile
 * then serves that path only if its canonical form lies under the firmware directory. A malformed
 * post_obj still gets HTTP 200, with code 400 and the message in the JSON. "obj" is always present
 * and is empty when nothing is offered.
 */
public final class OtaServer {

    private final HttpServer server;
    private final File firmwareDir;

    private OtaServer(int port, File firmwareDir) throws IOException {
        this.firmwareDir = firmwareDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Production.action", this::handleInfo);
        server.createContext("/firmware/", this::handleFile);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static OtaServer start(int port, File firmwareDir) throws IOException {
        OtaServer ota = new OtaServer(port, firmwareDir);
        ota.server.start();
        return ota;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL of this server, e.g. http://127.0.0.1:8090 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handleInfo(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        JsonObject answer = new JsonObject();
        JsonObject obj = new JsonObject();
        try {
            JsonObject request = new Gson().fromJson(form.get("post_obj"), JsonObject.class).getAsJsonObject("obj");
            String modelId = request.get("modelId").getAsString();
            String hardware = request.get("hardware").getAsString();
            boolean test = request.has("environment") && "test".equals(request.get("environment").getAsString());
            String folder = test ? "test/" : "";
            File newest = findNewest(new File(firmwareDir, folder), modelId + "_" + hardware + "_");
            answer.addProperty("code", 200);
            if (newest != null) {
                String name = newest.getName();
                obj.addProperty("firmwareVersion", name.substring(modelId.length() + hardware.length() + 2, name.length() - 4));
                String host = exchange.getRequestHeaders().getFirst("Host");
                obj.addProperty("firmwareUrl", "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/firmware/" + folder + name);
                answer.addProperty("msg", "success");
            } else {
                answer.addProperty("msg", "no firmware");
            }
        } catch (RuntimeException e) {
            answer.addProperty("code", 400);
            answer.addProperty("msg", "bad post_obj: " + e.getMessage());
        }
        answer.add("obj", obj);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/firmware/".length());
        File file = new File(firmwareDir, name);
        boolean inside = file.getCanonicalPath().startsWith(firmwareDir.getCanonicalPath() + File.separator);
        if (!inside || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    /** The file with the highest integer version among <prefix><version>.hex, or null. */
    private static File findNewest(File dir, String prefix) {
        File[] files = dir.listFiles();
        File newest = null;
        int newestVersion = -1;
        if (files == null) return null;
        for (File file : files) {
            String name = file.getName();
            if (!file.isFile() || !name.startsWith(prefix) || !name.endsWith(".hex")) continue;
            try {
                int version = Integer.parseInt(name.substring(prefix.length(), name.length() - 4));
                if (version > newestVersion) {
                    newestVersion = version;
                    newest = file;
                }
            } catch (NumberFormatException ignored) {
                // not a version number: not offered
            }
        }
        return newest;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File dir = new File(args.length > 1 ? args[1] : "firmware");
        OtaServer ota = start(port, dir);
        System.out.println("OTA server stand-in on " + ota.getBaseUrl() + " serving " + dir.getAbsolutePath());
    }
}
