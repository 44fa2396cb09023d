// Stand-in for the in-house ad server (showad4.jsp, adclick.jsp, adpics/ on api1.adserver.example and
// api1.adimages.example): a small HTTP server on the loopback address, answering from a folder of house ads.
package com.evvebex.oldad.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * start() points the JVM's http.proxyHost/http.proxyPort at it, so the game's URLs stay as written
 * (a proxy request carries the absolute URL, whose path picks the handler).
 *
 * The folder it is given holds:
 * - ads.txt: one house ad per line, "type name version", type one of icon, full, banner, native;
 * - settings.txt (optional): "key:value" lines, sent as the settings section;
 * - the images, named as the game asks for them under adpics/.
 * showad4.jsp answers the icon, full, banner and native lists ("name:version" lines) and the
 * settings, separated by "****"; the file is read on every request. adclick.jsp pings are counted.
 */
public final class HouseAdServer {
    private static final List<String> TYPES = Arrays.asList("icon", "full", "banner", "native");
    private final File folder;
    private final HttpServer server;
    /** Click pings, keyed "ad adType pos". */
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    private HouseAdServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/showad4.jsp", ex -> reply(ex, 200, lists().getBytes(StandardCharsets.UTF_8)));
        server.createContext("/adclick.jsp", ex -> {
            Map<String, String> q = new HashMap<>();
            for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
                String[] p = kv.split("=", 2);
                q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
            clicks.merge(q.get("ad") + " " + q.get("adType") + " " + q.get("pos"), 1, Integer::sum);
            reply(ex, 200, new byte[0]);
        });
        server.createContext("/adpics/", ex -> {
            File f = new File(folder, ex.getRequestURI().getPath().substring("/adpics/".length()));
            if (f.isFile()) reply(ex, 200, Files.readAllBytes(f.toPath()));
            else reply(ex, 404, new byte[0]);
        });
        server.start();
    }

    /** Serves the folder on an ephemeral loopback port and sends the JVM's http traffic there. */
    public static HouseAdServer start(File folder) throws IOException {
        HouseAdServer s = new HouseAdServer(folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public int clicks(String ad, String adType, String pos) {
        return clicks.getOrDefault(ad + " " + adType + " " + pos, 0);
    }

    private String lists() throws IOException {
        String[] sections = {"", "", "", "", ""};
        for (String line : Files.readAllLines(new File(folder, "ads.txt").toPath())) {
            String[] ad = line.trim().split("\\s+");
            int t = TYPES.indexOf(ad[0]);
            if (ad.length == 3) sections[t] += (sections[t].isEmpty() ? "" : "\n") + ad[1] + ":" + ad[2];
        }
        File settings = new File(folder, "settings.txt");
        if (settings.isFile()) sections[4] = new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8).trim();
        return String.join("****", sections);
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
