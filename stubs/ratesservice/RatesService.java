/*
 * Stand-in for the rates web service that the widgets ask for fresh rates
 * (https://rates-service.example and https://api.rates-service.example, /forex/widgets_data.php).
 * The real service can't be had here: this one serves HTTPS on 127.0.0.1:443 with the self-signed
 * certificate in stubs/rates-service.p12 and answers from the daily rates in rates.csv beside it.
 * The JVM reaches it through -Djdk.net.hosts.file=stubs/hosts and that store as its trust store.
 */
package ratesservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class RatesService {
  private final HttpsServer server;
  /** Currency names from the header, and each day's units of every currency per unit of the first. */
  private final List<String> currencies = new ArrayList<>();
  private final List<double[]> days = new ArrayList<>();

  private RatesService(HttpsServer server) throws IOException {
    this.server = server;
    List<String> lines = Files.readAllLines(Paths.get("stubs/ratesservice/rates.csv"));
    String[] header = lines.get(0).split(",");
    for (int i = 1; i < header.length; i++) currencies.add(header[i]);
    for (String line : lines.subList(1, lines.size())) {
      String[] cells = line.split(",");
      double[] day = new double[cells.length - 1];
      for (int i = 1; i < cells.length; i++) day[i - 1] = Double.parseDouble(cells[i]);
      days.add(day);
    }
  }

  public static RatesService start() throws Exception {
    char[] password = "changeit".toCharArray();
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream("stubs/rates-service.p12")) {
      store.load(in, password);
    }
    KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
    keys.init(store, password);
    SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
    tls.init(keys.getKeyManagers(), null, null);

    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(tls));
    RatesService service = new RatesService(server);
    server.createContext("/forex/widgets_data.php", service::answer);
    server.start();
    return service;
  }

  public void stop() {
    server.stop(0);
  }

  /** {"data":{"FROM-TO":{rate, changing, changing_ios, chart_data}, ...}} for the pairs asked, in order. */
  private void answer(HttpExchange exchange) throws IOException {
    exchange.getRequestBody().readAllBytes();
    StringJoiner data = new StringJoiner(",", "{\"data\":{", "}}");
    for (String pair : queryParameter(exchange.getRequestURI().getRawQuery(), "pairs").split(",")) {
      String[] codes = pair.split("-");
      if (codes.length != 2 || !currencies.contains(codes[0]) || !currencies.contains(codes[1])) continue;
      int from = currencies.indexOf(codes[0]);
      int to = currencies.indexOf(codes[1]);
      StringJoiner chart = new StringJoiner(",", "[", "]");
      double previous = 0, last = 0;
      for (double[] day : days) {
        previous = last;
        last = day[to] / day[from];
        chart.add(String.format(Locale.US, "%.4f", last));
      }
      double change = Math.round((last / previous - 1) * 10000) / 100.0;
      String changing = change == 0 ? "0.00%" : String.format(Locale.US, "%+.2f%%", change);
      data.add(String.format(Locale.US, "\"%s\":{\"rate\":\"%.4f\",\"changing\":\"%s\",\"changing_ios\":%.2f,\"chart_data\":%s}",
          pair, last, changing, change, chart));
    }
    byte[] body = data.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static String queryParameter(String query, String name) {
    for (String part : (query == null ? "" : query).split("&")) {
      if (part.startsWith(name + "=")) {
        return URLDecoder.decode(part.substring(name.length() + 1), StandardCharsets.UTF_8);
      }
    }
    return "";
  }
}
