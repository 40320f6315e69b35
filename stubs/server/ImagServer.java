// Stand-in for the app's server (AppUtils.getBaseUrl(), http://portal.example:7090/mana): serves a
// folder on 127.0.0.1. Run with `java ImagServer.java FOLDER [PORT]` (port 7090 unless given).
//   GET  /mana/service/m/v1/register  FOLDER/register.json, the register answer (RegisterResult)
//   POST /mana/DIR                    the resource list of FOLDER/DIR against the gzipped <res> the
//                                     app posts (ResourceDownloadTask): <file> for each file new or
//                                     changed, <del> for each listed file the folder no longer holds
//   GET  /mana/PATH                   FOLDER/PATH: a listed file, the update package
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ImagServer {

    private static Path folder;

    public static void main(String[] args) throws IOException {
        folder = Paths.get(args[0]).toAbsolutePath().normalize();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 7090;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mana/", ImagServer::handle);
        server.start();
        System.out.println("serving " + folder + " on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/mana/".length());
            Path file = folder.resolve(path.equals("service/m/v1/register") ? "register.json" : path).normalize();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if (!file.startsWith(folder)) {
                send(exchange, 404, new byte[0]);
            } else if (exchange.getRequestMethod().equals("POST")) {
                String urlPrefix = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/mana/" + path + "/";
                send(exchange, 200, resList(file, urlPrefix, exchange.getRequestBody()).getBytes(StandardCharsets.UTF_8));
            } else if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The app's <res> names each file it holds with the length and lastModified it was sent. */
    private static String resList(Path dir, String urlPrefix, InputStream body) throws Exception {
        PushbackInputStream in = new PushbackInputStream(body, 2);
        byte[] magic = new byte[2];
        int n = in.read(magic);
        if (n > 0) {
            in.unread(magic, 0, n);
        }
        Map<String, String> held = new HashMap<>();
        if (n == 2) {
            InputStream xml = magic[0] == (byte) 0x1f && magic[1] == (byte) 0x8b ? new GZIPInputStream(in) : in;
            NodeList files = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
                    .getElementsByTagName("file");
            for (int i = 0; i < files.getLength(); i++) {
                Element file = (Element) files.item(i);
                held.put(file.getAttribute("name"), file.getAttribute("length") + "/" + file.getAttribute("lastModified"));
            }
        }
        List<Path> served;
        try (Stream<Path> walk = Files.isDirectory(dir) ? Files.walk(dir) : Stream.empty()) {
            served = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        StringBuilder files = new StringBuilder();
        long totalLength = 0;
        for (Path path : served) {
            String name = dir.relativize(path).toString().replace('\\', '/');
            long length = Files.size(path);
            long lastModified = Files.getLastModifiedTime(path).toMillis();
            if (!(length + "/" + lastModified).equals(held.remove(name))) {
                files.append("<file name=\"").append(escape(name)).append("\" url=\"").append(escape(name))
                        .append("\" length=\"").append(length).append("\" lastModified=\"").append(lastModified).append("\"/>");
                totalLength += length;
            }
        }
        StringBuilder answer = new StringBuilder("<res totalLength=\"" + totalLength + "\" urlPrefix=\"" + escape(urlPrefix) + "\">");
        answer.append("<files>").append(files).append("</files>");
        for (String name : held.keySet()) {
            answer.append("<del>").append(escape(name)).append("</del>");
        }
        return answer.append("</res>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
