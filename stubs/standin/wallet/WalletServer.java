/* Stands in for the wallet backend that the wallet SDK (com.sylatix.wallet) talks to, which cannot be had here.
   A small HTTP server on loopback (a free port) serving /edwmws/{default,public,private}/api/mobile/1/0/<path>:
     GET default device/certificate/jwk   plain JSON: the server's JWK (its EC key's certificate chain, under its test CA)
     default and public paths             JWE JSON, ECDH-ES to that key; the reply goes back to the request's "epk"
     private paths                        JWE JSON, PBES2 under the RSK that "rsk" gave the device, then its fingerprint
   Every envelope is opened and sealed with the project's own jose and crypto classes; each reply carries the server's
   time in its protected "serverTimestamp" header, and a request whose time is off by more than five minutes, or whose
   messageId was seen before, is refused (MESSAGE_EXPIRED, MESSAGE_REPLAY_DETECTED). A private call under an unknown or
   expired RSK gets 401 "RSK_EXPIRED".
   State is kept in memory: wallets (tenant, bank, user, balance, status, accepted terms, QR profile, transactions),
   their app instances (the device fingerprint each was registered from), the RSKs, the terms versions.
   Paths are added with route(mode, path, handler) in the constructor; a handler answers a JSON object or throws a
   Refusal, which goes back as {"errorList":[{responseCode, responseDescription}]}.
   The server's certificate chain ends at its own test CA: start() adds that CA to the JVM's trust store setting
   (javax.net.ssl.trustStore, a copy of the default trust store plus this CA), as a test phone would have it installed.
   Console: addBank, register, addFunds, publishTerms, terminateWallet, expireRsks, advanceClock, seen, requests. */
package standin.wallet;



import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sylatix.jose.crypto.jca.JCABasedECDHAESWrap;
import com.sylatix.jose.jwe.JWEContext;
import com.sylatix.jose.jwe.JWEInput;
import com.sylatix.jose.jwe.JWEProducerImpl;
import com.sylatix.jose.jwe.cek.CEKCryptoHandler;
import com.sylatix.jose.jwe.cek.CEKData;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.cek.impl.JCABasedECDHCEKCryptoHandler;
import com.sylatix.jose.jwe.content.ContentEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.impl.JCABasedAESHMacContentCryptoHandler;
import com.sylatix.jose.jwe.envelope.JWEEnvelope;
import com.sylatix.jose.jwe.serializer.JWESerializerDeserializer;
import com.sylatix.jose.jwe.serializer.SerializationType;
import com.sylatix.jose.jwe.utils.Base64EncodeDecoder;
import com.sylatix.jose.jwe.utils.JsonUtils;
import com.sylatix.jose.jwk.JWKECDHPublicKey;
import com.sylatix.mpqr.pushpayment.exception.FormatException;
import com.sylatix.mpqr.pushpayment.model.PushPaymentDocument;
import com.sylatix.mpqr.pushpayment.tlv.PushPaymentParser;
import com.sylatix.wallet.components.crypto.Pbes2CekCryptoHandler;


