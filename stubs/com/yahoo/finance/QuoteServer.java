// Stand-in for Yahoo Finance's quote list and chart image service (both gone): serves them on 127.0.0.1 from a rates table.
package com.yahoo.finance;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class QuoteServer {
	static {
		System.setProperty("java.awt.headless", "true");
	}

	private static final String QUOTES_PATH = "/webservice/v1/symbols/allcurrencies/quote";
	private static final String CHART_PATH = "/z";
	private static final Pattern CHART_SYMBOL = Pattern.compile("([A-Z]{3})([A-Z]{3})=X");
	private static final DateTimeFormatter UTC_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx").withZone(ZoneOffset.UTC);

	private final Map<String, Double> mRates;
	private final HttpServer mServer;

	private QuoteServer(int port, Map<String, Double> rates) throws IOException {
		mRates = new LinkedHashMap<String, Double>(rates);
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
	}

	/** Serves the table (currency code -> units per US dollar) on 127.0.0.1:port; port 0 takes any free port. */
	public static QuoteServer start(int port, Map<String, Double> rates) throws IOException {
		QuoteServer server = new QuoteServer(port, rates);
		server.mServer.start();
		return server;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The quote list, a pair's chart, or 404 for anything else (an unknown or malformed pair included). */
	private void handle(HttpExchange exchange) throws IOException {
		try (HttpExchange request = exchange) {
			String path = request.getRequestURI().getPath();
			boolean get = "GET".equals(request.getRequestMethod());
			byte[] body = null;
			String type = "image/png";
			if (get && QUOTES_PATH.equals(path)) {
				body = quotesJson().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else if (get && CHART_PATH.equals(path)) {
				String query = request.getRequestURI().getRawQuery();
				body = chartPng(param(query, "s"), param(query, "t"));
			}
			if (body == null) {
				request.sendResponseHeaders(404, -1);
				return;
			}
			request.getResponseHeaders().set("Content-Type", type);
			request.sendResponseHeaders(200, body.length);
			request.getResponseBody().write(body);
		}
	}

	/** The quote list, in the shape of the built-in CurrencyJson: one "USD/CODE" quote a table row. */
	private String quotesJson() {
		Instant now = Instant.now();
		StringBuilder json = new StringBuilder("{\"list\":{\"meta\":{\"type\":\"resource-list\",\"start\":0,\"count\":")
				.append(mRates.size()).append("},\"resources\":[");
		String separator = "";
		for (Map.Entry<String, Double> rate : mRates.entrySet()) {
			json.append(separator).append("{\"resource\":{\"classname\":\"Quote\",\"fields\":{")
					.append("\"name\":\"USD/").append(rate.getKey())
					.append("\",\"price\":\"").append(String.format(Locale.ROOT, "%.6f", rate.getValue()))
					.append("\",\"symbol\":\"").append(rate.getKey()).append("=X")
					.append("\",\"ts\":\"").append(now.getEpochSecond())
					.append("\",\"type\":\"currency\",\"utctime\":\"").append(UTC_TIME.format(now))
					.append("\",\"volume\":\"0\"}}}");
			separator = ",";
		}
		return json.append("]}}").toString();
	}

	/** A chart of pair ("AAABBB=X", two table codes) over range: a flat line at the pair's rate, captioned; null when the pair is unknown. */
	private byte[] chartPng(String pair, String range) throws IOException {
		Matcher symbol = CHART_SYMBOL.matcher(pair == null ? "" : pair);
		if (!symbol.matches()) {
			return null;
		}
		Double from = mRates.get(symbol.group(1));
		Double to = mRates.get(symbol.group(2));
		return from == null || to == null ? null : drawChart(symbol.group(1) + "/" + symbol.group(2), range, to / from);
	}

	private static byte[] drawChart(String pair, String range, double rate) throws IOException {
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 400, 200);
		g.setColor(new Color(0x1f, 0x5f, 0xbf));
		g.setStroke(new BasicStroke(2f));
		g.drawLine(10, 110, 389, 110);
		g.setColor(Color.BLACK);
		g.drawString(pair + " " + (range == null ? "" : range) + " " + String.format(Locale.ROOT, "%.4f", rate), 12, 20);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** The decoded value of name in the raw query, or null. */
	private static String param(String rawQuery, String name) {
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** The rates of a file of "CODE=units per USD" lines ('#' starts a comment). */
	public static Map<String, Double> readRates(String file) throws IOException {
		Map<String, Double> rates = new LinkedHashMap<String, Double>();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			String row = line.replaceFirst("#.*", "").trim();
			String[] rate = row.split("=", 2);
			if (rate.length == 2) {
				rates.put(rate[0].trim(), Double.valueOf(rate[1].trim()));
			} else if (!row.isEmpty()) {
				throw new IllegalArgumentException("not a CODE=rate line: " + line);
			}
		}
		return rates;
	}

	/** Usage: QuoteServer port ratesFile */
	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			throw new IllegalArgumentException("usage: QuoteServer port ratesFile");
		}
		Map<String, Double> rates = readRates(args[1]);
		QuoteServer server = start(Integer.parseInt(args[0]), rates);
		System.out.println("QuoteServer serving " + rates.size() + " rates on http://127.0.0.1:" + server.getPort());
	}
}
