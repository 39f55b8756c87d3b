/*
 * Stand-in for the Kelpworks score server (www.kelpworks.example), which can't be had here.
 * It keeps the submitted scores in memory, none built in:
 *   /backend/scoresubmission.asp  records game, series, name, score, email and country;
 *   /backend/globalhighscore.asp  answers the `top` best scores of a game and series,
 *                                 highest first, as name~~score~~name~~score.
 * Start it with `java stubs/server/KelpworksScoreServer.java 8080` and start the game with
 * -Dhttp.proxyHost=localhost -Dhttp.proxyPort=8080: the game's URLs stay as they are, and the
 * proxied requests are answered by their path.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class KelpworksScoreServer {
  private final List<Map<String, String>> entries=new ArrayList<>();

  public static void main(String[] args) throws IOException {
    HttpServer server=start(Integer.parseInt(args[0]));
    System.out.println("Kelpworks score server stand-in on port "+server.getAddress().getPort());
  }

  /*port 0 takes a free one*/
  public static HttpServer start(int port) throws IOException {
    KelpworksScoreServer scores=new KelpworksScoreServer();
    HttpServer server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/backend/scoresubmission.asp", scores::submit);
    server.createContext("/backend/globalhighscore.asp", scores::top);
    server.start();
    return server;
  }

  private void submit(HttpExchange exchange) throws IOException {
    Map<String, String> entry=query(exchange);
    synchronized(entries) {
      entries.add(entry);
    }
    answer(exchange, "OK");
  }

  private void top(HttpExchange exchange) throws IOException {
    Map<String, String> asked=query(exchange);
    List<Map<String, String>> best=new ArrayList<>();
    synchronized(entries) {
      for(Map<String, String> entry : entries) {
        if(Objects.equals(entry.get("game"), asked.get("game")) && Objects.equals(entry.get("series"), asked.get("series"))) best.add(entry);
      }
    }
    best.sort((a, b) -> Integer.parseInt(b.get("score"))-Integer.parseInt(a.get("score")));
    StringBuilder body=new StringBuilder();
    for(Map<String, String> entry : best.subList(0, Math.min(best.size(), Integer.parseInt(asked.get("top"))))) {
      if(body.length()>0) body.append("~~");
      body.append(entry.get("name")).append("~~").append(entry.get("score"));
    }
    answer(exchange, body.toString());
  }

  private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
    Map<String, String> values=new HashMap<>();
    String query=exchange.getRequestURI().getRawQuery();
    for(String pair : (query==null ? "" : query).split("&")) {
      int equals=pair.indexOf('=');
      if(equals>0) values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals+1), "UTF-8"));
    }
    return values;
  }

  private static void answer(HttpExchange exchange, String body) throws IOException {
    byte[] bytes=body.getBytes("UTF-8");
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(200, bytes.length==0 ? -1 : bytes.length);
    try(OutputStream out=exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
