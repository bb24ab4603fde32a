package com.dalrolia.mobile.sdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * HTTP calls of the SDK. Each returns the body of the answer, or "" when the request fails.
 * When the system property gosu.server is set (e.g. http://127.0.0.1:8089), every request goes
 * to it instead: the URL's scheme and host are replaced, its path and query kept.
 */
public class ServiceHelper {

	private static final int TIMEOUT = 20000;

	/** POST of a form: params is the body. */
	public static String post(String url, String params) {
		return request("POST", url, params, "application/x-www-form-urlencoded; charset=utf-8", null);
	}

	/** GET: params is appended to the url (which ends with ?). */
	public static String get(String url, String params, String contentType) {
		return request("GET", url + params, null, contentType, null);
	}

	/** SOAP 1.1 call: the form params become the elements of the action's method. */
	public static String PostSoap(String url, String action, String params) {
		int cut = action.lastIndexOf('/') + 1;
		String method = action.substring(cut);
		String namespace = action.substring(0, cut);

		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		body.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
			.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
			.append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		body.append("<soap:Body>");
		body.append('<').append(method).append(" xmlns=\"").append(namespace).append("\">");
		try {
			if (params != null && params.length() > 0) {
				for (String pair : params.split("&")) {
					int eq = pair.indexOf('=');
					String name = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					body.append('<').append(name).append('>').append(xmlEscape(value))
						.append("</").append(name).append('>');
				}
			}
		} catch (Exception e) {
			return "";
		}
		body.append("</").append(method).append('>');
		body.append("</soap:Body></soap:Envelope>");

		return request("POST", url, body.toString(), "text/xml; charset=utf-8", action);
	}

	private static String xmlEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The url with its scheme and host replaced by gosu.server, when that is set. */
	private static String target(String url) throws Exception {
		String server = System.getProperty("gosu.server");
		if (server == null || server.length() == 0)
			return url;
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);
		return server + new URL(url).getFile();
	}

	private static String request(String method, String url, String body, String contentType, String soapAction) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(target(url)).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (contentType != null)
				conn.setRequestProperty("Content-Type", contentType);
			if (soapAction != null)
				conn.setRequestProperty("SOAPAction", soapAction);
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buff = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1)
				buff.write(chunk, 0, n);
			in.close();
			return buff.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
