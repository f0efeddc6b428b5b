/*
 * Stand-in for the monitoring API that the app calls (CommonUtilities' URLs and the one that
 * SplashActivity names): a small working replacement on the JDK's HTTP server, written from the
 * app's callers. It keeps users, servers and profiles in memory and probes hosts for real: a TCP
 * connect to each service's standard port, InetAddress.isReachable for ping, and the same with a
 * rising TTL for traceroute. No push service is here: send_gcm.php prints the push it would send.
 * Tests and the start run it on a loopback port and reach it as the JVM's HTTP proxy, so the
 * app's URLs stay as they are.
 */
package monitorapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MonitorApi implements HttpHandler {

    /** The monitor keys in the app's order; ping has no port. */
    static final String[] SERVICES = {"http", "ping", "imap", "pop", "smtp", "ftp", "ssh"};
    static final int[] PORTS = {80, 0, 143, 110, 25, 21, 22};
    static final String[] PROFILE_KEYS = {"push_alert", "alarm_alert", "email_alert"};
    static final int TIMEOUT_MS = 1000;

    final Map<String, Integer> users = new HashMap<>();
    final Map<Integer, Map<String, String>> servers = new LinkedHashMap<>();
    final Map<Integer, Map<String, String>> profiles = new HashMap<>();
    /** The push registration id of each user, as get_servers.php last received it. */
    public final Map<Integer, String> registrationIds = new HashMap<>();
    public final List<String> feedback = new ArrayList<>();
    /** The endpoints called, in order. */
    public final List<String> calls = new ArrayList<>();
    int nextServerId = 1;
    HttpServer server;

    /** Starts the API on a free loopback port. */
    public static MonitorApi start() throws IOException {
        MonitorApi api = new MonitorApi();
        api.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        api.server.createContext("/", api);
        api.server.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String reply = reply(path.substring(path.lastIndexOf('/') + 1), form(exchange.getRequestBody()));
        byte[] body = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(reply.startsWith("Error|Unknown endpoint") ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One call: the endpoint's file name and its form fields give the reply's one line. */
    public synchronized String reply(String endpoint, Map<String, String> form) {
        calls.add(endpoint);
        if (endpoint.equals("login.php")) {
            String drd = form.get("drd");
            if (drd == null || drd.isEmpty()) {
                return "Error|No device id";
            }
            if (!users.containsKey(drd)) {
                users.put(drd, users.size() + 1);
            }
            return "Success|userid:" + users.get(drd);
        }
        Integer user = number(form.get("userid"));
        if (user == null || !users.containsValue(user)) {
            return "Error|Unknown user";
        }
        Map<String, String> server = null;
        if (form.containsKey("serverid")) {
            server = servers.get(number(form.get("serverid")));
            if (server == null || !server.get("userid").equals(String.valueOf(user))) {
                return "Error|Unknown server";
            }
        }
        switch (endpoint) {
            case "get_servers.php":
                return servers(user, form.get("drd"));
            case "add_server.php":
                return saveServer(null, user, form);
            case "update_server.php":
                return server == null ? "Error|No server id" : saveServer(server, user, form);
            case "send_gcm.php":
                return server == null ? "Error|No server id" : push(server, user, form);
            case "get_server_details.php":
                return server == null ? "Error|No server id" : details(server);
            case "test_server_services.php":
                return server == null ? "Error|No server id" : test(server, form.get("services"));
            case "get_user_profile.php":
                return profile(user);
            case "set_user_profile.php":
                Map<String, String> profile = new HashMap<>();
                profile.put("email1", value(form, "email1"));
                profile.put("email2", value(form, "email2"));
                for (String key : PROFILE_KEYS) {
                    profile.put(key, "1".equals(form.get(key)) ? "1" : "0");
                }
                profiles.put(user, profile);
                return "Profile saved";
            case "feedback.php":
                String text = value(form, "feedback").trim();
                if (text.isEmpty()) {
                    return "Error|Feedback is empty";
                }
                feedback.add(text);
                return "Thank you for your feedback";
            default:
                return "Error|Unknown endpoint " + endpoint;
        }
    }

    String servers(int user, String drd) {
        if (drd != null && !drd.isEmpty()) {
            registrationIds.put(user, drd);
        }
        StringBuilder reply = new StringBuilder("Sucess");
        for (Map.Entry<Integer, Map<String, String>> entry : servers.entrySet()) {
            Map<String, String> server = entry.getValue();
            if (server.get("userid").equals(String.valueOf(user))) {
                reply.append("<br>serverid:").append(entry.getKey()).append("|name:").append(server.get("name"))
                        .append("|ip:").append(server.get("ip")).append("|health:").append(health(server));
            }
        }
        return reply.length() == "Sucess".length() ? "Error|No servers yet" : reply.toString();
    }

    /** Adds a server when server is null, else updates it. */
    String saveServer(Map<String, String> server, int user, Map<String, String> form) {
        String name = value(form, "name").trim();
        String ip = value(form, "server_ip").trim();
        if (name.isEmpty()) {
            return "Error|Server name is empty";
        }
        if (ip.isEmpty()) {
            return "Error|Host is empty";
        }
        if (server == null) {
            server = new HashMap<>();
            servers.put(nextServerId++, server);
        }
        server.put("userid", String.valueOf(user));
        server.put("name", name);
        server.put("ip", ip);
        for (String key : SERVICES) {
            server.put(key, "1".equals(form.get(key)) ? "1" : "0");
        }
        return "Sucess";
    }

    String push(Map<String, String> server, int user, Map<String, String> form) {
        StringBuilder message = new StringBuilder(server.get("name")).append(":");
        for (int i = 0; i < SERVICES.length; i++) {
            if ("1".equals(form.get("push_" + SERVICES[i]))) {
                message.append(' ').append(SERVICES[i].toUpperCase())
                        .append(probe(server.get("ip"), i) ? " Online" : " Offline");
            }
        }
        System.out.println("push to " + registrationIds.get(user) + ": " + message);
        return "Sucess";
    }

    String details(Map<String, String> server) {
        StringBuilder reply = new StringBuilder("Sucess|ip:").append(server.get("ip")).append("|name:").append(server.get("name"));
        for (String key : SERVICES) {
            reply.append('|').append(key).append(':').append(server.get(key));
        }
        return reply.toString();
    }

    String test(Map<String, String> server, String services) {
        String ip = server.get("ip");
        if ("all".equals(services)) {
            StringBuilder reply = new StringBuilder("Sucess");
            int row = 0;
            for (int i = 0; i < SERVICES.length; i++) {
                if ("1".equals(server.get(SERVICES[i]))) {
                    reply.append("<br>").append(++row).append('_').append(SERVICES[i].toUpperCase())
                            .append("|health:").append(probe(ip, i) ? 1 : 0);
                }
            }
            return reply.toString();
        }
        if (!"ping".equals(services) && !"traceroute".equals(services)) {
            return "Error|Unknown service " + services;
        }
        try {
            InetAddress address = InetAddress.getByName(ip);
            StringBuilder reply = new StringBuilder(services.toUpperCase()).append(' ').append(ip);
            for (int i = 1; i <= (services.equals("ping") ? 3 : 15); i++) {
                long start = System.nanoTime();
                boolean reached = services.equals("ping") ? address.isReachable(TIMEOUT_MS)
                        : address.isReachable(null, i, TIMEOUT_MS);
                long ms = (System.nanoTime() - start) / 1000000;
                if (services.equals("ping")) {
                    reply.append("<br>").append(reached ? "Reply from " + address.getHostAddress() + ": time=" + ms + "ms"
                            : "Request timed out");
                } else {
                    reply.append("<br>").append(i).append(". ").append(reached ? address.getHostAddress() + " " + ms + "ms" : "*");
                    if (reached) {
                        break;
                    }
                }
            }
            return reply.toString();
        } catch (IOException e) {
            return "Error|" + ip + ": " + e;
        }
    }

    String profile(int user) {
        Map<String, String> profile = profiles.get(user);
        StringBuilder reply = new StringBuilder("Successs|email1:").append(profile == null ? "" : profile.get("email1"))
                .append("|email2:").append(profile == null ? "" : profile.get("email2"));
        for (String key : PROFILE_KEYS) {
            reply.append('|').append(key).append(':').append(profile == null ? "0" : profile.get(key));
        }
        return reply.toString();
    }

    int health(Map<String, String> server) {
        for (int i = 0; i < SERVICES.length; i++) {
            if ("1".equals(server.get(SERVICES[i])) && !probe(server.get("ip"), i)) {
                return 0;
            }
        }
        return 1;
    }

    /** Whether the service answers now on that host. */
    static boolean probe(String host, int service) {
        try {
            if (PORTS[service] == 0) {
                return InetAddress.getByName(host).isReachable(TIMEOUT_MS);
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, PORTS[service]), TIMEOUT_MS);
                return true;
            }
        } catch (IOException e) {
            return false;
        }
    }

    static Integer number(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String value(Map<String, String> form, String key) {
        return form.containsKey(key) ? form.get(key) : "";
    }

    static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }
}
