/* Stands in for the face liveness backend that the face liveness SDK (com.fenvabex.mfl) talks to,
   which cannot be had here. A small HTTP server on loopback, with clients kept in memory:
     GET  /sdk/config?bundleId=..   the calling client's SDK configuration (bundle ids, licence URL, media counts)
     GET  /sdk/<licenseUrl>          the licence file: this is a licence server, so it always refuses (403)
     POST /sdk/liveness              multipart "image"/"video" parts plus a part per file name holding the
                                     Base64 SHA-256 of that file; answers per file, with a Content-Hash header
   A client is known by its API key in the "x-api-key" header (the SDK sends the headers its caller configured);
   an unknown key gets 401. The liveness verdict is a plain stand-in: a file passes when its bytes match the hash
   sent for it and are of the declared kind (a JPEG image, an MP4 video). */
package standin.face;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.Buffer;

public class FaceLivenessServer {
  public static final String KEY_HEADER = "x-api-key";
  private static final Pattern DISPOSITION = Pattern.compile("(name|filename)=\"([^\"]*)\"");

  private final Map<String, Client> clients = new ConcurrentHashMap<>();
  private final Gson gson = new Gson();
  private HttpServer server;

  private static final class Client {
    final Map<String, Object> config = new LinkedHashMap<>();
    int configRequests;
    int licenceRequests;
    final List<String> media = new ArrayList<>();
    boolean tamperNextReply;
  }

  public String start() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  /** Registers a client: its API key, its app bundle ids (comma separated), licence URL and media counts. */
  public void addClient(String apiKey, String bundleIds, String licenseUrl,
                        int imageMinCount, int imageMaxCount, int videoMinCount, int videoMaxCount) {
    Client client = new Client();
    client.config.put("bundleIds", Arrays.asList(bundleIds.split(",")));
    client.config.put("clientId", "client-" + (clients.size() + 1));
    client.config.put("licenseUrl", licenseUrl);
    client.config.put("imageMinCount", imageMinCount);
    client.config.put("imageMaxCount", imageMaxCount);
    client.config.put("videoMinCount", videoMinCount);
    client.config.put("videoMaxCount", videoMaxCount);
    client.config.put("status", "active");
    clients.put(apiKey, client);
  }

  /** The next liveness reply to this client is altered after its Content-Hash is taken, as a tampering proxy would. */
  public void tamperNextReply(String apiKey) {
    clients.get(apiKey).tamperNextReply = true;
  }

  /** What the client has asked for so far. */
  public String state(String apiKey) {
    Client client = clients.get(apiKey);
    synchronized (client) {
      return "config requests " + client.configRequests + ", licence requests " + client.licenceRequests
          + ", media " + client.media;
    }
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      Client client = clients.get(String.valueOf(exchange.getRequestHeaders().getFirst(KEY_HEADER)));
      String path = exchange.getRequestURI().getPath();
      String method = exchange.getRequestMethod();
      if (client == null) {
        reply(exchange, 401, error("unknown API key"), null);
        return;
      }
      synchronized (client) {
        if (method.equals("GET") && path.equals("/sdk/config")) {
          client.configRequests++;
          reply(exchange, 200, gson.toJson(client.config), null);
        } else if (method.equals("GET") && path.equals("/sdk/" + client.config.get("licenseUrl"))) {
          client.licenceRequests++;
          reply(exchange, 403, error("licence refused"), null);
        } else if (method.equals("POST") && path.equals("/sdk/liveness")) {
          checkLiveness(exchange, client);
        } else {
          reply(exchange, 404, error("no such resource"), null);
        }
      }
    } catch (RuntimeException e) {
      reply(exchange, 400, error(String.valueOf(e.getMessage())), null);
    }
  }

  private void checkLiveness(HttpExchange exchange, Client client) throws IOException {
    String boundary = MediaType.get(exchange.getRequestHeaders().getFirst("Content-Type")).parameter("boundary");
    Map<String, String> hashes = new LinkedHashMap<>();
    List<String[]> files = new ArrayList<>(); // part name, file name, Base64 hash of the bytes, kind matches
    try (MultipartReader reader = new MultipartReader(new Buffer().readFrom(exchange.getRequestBody()), boundary)) {
      for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
        Map<String, String> disposition = new LinkedHashMap<>();
        Matcher matcher = DISPOSITION.matcher(String.valueOf(part.headers().get("Content-Disposition")));
        while (matcher.find()) {
          disposition.put(matcher.group(1), matcher.group(2));
        }
        byte[] bytes = part.body().readByteArray();
        String name = disposition.get("name");
        if (disposition.containsKey("filename")) {
          boolean kind = "image".equals(name) ? isJpeg(bytes) : "video".equals(name) && isMp4(bytes);
          files.add(new String[] {name, disposition.get("filename"), base64Sha256(bytes), String.valueOf(kind)});
        } else {
          hashes.put(name, gson.fromJson(new String(bytes, StandardCharsets.UTF_8), String.class));
        }
      }
    }
    Map<String, List<Map<String, Object>>> result = new LinkedHashMap<>();
    result.put("images", new ArrayList<>());
    result.put("videos", new ArrayList<>());
    for (String[] file : files) {
      boolean passed = file[2].equals(hashes.get(file[1])) && Boolean.parseBoolean(file[3]);
      Map<String, Object> item = new LinkedHashMap<>();
      item.put("fileName", file[1]);
      item.put("passed", passed);
      item.put("sourceSet", file[0]);
      result.get(file[0].equals("image") ? "images" : "videos").add(item);
      client.media.add(file[1] + (passed ? " passed" : " failed"));
    }
    String body = gson.toJson(result);
    String hash = base64Sha256(body.getBytes(StandardCharsets.UTF_8));
    if (client.tamperNextReply) {
      client.tamperNextReply = false;
      body = body.replace("\"passed\":false", "\"passed\":true") + " ";
    }
    reply(exchange, 200, body, hash);
  }

  private static boolean isJpeg(byte[] bytes) {
    return bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 && (bytes[2] & 0xff) == 0xff;
  }

  private static boolean isMp4(byte[] bytes) {
    return bytes.length > 8 && new String(bytes, 4, 4, StandardCharsets.US_ASCII).equals("ftyp");
  }

  private static String base64Sha256(byte[] bytes) {
    try {
      return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private String error(String message) {
    return gson.toJson(Map.of("error", message));
  }

  private static void reply(HttpExchange exchange, int code, String body, String contentHash) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    if (contentHash != null) {
      exchange.getResponseHeaders().set("Content-Hash", contentHash);
    }
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
