/* Stands in for the analysis API server that the camera liveness SDK (com.calnevia.live, api.client) talks to, which
   cannot be had here. On mockwebserver, loopback, a free port; everything is kept in memory:
     POST api/authorize/auth     {credentials:{email,password}} of a user added with addUser: a new access token, a
                                 refresh token (expire_token) and the access token's expiry (expire_date, epoch seconds)
     POST api/authorize/refresh  {expire_token}: a new pair for a refresh token not used before
     POST /api/folders           multipart: the "payload" JSON part and any file parts: a new folder with those media
     POST /api/folders/{id}/media             adds the file parts to the folder
     POST /api/folders/{id}/analyses          {analyses:[{type}]}: starts them on all the folder's media (PROCESSING)
     GET  /api/folders/{id}/analyses, GET /api/analyses/{id}, DELETE /api/folders/{id}
     POST /api/event_sessions    {events:[..]}: kept
     GET  /api/ab-testings-configs  the A/B configuration (setAbConfig), no token needed
   Every call but login, refresh and the A/B config needs a live access token in X-Forensic-Access-Token, else 401.
   Errors are {errorMessage, errorCode}. The verdict of an analysis is a plain stand-in: it is PROCESSING until first
   read back, then SUCCESS when each of its media is of the kind its tags say (a JPEG photo, an MP4 video), else
   DECLINED. */
