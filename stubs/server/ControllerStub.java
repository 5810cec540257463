/*
 * Stand-in for the plant controller's web server, which serves the scheduling applet and answers
 * its cgi-bin requests; the real controller commands other machines and is not rebuilt here.
 * It serves the files in www/ beside this file and sched.jar from the data folder, and keeps the
 * saved schedule (schedule.txt) and the log (log.txt) in that folder.
 *
 * Run from the project's root: java stubs/server/ControllerStub.java [data folder] [port]
 * (defaults /tmp/sched-stub and 80).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControllerStub {
  static final SimpleDateFormat LOG_TIME = new SimpleDateFormat("dd/MM/yyyy HH:mm");
  static Path www;
  static Path data;

  public static void main(String[] args) throws IOException {
    www = Paths.get("stubs/server/www").toAbsolutePath();
    data = Paths.get(args.length > 0 ? args[0] : "/tmp/sched-stub").toAbsolutePath();
    Files.createDirectories(data);
    int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
    HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
    server.createContext("/", ControllerStub::handle);
    server.start();
    System.out.println("controller stand-in on port " + port + ", data in " + data);
  }

  static void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      if (path.startsWith("/cgi-bin/")) {
        List<String> body = lines(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String script = path.substring("/cgi-bin/".length());
        if (script.equals("sched_utils.cgi") && !body.isEmpty() && body.get(0).startsWith("ACTION=")) {
          String[] byAction = {"", "sched_load.cgi", "sched_save.cgi", "sched_log.cgi", "sched_dellog.cgi"};
          script = byAction[Integer.parseInt(body.remove(0).substring(7).trim())];
        }
        reply(ex, 200, "text/plain; charset=UTF-8", cgi(script, body).getBytes(StandardCharsets.UTF_8));
        return;
      }
      Path file = (path.equals("/sched.jar") ? data : www).resolve(path.substring(1)).normalize();
      if (!Files.isRegularFile(file)) {
        reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        return;
      }
      reply(ex, 200, type(path), Files.readAllBytes(file));
    } catch (Exception e) {
      e.printStackTrace();
      reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
  }

  static String cgi(String script, List<String> body) throws Exception {
    Path schedule = data.resolve("schedule.txt");
    Path log = data.resolve("log.txt");
    switch (script) {
      case "getlang.cgi": {
        // LANGTEXT=<lang>|applet-sched|KEY|KEY|...|  ->  the text of each key, a line each
        String[] tokens = String.join("", body).split("\\|");
        String lang = tokens[0].substring(tokens[0].indexOf('=') + 1).trim();
        Path file = www.getParent().resolve("lang").resolve(lang + ".txt");
        if (!Files.isRegularFile(file)) file = www.getParent().resolve("lang").resolve("en.txt");
        Map<String, String> texts = new HashMap<>();
        for (String l : Files.readAllLines(file, StandardCharsets.UTF_8)) {
          int eq = l.indexOf('=');
          if (eq > 0) texts.put(l.substring(0, eq), l.substring(eq + 1));
        }
        StringBuilder out = new StringBuilder();
        for (int i = 2; i < tokens.length; i++)
          if (!tokens[i].isEmpty()) out.append(texts.getOrDefault(tokens[i], tokens[i])).append('\n');
        return out.toString();
      }
      case "sched_load.cgi":
        return Files.isRegularFile(schedule) ? Files.readString(schedule, StandardCharsets.UTF_8) : "";
      case "sched_save.cgi": {
        StringBuilder saved = new StringBuilder();
        StringBuilder logged = new StringBuilder();
        String now = LOG_TIME.format(new Date());
        for (String l : body) {
          saved.append(l).append('\n');
          String[] f = l.split("\\|");
          if (f[0].equals("CLASS") && f.length > 2)
            logged.append(now).append('|').append(f[2]).append("|saved\n");
        }
        Files.writeString(schedule, saved, StandardCharsets.UTF_8);
        Files.writeString(log, logged, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return "OK\n";
      }
      case "sched_log.cgi": {
        Map<String, String> form = new HashMap<>();
        for (String l : body) {
          int eq = l.indexOf('=');
          if (eq > 0) form.put(l.substring(0, eq), l.substring(eq + 1).trim());
        }
        Date from = LOG_TIME.parse(form.get("FROM"));
        Date to = LOG_TIME.parse(form.get("TO"));
        String cls = form.getOrDefault("CLASS", "All");
        StringBuilder out = new StringBuilder();
        if (Files.isRegularFile(log)) {
          for (String l : Files.readAllLines(log, StandardCharsets.UTF_8)) {
            String[] f = l.split("\\|");
            Date at = LOG_TIME.parse(f[0]);
            if (!at.before(from) && !at.after(to) && (cls.equals("All") || cls.equals(f[1])))
              out.append(l).append('\n');
          }
        }
        return out.toString();
      }
      case "sched_dellog.cgi":
        Files.writeString(log, "", StandardCharsets.UTF_8);
        return "OK\n";
      default:
        throw new IllegalArgumentException("unknown script " + script);
    }
  }

  static List<String> lines(String text) {
    List<String> out = new ArrayList<>();
    for (String l : text.split("\r?\n")) if (!l.isEmpty()) out.add(l);
    return out;
  }

  static String type(String path) {
    if (path.endsWith(".jnlp")) return "application/x-java-jnlp-file";
    if (path.endsWith(".html")) return "text/html";
    if (path.endsWith(".gif")) return "image/gif";
    if (path.endsWith(".jar")) return "application/java-archive";
    return "application/octet-stream";
  }

  static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    boolean head = ex.getRequestMethod().equals("HEAD");
    ex.sendResponseHeaders(status, head ? -1 : bytes.length);
    try (OutputStream os = ex.getResponseBody()) {
      if (!head) os.write(bytes);
    }
  }
}
