// Stand-in for the app's server: reads a request's parameters from the query, a url-encoded form or a multipart form.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Params {

	final Map<String, String> values = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();

	Params(HttpExchange ex) throws IOException {
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, type);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	/** The value, trimmed, or "" when absent. */
	String get(String name) {
		String v = values.get(name);
		return v == null ? "" : v.trim();
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			values.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Parts are split on the boundary; the bytes are carried in ISO-8859-1 so that none change. */
	private void parseMultipart(byte[] body, String type) {
		String boundary = null;
		for (String p : type.split(";")) {
			p = p.trim();
			if (p.startsWith("boundary=")) {
				boundary = p.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			if (part.startsWith("\r\n")) {
				part = part.substring(2);
			}
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String headers = part.substring(0, end);
			String content = part.substring(end + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attr(headers, "name");
			if (name == null) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (attr(headers, "filename") != null) {
				files.put(name, bytes);
			} else {
				values.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}
}