import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class WalletServer {
  /** The test CA (EC P-256, self-signed) and the server's key and certificate under it (test data). */
  private static final String CA_CERT = "MIIBbjCCARSgAwIBAgIIBT6HrbQeqp0wCgYIKoZIzj0EAwIwIjEgMB4GA1UEAxMXV2FsbGV0IHN0YW5kLWluIHRlc3QgQ0EwIBcNMjYxMjE3MDAwNzIxWhgPMjEyNjExMjMwMDA3MjFaMCIxIDAeBgNVBAMTF1dhbGxldCBzdGFuZC1pbiB0ZXN0IENBMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEkUiHCzg61hChdBIdtu51+xB76g2gO74IoqgT1m7Kv6jTJcXPDjh0fxBzNkx8pdSy+pqwrR/5v+bIWjAwXm8BjqMyMDAwHQYDVR0OBBYEFJV0hEjwELZak1nWr2EDQVGTbD6xMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSAAwRQIgLZzN1lFfW9f4VeBaZMi/YlfP7fctorl78fvDdjoL1M0CIQCBi5yNc2JusRD8WWo6NMzsNI0mEKflzcvx2JNUEUbz9g==";
  private static final String SERVER_CERT = "MIIBfjCCASSgAwIBAgIJALL4qm0IUqnsMAoGCCqGSM49BAMCMCIxIDAeBgNVBAMTF1dhbGxldCBzdGFuZC1pbiB0ZXN0IENBMCAXDTI2MTIxNzAwMDcyNFoYDzIxMjYxMTIzMDAwNzI0WjAhMR8wHQYDVQQDExZ3YWxsZXQgc3RhbmQtaW4gc2VydmVyMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEAn8JqkU9g8gmQ9IS/hEXX87SdZtKTAj1bK1eh1Kf3/KNHWHyjiqONc7N4cw692h1NLFjP4gmN1fjufSOLPIGAaNCMEAwHQYDVR0OBBYEFLWAUTSCmMVeNtRMENwnkgm9PF8CMB8GA1UdIwQYMBaAFJV0hEjwELZak1nWr2EDQVGTbD6xMAoGCCqGSM49BAMCA0gAMEUCIQCR5poOFGeFj2LbmXhRy6j0J070gK/lAUQhDqesJSltYwIgXTL2NbRSmtNOhNyQYcoVRsrWx7z4UJBm0lxfYh5HQ3Q=";
  private static final String SERVER_KEY = "MEECAQAwEwYHKoZIzj0CAQYIKoZIzj0DAQcEJzAlAgEBBCAaamShp0dSlEPptX3XWSuP3lkj/aTTci/O+Y5dIyWfKQ==";
  private static final long TIME_WINDOW_MS = 5 * 60 * 1000;
  private static final Pattern PATH = Pattern.compile("/edwmws/(default|public|private)/api/mobile/1/0/(.+)");

  private final Gson gson = new Gson();
  private final SecureRandom random = new SecureRandom();
  private final JCABasedECDHAESWrap spi = new JCABasedECDHAESWrap();
  private final Map<String, Handler> routes = new HashMap<>();
  private final Map<String, String> banks = new HashMap<>();
  private final Map<String, Wallet> wallets = new LinkedHashMap<>();
  private final Map<String, AppInstance> instances = new HashMap<>();
  /** Device fingerprint (Base64, as the header carries it) to the RSK it was last given. */
  private final Map<String, byte[]> rsks = new HashMap<>();
  private final Set<String> messageIds = new HashSet<>();
  /** Published terms versions, the latest last: version to content. */
  private final LinkedHashMap<String, String> terms = new LinkedHashMap<>();
  private final List<String> requests = new ArrayList<>();
  private final Set<String> tenantIds = new LinkedHashSet<>();
  private final Set<String> jwtTokens = new LinkedHashSet<>();
  private int plain;
  private int opened;
  private int unopened;
  private long clockOffset;
  private long lastTransactionId = 100000000000L;
  private HttpServer server;
  private ECPrivateKey key;

  /** Answers one call: a JSON reply, or a Refusal. */
  public interface Handler {
    JsonObject handle(Call call) throws Refusal;
  }

  /** A business error: its code and description go back in the reply's errorList. */
  public static final class Refusal extends Exception {
    final String code;

    public Refusal(String code, String description) {
      super(description);
      this.code = code;
    }
  }

  static final class Wallet {
    String id;
    String tenant;
    String bankId;
    String countryCode;
    String mobile;
    String firstName;
    String lastName;
    String email;
    String city;
    String residence;
    String pseudoPan;
    String terminalId;
    String acceptedTerms;
    String currency = "AED";
    BigDecimal balance = BigDecimal.ZERO.setScale(2);
    /** ACTIVE, SUSPENDED (blocked) or TERMINATED. */
    String status = "ACTIVE";
    boolean isDefault;
    final List<JsonObject> transactions = new ArrayList<>();

    String name() {
      return firstName + " " + lastName;
    }
  }

  static final class AppInstance {
    String id;
    Wallet wallet;
    String fingerprint;
    boolean terminated;
  }

  /** One opened request: its protected header, its body and the tenant it came from. */
  public final class Call {
    final Map<String, String> header;
    final JsonObject body;
    final String tenantId;

    Call(Map<String, String> header, JsonObject body, String tenantId) {
      this.header = header;
      this.body = body;
      this.tenantId = tenantId;
    }

    /** The wallet the protected header names, through an app instance of this device that is still registered. */
    Wallet wallet(String missingCode) throws Refusal {
      Wallet wallet = wallets.get(header.get("walletId"));
      if (wallet == null) {
        throw new Refusal(missingCode, "Wallet not found");
      }
      if ("TERMINATED".equals(wallet.status)) {
        throw new Refusal("WALLET_TERMINATED", "Wallet is terminated");
      }
      AppInstance instance = instances.get(header.get("appInstanceId"));
      if (instance == null || instance.wallet != wallet || !wallet.tenant.equals(tenantId)) {
        throw new Refusal("INVALID_HEADER", "Unknown app instance");
      }
      if (instance.terminated) {
        throw new Refusal("APP_INSTANCE_TERMINATED", "The application instance is terminated");
      }
      if (!instance.fingerprint.equals(header.get("deviceFingerprint"))) {
        throw new Refusal("DEVICE_FINGERPRINT_MISMATCH", "Device fingerprint mismatched");
      }
      return wallet;
    }

    Wallet wallet() throws Refusal {
      return wallet("WALLET_NOT_FOUND");
    }

    String text(String name) {
      JsonElement value = body.get(name);
      return value == null || value.isJsonNull() ? null : value.getAsString();
    }
  }

  public WalletServer() {
    terms.put("1.0", "<p>Terms and conditions of the wallet, version 1.0</p>");
    route("default", "wallet/servertimestamp", call -> reply("timeStamp", Long.toString(now())));
    route("default", "wallet/status", call -> reply("walletStatus", call.wallet().status));
    route("public", "rsk", this::rsk);
    route("public", "legaldoc/retrieve", this::termsRetrieve);
    route("public", "wallet/legaldoc/reaccept", this::termsReaccept);
    route("public", "wallet/account/register", this::registerAccount);
    route("private", "wallet/accounts/retrieve", this::userWallets);
    route("private", "wallet/profile/retrieve", this::profile);
    route("private", "wallet/account/set/default", this::setDefault);
    route("private", "wallet/sva/block", call -> block(call.wallet(), true));
    route("private", "wallet/sva/unblock", call -> block(call.wallet(), false));
    route("private", "wallet/appinstance/terminate", this::terminateAppInstance);
    route("private", "wallet/sva/status", this::balance);
    route("private", "wallet/transaction/history", this::history);
    route("private", "wallet/retrieve/qr/profile", this::qrProfile);
    route("private", "wallet/fund/transfer/mobile", this::payByMobile);
    route("private", "wallet/fund/transfer/qr", this::payByQr);
  }

  /** Serves a path ("wallet/sva/status") under a mode ("default", "public" or "private"). */
  protected final void route(String mode, String path, Handler handler) {
    routes.put(mode + "/" + path, handler);
  }

  public String start() throws Exception {
    CertificateFactory certificates = CertificateFactory.getInstance("X.509");
    X509Certificate ca = (X509Certificate) certificates.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(CA_CERT)));
    key = (ECPrivateKey) KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SERVER_KEY)));
    trust(ca);
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** Adds the test CA to a copy of the default trust store and points the JVM's trust store setting at it. */
  private static void trust(X509Certificate ca) throws Exception {
    KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
    try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
      store.load(in, "changeit".toCharArray());
    }
    store.setCertificateEntry("wallet-standin-test-ca", ca);
    File file = File.createTempFile("wallet-standin-trust", ".p12");
    file.deleteOnExit();
    try (OutputStream out = new FileOutputStream(file)) {
      store.store(out, "changeit".toCharArray());
    }
    System.setProperty("javax.net.ssl.trustStore", file.getPath());
    System.setProperty("javax.net.ssl.trustStoreType", KeyStore.getDefaultType());
    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
  }

  // ---- console: the bank's and the operator's side ----

  /** Names a bank, as getWallets shows it. */
  public synchronized void addBank(String bankId, String name) {
    banks.put(bankId, name);
  }

  /** A wallet registered through another bank's app (no app instance on this phone); gives its id. */
  public synchronized String register(String tenantId, String bankId, String countryCode, String number, String firstName, String lastName) {
    Wallet wallet = newWallet(tenantId, bankId, countryCode, number);
    wallet.firstName = firstName;
    wallet.lastName = lastName;
    wallet.city = "Dubai";
    wallet.residence = "AE";
    wallet.acceptedTerms = latestTerms();
    return wallet.id;
  }

  /** The bank credits the wallet (an ADDED transaction); gives the new balance. */
  public synchronized String addFunds(String walletId, double amount) {
    Wallet wallet = wallets.get(walletId);
    BigDecimal value = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP);
    wallet.balance = wallet.balance.add(value);
    JsonObject entry = transaction(nextTransactionId(), value, wallet.currency, "ADDED", "BANK", "Bank transfer");
    entry.addProperty("beneficiaryName", wallet.name());
    entry.addProperty("beneficiaryPhoneNumber", wallet.countryCode + wallet.mobile);
    wallet.transactions.add(entry);
    return wallet.balance.toPlainString();
  }

  /** Publishes a new terms version; wallets that accepted an older one must accept it again. */
  public synchronized void publishTerms(String version, String content) {
    terms.put(version, content);
  }

  /** The operator terminates a wallet: every later call for it is refused with WALLET_TERMINATED. */
  public synchronized void terminateWallet(String walletId) {
    wallets.get(walletId).status = "TERMINATED";
  }

  /** Every RSK given so far expires: the next private call of each device gets 401 RSK_EXPIRED. */
  public synchronized void expireRsks() {
    rsks.clear();
  }

  /** Moves the server's clock on (or back). */
  public synchronized void advanceClock(long ms) {
    clockOffset += ms;
  }

  /** What the server saw: requests, envelopes opened, the tenantId and jwttoken headers. */
  public synchronized String seen() {
    return requests.size() + " requests: " + plain + " plain (the JWK), " + opened + " envelopes opened, " + unopened
        + " not opened; tenantId " + tenantIds + "; jwttoken " + jwtTokens;
  }

  /** One line a request: method, path, tenantId and jwttoken headers, and what became of its envelope. */
  public synchronized List<String> requests() {
    return new ArrayList<>(requests);
  }

  // ---- HTTP and envelopes ----

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String tenantId = exchange.getRequestHeaders().getFirst("tenantId");
    String jwt = exchange.getRequestHeaders().getFirst("jwttoken");
    String line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " tenantId=" + tenantId + " jwttoken=" + jwt;
    if (tenantId != null) tenantIds.add(tenantId);
    if (jwt != null) jwtTokens.add(jwt);
    Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
    byte[] body = readAll(exchange.getRequestBody());
    try {
      if (!path.matches() || tenantId == null) {
        requests.add(line + " -> 404");
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
      } else if (path.group(1).equals("default") && path.group(2).equals("device/certificate/jwk")) {
        plain++;
        requests.add(line + " plain");
        JsonObject jwk = new JsonObject();
        JsonArray x5c = new JsonArray();
        x5c.add(SERVER_CERT);
        x5c.add(CA_CERT);
        jwk.add("x5c", x5c);
        jwk.addProperty("use", "enc");
        byte[] json = gson.toJson(reply("jwkCert", Base64.getEncoder().encodeToString(gson.toJson(jwk).getBytes(StandardCharsets.UTF_8)))).getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json", json);
      } else {
        answer(exchange, path.group(1), path.group(2), tenantId, body, line);
      }
    } catch (RuntimeException e) {
      requests.add(line + " -> 500 " + e);
      send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
  }

  private void answer(HttpExchange exchange, String mode, String path, String tenantId, byte[] body, String line) throws IOException {
    JWEEnvelope envelope = JWESerializerDeserializer.deserialize(body, SerializationType.JWE_JSON);
    Map<String, String> header = gson.fromJson(new String(Base64EncodeDecoder.decodeBase64(envelope.getEncodedProtectedHeader()), StandardCharsets.UTF_8),
        new TypeToken<Map<String, String>>() { }.getType());
    byte[] secret = null;
    CEKCryptoHandler opener;
    if (mode.equals("private")) {
      byte[] rsk = rsks.get(header.get("deviceFingerprint"));
      if (rsk == null) {
        unopened++;
        requests.add(line + " -> 401 RSK_EXPIRED");
        send(exchange, 401, "text/plain", "RSK_EXPIRED".getBytes(StandardCharsets.UTF_8));
        return;
      }
      secret = concat(rsk, Base64.getDecoder().decode(header.get("deviceFingerprint")));
      Pbes2CekCryptoHandler pbes2 = new Pbes2CekCryptoHandler();
      pbes2.setPinBlock(new SecretKeySpec(secret, "HMacSHA512"));
      opener = pbes2;
    } else {
      opener = new EcdhRequestOpener(epk(header.get("epk")));
    }
    byte[] content;
    try {
      content = new JWEProducerImpl(opener, new JCABasedAESHMacContentCryptoHandler()).extractContent(envelope);
    } catch (RuntimeException e) {
      unopened++;
      requests.add(line + " -> envelope not opened: " + e.getMessage());
      send(exchange, mode.equals("private") ? 401 : 400, "text/plain", (mode.equals("private") ? "RSK_EXPIRED" : "Bad envelope").getBytes(StandardCharsets.UTF_8));
      return;
    }
    opened++;
    requests.add(line + " opened " + header.get("alg") + " " + path);
    JsonObject reply;
    try {
      Handler handler = routes.get(mode + "/" + path);
      if (handler == null) {
        throw new Refusal("INVALID_INPUT", "No such service");
      }
      checkFreshness(path, header);
      JsonElement json = JsonParser.parseString(new String(content, StandardCharsets.UTF_8));
      reply = handler.handle(new Call(header, json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(), tenantId));
    } catch (Refusal refusal) {
      JsonObject error = new JsonObject();
      error.addProperty("responseCode", refusal.code);
      error.addProperty("responseDescription", refusal.getMessage());
      error.addProperty("recoverable", "false");
      JsonArray errors = new JsonArray();
      errors.add(error);
      reply = new JsonObject();
      reply.add("errorList", errors);
    }
    send(exchange, 200, "application/json", seal(gson.toJson(reply).getBytes(StandardCharsets.UTF_8), secret, header));
  }

  /** The time and messageId of every request but the one that asks for the time. */
  private void checkFreshness(String path, Map<String, String> header) throws Refusal {
    if (path.equals("wallet/servertimestamp")) {
      return;
    }
    long sent;
    try {
      sent = Long.parseLong(header.get("serverTimestamp"));
    } catch (NumberFormatException e) {
      sent = 0;
    }
    if (Math.abs(now() - sent) > TIME_WINDOW_MS) {
      throw new Refusal("MESSAGE_EXPIRED", "Message expired");
    }
    if (!messageIds.add(String.valueOf(header.get("messageId")))) {
      throw new Refusal("MESSAGE_REPLAY_DETECTED", "Message replay detected");
    }
  }

  /** PBES2 under the request's secret for private calls; otherwise ECDH-ES to the request's "epk". */
  private byte[] seal(byte[] content, byte[] secret, Map<String, String> request) {
    CEKCryptoHandler sealer;
    KeyEncryptionAlgorithm alg;
    if (secret != null) {
      Pbes2CekCryptoHandler pbes2 = new Pbes2CekCryptoHandler();
      pbes2.setPinBlock(new SecretKeySpec(secret, "HMacSHA512"));
      pbes2.setCount(16384);
      sealer = pbes2;
      alg = KeyEncryptionAlgorithm.PBES2_HS512_A256KW;
    } else {
      JCABasedECDHCEKCryptoHandler ecdh = new JCABasedECDHCEKCryptoHandler();
      ecdh.setHandshakePublicKey(epk(request.get("epk")));
      sealer = ecdh;
      alg = KeyEncryptionAlgorithm.ECDH_ES_A256KW;
    }
    JWEContext.setCustomProtectedHeader(Collections.singletonMap("serverTimestamp", Long.toString(now())));
    JWEInput input = new JWEInput();
    input.setAlg(alg);
    input.setEnc(ContentEncryptionAlgorithm.A256CBC_HS512);
    input.setData(content);
    return JWESerializerDeserializer.serialize(new JWEProducerImpl(sealer, new JCABasedAESHMacContentCryptoHandler()).createJWEEnvelope(input),
        SerializationType.JWE_JSON).getBytes(StandardCharsets.UTF_8);
  }

  /** Opens a request's CEK: AES/CBC under Z, the ECDH secret of the server key and the request's "epk", with its "iv". */
  private final class EcdhRequestOpener implements CEKCryptoHandler {
    private final ECPublicKey epk;

    EcdhRequestOpener(ECPublicKey epk) {
      this.epk = epk;
    }

    @Override
    public CEKData encrypt(Object cek, KeyEncryptionAlgorithm alg) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Object decrypt(byte[] encryptedKey, Map<String, String> headers) {
      SecretKey z = (SecretKey) spi.generateECDHSharedSecretKey(epk, key);
      return new SecretKeySpec(spi.decrypt(encryptedKey, z, Base64EncodeDecoder.decodeBase64(headers.get("iv")), "AES/CBC/PKCS7Padding"), "AES");
    }
  }

  private ECPublicKey epk(String jwk) {
    JWKECDHPublicKey epk = (JWKECDHPublicKey) JsonUtils.fromJson(jwk, JWKECDHPublicKey.class);
    return spi.deriveECPublicKey(new BigInteger(Base64EncodeDecoder.decodeBase64(epk.getX())),
        new BigInteger(Base64EncodeDecoder.decodeBase64(epk.getY())), "secp256r1");
  }

  private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    try (InputStream stream = in) {
      return stream.readAllBytes();
    }
  }

  private static byte[] concat(byte[] a, byte[] b) {
    byte[] joined = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, joined, a.length, b.length);
    return joined;
  }

  private long now() {
    return System.currentTimeMillis() + clockOffset;
  }

  private static JsonObject reply(String name, String value) {
    JsonObject reply = new JsonObject();
    reply.addProperty(name, value);
    return reply;
  }

  // ---- the services ----

  private String latestTerms() {
    String latest = null;
    for (String version : terms.keySet()) latest = version;
    return latest;
  }

  private JsonObject rsk(Call call) throws Refusal {
    byte[] rsk = new byte[32];
    random.nextBytes(rsk);
    rsks.put(call.header.get("deviceFingerprint"), rsk);
    Wallet wallet = wallets.get(call.header.get("walletId"));
    JsonObject reply = reply("rsk", Base64.getEncoder().encodeToString(rsk));
    reply.addProperty("isTermsAndConExpired", wallet != null && !latestTerms().equals(wallet.acceptedTerms));
    return reply;
  }

  /** The latest terms, or those the wallet accepted last. */
  private JsonObject termsRetrieve(Call call) throws Refusal {
    if (!"TERMS_CONDITIONS".equals(call.text("legalDocType"))) {
      throw new Refusal("LEGAL_DOC_NOT_FOUND_FOR_DOCUMENT_NAME", "No such document");
    }
    String version = call.body.get("lastAcceptedTnC").getAsBoolean() ? call.wallet("INVALID_WALLET_ID").acceptedTerms : latestTerms();
    JsonObject reply = reply("version", version);
    reply.addProperty("content", terms.get(version));
    reply.addProperty("contentType", "text/html");
    return reply;
  }

  private JsonObject termsReaccept(Call call) throws Refusal {
    Wallet wallet = call.wallet("INVALID_WALLET_ID");
    if (!latestTerms().equals(call.text("version"))) {
      throw new Refusal("LATEST_TERMS_AND_CONDITION_NOT_ACCEPTED", "The latest terms are " + latestTerms());
    }
    if (latestTerms().equals(wallet.acceptedTerms)) {
      throw new Refusal("TERMS_AND_CONDITION_REACCEPTANCE_NOT_REQUIRED", "The latest terms are accepted");
    }
    wallet.acceptedTerms = latestTerms();
    JsonObject reply = new JsonObject();
    reply.addProperty("legalDocumentAccepted", true);
    return reply;
  }

  private Wallet newWallet(String tenantId, String bankId, String countryCode, String number) {
    int sequence = wallets.size() + 1;
    Wallet wallet = new Wallet();
    wallet.id = tenantId + "_" + sequence;
    wallet.tenant = tenantId;
    wallet.bankId = bankId;
    wallet.countryCode = countryCode;
    wallet.mobile = number;
    wallet.pseudoPan = String.format(Locale.US, "520473%010d", sequence);
    wallet.terminalId = String.format(Locale.US, "1000%04d", sequence);
    wallet.isDefault = userWallets(countryCode, number).isEmpty();
    wallets.put(wallet.id, wallet);
    return wallet;
  }

  private List<Wallet> userWallets(String countryCode, String number) {
    List<Wallet> found = new ArrayList<>();
    for (Wallet wallet : wallets.values()) {
      if (wallet.countryCode.equals(countryCode) && wallet.mobile.equals(number) && !"TERMINATED".equals(wallet.status)) {
        found.add(wallet);
      }
    }
    return found;
  }

  /** A new wallet, or a new app instance of a wallet whose app instances have all been terminated. */
  private JsonObject registerAccount(Call call) throws Refusal {
    JsonObject identifier = call.body.getAsJsonObject("userIdentifier");
    JsonObject number = identifier.getAsJsonObject("mobileNumber");
    JsonObject user = call.body.getAsJsonObject("userData");
    String accepted = user.getAsJsonObject("legalDocAcceptanceData").get("acceptedTnCVersion").getAsString();
    if (!terms.containsKey(accepted)) {
      throw new Refusal("USER_REGISTRATION_FAILED", "Unknown terms version " + accepted);
    }
    String countryCode = number.get("countryCode").getAsString();
    String mobile = number.get("number").getAsString();
    Wallet wallet = null;
    for (Wallet existing : userWallets(countryCode, mobile)) {
      if (existing.tenant.equals(call.tenantId)) {
        wallet = existing;
      }
    }
    if (wallet != null) {
      for (AppInstance instance : instances.values()) {
        if (instance.wallet == wallet && !instance.terminated) {
          throw new Refusal("USER_ALREADY_EXIST", "A wallet is registered for this number");
        }
      }
    } else {
      wallet = newWallet(call.tenantId, identifier.get("bankId").getAsString(), countryCode, mobile);
    }
    JsonObject name = user.getAsJsonObject("name");
    wallet.firstName = name.get("firstName").getAsString();
    wallet.lastName = name.get("lastName").getAsString();
    wallet.email = user.has("email") ? user.get("email").getAsString() : null;
    wallet.city = user.get("city").getAsString();
    wallet.residence = user.get("countryCode").getAsString();
    wallet.acceptedTerms = accepted;
    AppInstance instance = new AppInstance();
    instance.id = "app-" + (instances.size() + 1);
    instance.wallet = wallet;
    instance.fingerprint = call.header.get("deviceFingerprint");
    instances.put(instance.id, instance);
    byte[] salt = new byte[16];
    random.nextBytes(salt);
    JsonObject reply = reply("walletAccountId", wallet.id);
    reply.addProperty("appInstanceId", instance.id);
    reply.addProperty("paymentAppInstanceId", "payment-" + instance.id);
    reply.addProperty("authCodeChannel", "SMS");
    reply.addProperty("authCodeReceiver", "*****" + mobile.substring(mobile.length() - 4));
    reply.addProperty("salt", Base64.getEncoder().encodeToString(salt));
    reply.addProperty("walletStatus", wallet.status.equals("SUSPENDED") ? "BLOCKED" : wallet.status);
    reply.addProperty("pseudoPAN", wallet.pseudoPan);
    return reply;
  }

  /** The caller's wallets at every bank (the app leaves out those of its own tenant). */
  private JsonObject userWallets(Call call) throws Refusal {
    Wallet caller = call.wallet();
    JsonArray list = new JsonArray();
    for (Wallet wallet : userWallets(caller.countryCode, caller.mobile)) {
      JsonObject entry = reply("walletId", wallet.id);
      entry.addProperty("userType", "CONSUMER");
      entry.addProperty("mobileNumber", wallet.mobile);
      entry.addProperty("bankId", wallet.bankId);
      entry.addProperty("bankName", banks.get(wallet.bankId));
      entry.addProperty("tenantDiscriminator", wallet.tenant);
      entry.addProperty("isDefault", wallet.isDefault);
      list.add(entry);
    }
    JsonObject reply = new JsonObject();
    reply.add("walletList", list);
    return reply;
  }

  private JsonObject profile(Call call) throws Refusal {
    Wallet wallet = call.wallet();
    JsonObject reply = reply("firstName", wallet.firstName);
    reply.addProperty("lastName", wallet.lastName);
    reply.addProperty("email", wallet.email);
    reply.addProperty("walletStatus", wallet.status);
    reply.addProperty("isDefaultWallet", wallet.isDefault);
    reply.addProperty("mobileNumber", wallet.mobile);
    reply.addProperty("countryCode", wallet.countryCode);
    reply.addProperty("pseudoPAN", wallet.pseudoPan);
    return reply;
  }

  /** Payments to the user's number go to the default wallet. */
  private JsonObject setDefault(Call call) throws Refusal {
    Wallet wallet = call.wallet();
    if (wallet.isDefault) {
      throw new Refusal("WALLET_ALREADY_DEFAULT", "The wallet is the default one");
    }
    for (Wallet other : userWallets(wallet.countryCode, wallet.mobile)) {
      other.isDefault = other == wallet;
    }
    return reply("status", "SUCCESS");
  }

  private JsonObject block(Wallet wallet, boolean block) throws Refusal {
    if (block == wallet.status.equals("SUSPENDED")) {
      throw new Refusal(block ? "BLOCK_FAILED" : "UNBLOCK_FAILED", block ? "The wallet is blocked" : "The wallet is not blocked");
    }
    wallet.status = block ? "SUSPENDED" : "ACTIVE";
    return reply("status", "SUCCESS");
  }

  private JsonObject terminateAppInstance(Call call) throws Refusal {
    call.wallet();
    instances.get(call.header.get("appInstanceId")).terminated = true;
    return reply("status", "SUCCESS");
  }

  private JsonObject balance(Call call) throws Refusal {
    Wallet wallet = call.wallet();
    JsonObject sva = reply("currency", wallet.currency);
    sva.addProperty("balance", wallet.balance.toPlainString());
    JsonArray list = new JsonArray();
    list.add(sva);
    JsonObject reply = new JsonObject();
    reply.add("svaList", list);
    return reply;
  }

  /** BASE_FILTER: a page of the wallet's transactions between two dates (UTC), of the given types, newest first;
      SUMMARY: the totals over the dates; TRANSACTION_ID: that transaction. */
  private JsonObject history(Call call) throws Refusal {
    Wallet wallet = call.wallet();
    String fetchBy = call.text("fetchBy");
    List<JsonObject> found = new ArrayList<>();
    BigDecimal debit = BigDecimal.ZERO;
    BigDecimal credit = BigDecimal.ZERO;
    List<String> types = call.text("transactionTypes") == null ? null : Arrays.asList(call.text("transactionTypes").split(","));
    for (int i = wallet.transactions.size() - 1; i >= 0; i--) {
      JsonObject entry = wallet.transactions.get(i);
      if ("TRANSACTION_ID".equals(fetchBy)) {
        if (entry.get("id").getAsString().equals(call.text("transactionId"))) found.add(entry);
        continue;
      }
      String time = entry.get("processingDateTime").getAsString();
      if (time.compareTo(utc(call.text("startDate"))) < 0 || time.compareTo(utc(call.text("endDate"))) > 0) continue;
      String type = entry.get("type").getAsString();
      BigDecimal amount = new BigDecimal(entry.get("amount").getAsString());
      if (type.equals("ADDED") || type.equals("RECEIVED") || type.equals("REFUNDED")) credit = credit.add(amount);
      else debit = debit.add(amount);
      if ("BASE_FILTER".equals(fetchBy) && (types == null || types.contains(type))) found.add(entry);
    }
    JsonArray list = new JsonArray();
    if ("BASE_FILTER".equals(fetchBy)) {
      int size = Integer.parseInt(call.text("pageSize"));
      int from = (Integer.parseInt(call.text("pageNumber")) - 1) * size;
      for (int i = from; i < Math.min(found.size(), from + size); i++) list.add(found.get(i));
    } else {
      found.forEach(list::add);
    }
    JsonObject summary = new JsonObject();
    summary.addProperty("totalDebit", debit);
    summary.addProperty("totalCredit", credit);
    summary.addProperty("currency", wallet.currency);
    JsonObject reply = new JsonObject();
    reply.add("ownTransactionsList", list);
    reply.add("transactionSummary", summary);
    return reply;
  }

  /** "dd-MMM-yyyy HH:mm:ss" (read as UTC) to the yyyyMMddHHmmss of processingDateTime. */
  private static String utc(String date) throws Refusal {
    SimpleDateFormat in = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
    SimpleDateFormat out = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    in.setTimeZone(TimeZone.getTimeZone("UTC"));
    out.setTimeZone(TimeZone.getTimeZone("UTC"));
    try {
      return out.format(in.parse(date));
    } catch (ParseException | NullPointerException e) {
      throw new Refusal("INVALID_INPUT", "Invalid date " + date);
    }
  }

  private JsonObject qrProfile(Call call) throws Refusal {
    Wallet wallet = call.wallet();
    JsonObject reply = reply("userName", wallet.name());
    reply.addProperty("pseudoPan", wallet.pseudoPan);
    reply.addProperty("userCity", wallet.city);
    reply.addProperty("mcc", "4829");
    reply.addProperty("countryOfResidence", wallet.residence);
    reply.addProperty("terminalId", wallet.terminalId);
    return reply;
  }

  /** To the default wallet of the number; a blocked beneficiary puts the payment on HOLD, nothing moves. */
  private JsonObject payByMobile(Call call) throws Refusal {
    Wallet payer = call.wallet();
    JsonObject number = call.body.getAsJsonObject("beneficiaryNumber");
    Wallet payee = null;
    for (Wallet wallet : userWallets(number.get("countryCode").getAsString(), number.get("number").getAsString())) {
      if (payee == null || wallet.isDefault) payee = wallet;
    }
    if (payee == null) {
      throw new Refusal("DESTINATION_WALLET_NOT_FOUND", "No wallet for this number");
    }
    if (payee.status.equals("SUSPENDED")) {
      JsonObject reply = reply("status", "HOLD");
      reply.addProperty("description", "The beneficiary's wallet cannot receive payments");
      return reply;
    }
    return transfer(payer, payee, call.text("transactionAmount"), call.text("currencyCode"), call.text("remarks"), "TRANSFERRED", "MOBILE");
  }

  /** To the wallet whose pseudo PAN the code carries; the code's CRC, payee and amount must match the request. */
  private JsonObject payByQr(Call call) throws Refusal {
    Wallet payer = call.wallet();
    PushPaymentDocument code;
    try {
      code = PushPaymentParser.parseVerified(call.text("qrString"));
    } catch (FormatException | RuntimeException e) {
      throw new Refusal("INVALID_INPUT", "Invalid QR code: " + e.getMessage());
    }
    String amount = call.text("transactionAmount");
    if (!call.text("pseudoPan").equals(code.getMastercardMerchantIdentifier())
        || code.getTransactionAmount() != null && new BigDecimal(code.getTransactionAmount()).compareTo(new BigDecimal(amount)) != 0) {
      throw new Refusal("INVALID_INPUT", "The payment does not match its QR code");
    }
    Wallet payee = null;
    for (Wallet wallet : wallets.values()) {
      if (wallet.pseudoPan.equals(call.text("pseudoPan")) && !wallet.status.equals("TERMINATED")) payee = wallet;
    }
    if (payee == null) {
      throw new Refusal("DESTINATION_WALLET_NOT_FOUND", "No wallet for this code");
    }
    String currency = null;
    for (Currency candidate : Currency.getAvailableCurrencies()) {
      if (String.format(Locale.US, "%03d", candidate.getNumericCode()).equals(call.text("currencyCode"))) currency = candidate.getCurrencyCode();
    }
    if (currency == null) {
      throw new Refusal("INVALID_CURRENCY_ISO_CODE", "Unknown currency " + call.text("currencyCode"));
    }
    JsonObject reply = transfer(payer, payee, amount, currency, call.text("remarks"), "PAID", "QR");
    for (JsonObject entry : Arrays.asList(last(payer), last(payee))) {
      entry.addProperty("terminalId", call.text("terminalId"));
      entry.addProperty("merchantName", payee.name());
      entry.addProperty("requestId", call.text("transactionReferenceId"));
    }
    return reply;
  }

  private static JsonObject last(Wallet wallet) {
    return wallet.transactions.get(wallet.transactions.size() - 1);
  }

  /** Moves the amount: the payer's side has the given type, the payee's RECEIVED, both under one transaction id. */
  private JsonObject transfer(Wallet payer, Wallet payee, String amountText, String currency, String remarks, String type, String mode) throws Refusal {
    if (payer.status.equals("SUSPENDED")) {
      throw new Refusal("WALLET_BLOCKED_BY_APP", "The wallet is blocked");
    }
    if (!payer.currency.equals(currency) || !payee.currency.equals(currency)) {
      throw new Refusal("TRANSACTION_NOT_ALLOWED", "The wallets hold " + payer.currency);
    }
    BigDecimal amount = new BigDecimal(amountText).setScale(2, RoundingMode.HALF_UP);
    if (payer.balance.compareTo(amount) < 0) {
      throw new Refusal("INSUFFICIENT_BALANCE", "The balance is " + payer.balance.toPlainString());
    }
    payer.balance = payer.balance.subtract(amount);
    payee.balance = payee.balance.add(amount);
    String id = nextTransactionId();
    String description = remarks == null || remarks.isEmpty() ? "Payment to " + payee.name() : remarks;
    for (Wallet side : Arrays.asList(payer, payee)) {
      JsonObject entry = transaction(id, amount, currency, side == payer ? type : "RECEIVED", mode, description);
      entry.addProperty("senderName", payer.name());
      entry.addProperty("senderPhoneNumber", payer.countryCode + payer.mobile);
      entry.addProperty("senderBankCode", payer.bankId);
      entry.addProperty("beneficiaryName", payee.name());
      entry.addProperty("beneficiaryPhoneNumber", payee.countryCode + payee.mobile);
      entry.addProperty("beneficiaryBankCode", payee.bankId);
      entry.addProperty("ownTransaction", side == payer);
      side.transactions.add(entry);
    }
    JsonObject reply = reply("status", "SUCCESS");
    reply.addProperty("transactionId", id);
    reply.addProperty("description", description);
    reply.addProperty("balance", payer.balance.toPlainString());
    reply.addProperty("transactionTimeStamp", last(payer).get("processingDateTime").getAsString());
    return reply;
  }

  private String nextTransactionId() {
    return Long.toString(++lastTransactionId);
  }

  private JsonObject transaction(String id, BigDecimal amount, String currency, String type, String mode, String description) {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    String time = format.format(new Date(now()));
    JsonObject entry = reply("id", id);
    entry.addProperty("amount", amount.toPlainString());
    entry.addProperty("currency", currency);
    entry.addProperty("type", type);
    entry.addProperty("mode", mode);
    entry.addProperty("description", description);
    entry.addProperty("status", "SUCCESS");
    entry.addProperty("requestDateTime", time);
    entry.addProperty("processingDateTime", time);
    entry.addProperty("fee", "0.00");
    return entry;
  }
}