package standin.liveness;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class LivenessApiServer {
  private static final long TOKEN_SECONDS = 3600;
  private static final Pattern DISPOSITION = Pattern.compile("(name|filename)=\"([^\"]*)\"");
  private static final Pattern FOLDER = Pattern.compile("/api/folders/([^/]+)(/media|/analyses)?");
  private static final Pattern ANALYSIS = Pattern.compile("/api/analyses/([^/]+)");

  private static final class Media {
    final String id = UUID.randomUUID().toString();
    String name;
    String fileName;
    byte[] bytes;
    List<String> tags = new ArrayList<>();
  }

  private static final class Folder {
    final String id = UUID.randomUUID().toString();
    JsonObject payload;
    final List<Media> media = new ArrayList<>();
  }

  private static final class Analysis {
    final String id = UUID.randomUUID().toString();
    String folderId;
    String type;
    String resolution = "PROCESSING";
    final List<Media> media = new ArrayList<>();
  }

  private final Gson gson = new Gson();
  private final MockWebServer server = new MockWebServer();
  private final Map<String, String> users = new LinkedHashMap<>();
  private final Map<String, String> accessTokens = new LinkedHashMap<>(); // access token -> user
  private final Map<String, String> refreshTokens = new LinkedHashMap<>(); // refresh token -> user
  private final Map<String, Folder> folders = new LinkedHashMap<>();
  private final Map<String, Analysis> analyses = new LinkedHashMap<>();
  private final List<JsonElement> events = new ArrayList<>();
  private JsonObject abConfig = new JsonObject();
  private int refreshes;

  public String start() throws IOException {
    Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        try {
          return handle(request);
        } catch (RuntimeException | IOException e) {
          return error(400, String.valueOf(e.getMessage()));
        }
      }
    });
    server.start(InetAddress.getByName("127.0.0.1"), 0);
    return "http://127.0.0.1:" + server.getPort() + "/";
  }

  public void stop() throws IOException {
    server.shutdown();
  }

  public synchronized void addUser(String email, String password) {
    users.put(email, password);
  }

  /** The A/B configuration the SDK fetches, as JSON. */
  public synchronized void setAbConfig(String json) {
    abConfig = JsonParser.parseString(json).getAsJsonObject();
  }

  /** Ends every access token given so far, as their expiry would; the refresh tokens stay good. */
  public synchronized void expireAccessTokens() {
    accessTokens.clear();
  }

  public synchronized int refreshes() {
    return refreshes;
  }

  public synchronized int events() {
    return events.size();
  }

  /** Each folder: its id and its media as name (file name: tags, bytes). */
  public synchronized String folders() {
    StringBuilder text = new StringBuilder();
    for (Folder folder : folders.values()) {
      text.append(folder.id).append(':');
      for (Media media : folder.media) {
        text.append(' ').append(media.name).append(" (").append(media.fileName).append(": ")
            .append(String.join(",", media.tags)).append(", ").append(media.bytes.length).append(" bytes)");
      }
      text.append('\n');
    }
    return text.toString();
  }

  /** The folder's meta data as the SDK sent it in the payload. */
  public synchronized String folderMeta(String folderId) {
    return String.valueOf(folders.get(folderId).payload.get("folder:meta_data"));
  }

  private synchronized MockResponse handle(RecordedRequest request) throws IOException {
    String path = request.getRequestUrl().encodedPath();
    String method = request.getMethod();
    if (method.equals("POST") && path.endsWith("/api/authorize/auth")) {
      JsonObject credentials = json(request).getAsJsonObject().getAsJsonObject("credentials");
      String email = credentials.get("email").getAsString();
      if (!credentials.get("password").getAsString().equals(users.get(email))) {
        return error(401, "Invalid credentials");
      }
      return tokens(email);
    }
    if (method.equals("POST") && path.endsWith("/api/authorize/refresh")) {
      String user = refreshTokens.remove(json(request).getAsJsonObject().get("expire_token").getAsString());
      if (user == null) {
        return error(401, "Invalid refresh token");
      }
      refreshes++;
      return tokens(user);
    }
    if (method.equals("GET") && path.equals("/api/ab-testings-configs")) {
      return ok(abConfig);
    }
    if (!accessTokens.containsKey(String.valueOf(request.getHeader("X-Forensic-Access-Token")))) {
      return error(401, "Token is expired or unknown");
    }
    if (method.equals("POST") && path.equals("/api/folders")) {
      Folder folder = new Folder();
      folders.put(folder.id, folder);
      List<Media> added = addMedia(folder, request);
      JsonObject answer = new JsonObject();
      answer.addProperty("folder_id", folder.id);
      answer.add("media", gson.toJsonTree(mediaAnswers(folder, added)));
      return ok(answer);
    }
    if (method.equals("POST") && path.equals("/api/event_sessions")) {
      events.addAll(json(request).getAsJsonObject().getAsJsonArray("events").asList());
      return new MockResponse();
    }
    Matcher matcher = ANALYSIS.matcher(path);
    if (method.equals("GET") && matcher.matches()) {
      Analysis analysis = analyses.get(matcher.group(1));
      return analysis == null ? error(404, "Analysis not found") : ok(read(analysis));
    }
    matcher = FOLDER.matcher(path);
    Folder folder = matcher.matches() ? folders.get(matcher.group(1)) : null;
    if (folder == null) {
      return error(404, "Not found");
    }
    String part = String.valueOf(matcher.group(2));
    if (method.equals("DELETE") && part.equals("null")) {
      folders.remove(folder.id);
      analyses.values().removeIf(analysis -> analysis.folderId.equals(folder.id));
      return new MockResponse();
    }
    if (method.equals("POST") && part.equals("/media")) {
      return ok(gson.toJsonTree(mediaAnswers(folder, addMedia(folder, request))));
    }
    if (method.equals("POST") && part.equals("/analyses")) {
      JsonArray started = new JsonArray();
      for (JsonElement requested : json(request).getAsJsonObject().getAsJsonArray("analyses")) {
        Analysis analysis = new Analysis();
        analysis.folderId = folder.id;
        analysis.type = requested.getAsJsonObject().get("type").getAsString();
        analysis.media.addAll(folder.media);
        analyses.put(analysis.id, analysis);
        started.add(answer(analysis));
      }
      return ok(started);
    }
    if (method.equals("GET") && part.equals("/analyses")) {
      JsonArray list = new JsonArray();
      for (Analysis analysis : analyses.values()) {
        if (analysis.folderId.equals(folder.id)) {
          list.add(read(analysis));
        }
      }
      return ok(list);
    }
    return error(404, "Not found");
  }

  private MockResponse tokens(String user) {
    String access = UUID.randomUUID().toString();
    String refresh = UUID.randomUUID().toString();
    accessTokens.put(access, user);
    refreshTokens.put(refresh, user);
    long now = System.currentTimeMillis();
    JsonObject answer = new JsonObject();
    answer.addProperty("access_token", access);
    answer.addProperty("expire_token", refresh);
    answer.addProperty("expire_date", now / 1000 + TOKEN_SECONDS);
    SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    date.setTimeZone(TimeZone.getTimeZone("GMT"));
    return ok(answer).setHeader("Date", date.format(new Date(now)));
  }

  /** The multipart's file parts become media of the folder, tagged as its "payload" part says; the folder keeps the
      payload it was made with. */
  private List<Media> addMedia(Folder folder, RecordedRequest request) throws IOException {
    JsonObject payload = new JsonObject();
    String boundary = MediaType.get(String.valueOf(request.getHeader("Content-Type"))).parameter("boundary");
    List<Media> added = new ArrayList<>();
    try (MultipartReader reader = new MultipartReader(request.getBody(), String.valueOf(boundary))) {
      for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
        Map<String, String> disposition = new LinkedHashMap<>();
        Matcher matcher = DISPOSITION.matcher(String.valueOf(part.headers().get("Content-Disposition")));
        while (matcher.find()) {
          disposition.put(matcher.group(1), matcher.group(2));
        }
        byte[] bytes = part.body().readByteArray();
        if (disposition.containsKey("filename")) {
          Media media = new Media();
          media.name = disposition.get("name");
          media.fileName = disposition.get("filename");
          media.bytes = bytes;
          added.add(media);
        } else if ("payload".equals(disposition.get("name"))) {
          payload = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        }
      }
    }
    if (folder.payload == null) {
      folder.payload = payload;
    }
    JsonObject tags = payload.has("media") && payload.get("media").isJsonObject() ? payload.getAsJsonObject("media") : new JsonObject();
    for (Media media : added) {
      if (tags.has(media.name)) {
        for (JsonElement tag : tags.getAsJsonArray(media.name)) {
          media.tags.add(tag.getAsString());
        }
      }
    }
    folder.media.addAll(added);
    return added;
  }

  private static List<Map<String, String>> mediaAnswers(Folder folder, List<Media> media) {
    List<Map<String, String>> answers = new ArrayList<>();
    for (Media item : media) {
      Map<String, String> answer = new LinkedHashMap<>();
      answer.put("media_id", item.id);
      answer.put("folder_id", folder.id);
      answers.add(answer);
    }
    return answers;
  }

  /** Reading an analysis back gives it its verdict. */
  private JsonObject read(Analysis analysis) {
    if (analysis.resolution.equals("PROCESSING")) {
      boolean kinds = true;
      for (Media media : analysis.media) {
        kinds &= media.tags.contains("video_selfie") ? isMp4(media.bytes) : isJpeg(media.bytes);
      }
      analysis.resolution = kinds ? "SUCCESS" : "DECLINED";
    }
    return answer(analysis);
  }

  private JsonObject answer(Analysis analysis) {
    JsonObject answer = new JsonObject();
    answer.addProperty("analyse_id", analysis.id);
    answer.addProperty("folder_id", analysis.folderId);
    answer.addProperty("type", analysis.type);
    answer.addProperty("resolution", analysis.resolution);
    JsonArray source = new JsonArray();
    for (Media media : analysis.media) {
      source.add(media.id);
    }
    answer.add("source_media", source);
    return answer;
  }

  private static boolean isJpeg(byte[] bytes) {
    return bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 && (bytes[2] & 0xff) == 0xff;
  }

  private static boolean isMp4(byte[] bytes) {
    return bytes.length > 8 && new String(bytes, 4, 4, StandardCharsets.US_ASCII).equals("ftyp");
  }

  private static JsonElement json(RecordedRequest request) {
    return JsonParser.parseString(request.getBody().readUtf8());
  }

  private MockResponse ok(JsonElement body) {
    return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
  }

  private MockResponse error(int code, String message) {
    JsonObject body = new JsonObject();
    body.addProperty("errorMessage", message);
    body.addProperty("errorCode", code);
    return ok(body).setResponseCode(code);
  }
}
