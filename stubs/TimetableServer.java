// Stand-in for the airport's timetable pages, which can't be reached from here. It serves the
// pages of a folder (stubs/ by default), kept there as UTF-8, as text/html in Shift_JIS like the
// real ones, on localhost at the port that the uri strings name; any other path gets 404.
// Run alone: java stubs/TimetableServer.java [folder]
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class TimetableServer {
    public static final int PORT = 8089;

    public static HttpServer start(Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            Path page = folder.resolve(exchange.getRequestURI().getPath().substring(1));
            if (page.toString().endsWith(".html") && Files.isRegularFile(page)) {
                byte[] body = Files.readString(page).getBytes("Shift_JIS");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=Shift_JIS");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : "stubs"));
        System.out.println("Serving on http://localhost:" + PORT + "/");
    }
}
