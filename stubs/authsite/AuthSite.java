// Stand-in for the vendor's auth site ("授权站") API, which can't be reached from here.
// It works out each answer from a data folder:
//   releases.tsv   a release a line: version_code TAB version_name TAB file TAB changelog
//   disabled.txt   the shell ids that are disabled, one a line (may be missing)
//   the release files themselves, served under /files/
// Run: java stubs/authsite/AuthSite.java PORT DATA_DIR
package authsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class AuthSite {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("auth site stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        int status = 200;
        byte[] body;
        try {
            if (path.startsWith("/files/") && Files.isRegularFile(data.resolve(path.substring(7)))) {
                body = Files.readAllBytes(data.resolve(path.substring(7)));
            } else if (path.startsWith("/api/public/android-shell/") && parts.length == 6) {
                String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
                List<String[]> releases = releases(data);
                String json;
                if (parts[4].equals("status")) {
                    Path disabled = data.resolve("disabled.txt");
                    json = "{\"disabled\":" + (Files.exists(disabled) && Files.readAllLines(disabled).contains(parts[5])) + "}";
                } else if (parts[4].equals("update")) {
                    int current = Integer.parseInt(exchange.getRequestURI().getQuery().replaceAll(".*version_code=(\\d+).*", "$1"));
                    boolean hasUpdate = !releases.isEmpty() && Integer.parseInt(releases.get(0)[0]) > current;
                    json = "{\"has_update\":" + hasUpdate + (hasUpdate ? "," + fields(releases.get(0), data, files) : "") + "}";
                } else if (parts[4].equals("versions")) {
                    List<String> items = new ArrayList<>();
                    for (String[] release : releases) {
                        items.add("{" + fields(release, data, files) + "}");
                    }
                    json = "[" + String.join(",", items) + "]";
                } else {
                    throw new NoSuchFileException(path);
                }
                body = ("{\"code\":200,\"data\":" + json + "}").getBytes(StandardCharsets.UTF_8);
            } else {
                throw new NoSuchFileException(path);
            }
        } catch (NoSuchFileException e) {
            status = 404;
            body = "{\"code\":404,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException | IOException e) {
            status = 500;
            body = ("{\"code\":500,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The releases, newest first.
    static List<String[]> releases(Path data) throws IOException {
        List<String[]> releases = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("releases.tsv"))) {
            if (!line.isBlank()) {
                releases.add(line.split("\t", 4));
            }
        }
        releases.sort(Comparator.comparingInt((String[] r) -> Integer.parseInt(r[0])).reversed());
        return releases;
    }

    static String fields(String[] release, Path data, String files) throws IOException {
        return "\"version_code\":" + Integer.parseInt(release[0]) + ",\"version_name\":" + quote(release[1])
                + ",\"changelog\":" + quote(release[3]) + ",\"download_url\":" + quote(files + release[2])
                + ",\"file_size\":" + Files.size(data.resolve(release[2]));
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
