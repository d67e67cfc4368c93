package moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the more-apps server, which can't be reached from here. GET
 * /Moreapps/json.php?categoryName=NAME answers {"frontlink":[{"logo":..,"link_path":..},..]} with
 * the apps that apps.tsv (category, logo URL, link, tab-separated) lists for NAME; any other path
 * under /Moreapps/ serves that file of this folder, such as a logo. The app reaches it on port 80
 * of this machine once the server's name points here, as the hosts file beside it does.
 * Run: java -cp target/classes moreapps.MoreAppsServer [port] [folder]
 */
public class MoreAppsServer {

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Moreapps/", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            byte[] body;
            if (name.equals("json.php")) {
                body = appsJson(folder, category(exchange)).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } else if (new File(folder, name).isFile()) {
                body = Files.readAllBytes(new File(folder, name).toPath());
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String category(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && keyValue[0].equals("categoryName")) {
                return URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    static String appsJson(File folder, String category) throws IOException {
        StringBuilder json = new StringBuilder("{\"frontlink\":[");
        String separator = "";
        for (String line : Files.readAllLines(new File(folder, "apps.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields.length == 3 && fields[0].equals(category)) {
                json.append(separator).append("{\"logo\":").append(quote(fields[1]))
                        .append(",\"link_path\":").append(quote(fields[2])).append('}');
                separator = ",";
            }
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port, new File(args.length > 1 ? args[1] : "stubs/moreapps"));
        System.out.println("More-apps server on 127.0.0.1:" + port);
    }
}
