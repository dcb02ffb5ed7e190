/*
 * Streams a multipart/form-data body straight into an HttpURLConnection. The constructor opens the
 * connection and its output stream, each addFilePart writes one boundary-delimited part, and
 * finish() writes the closing delimiter and reads the reply. Calls must come in that order, and
 * finish() can run only once because it closes the stream and disconnects.
 */
package com.ixvovex.android.handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST: open it with the url, add the file parts, and finish() sends it and
 * returns the server's answer line by line.
 */
public class MultipartUtility {

	private static final String LINE_FEED = "\r\n";
	/**
	 * The boundary is fixed per instance, so the header, every part and the closing delimiter all
	 * use the same value.
	 */
	private final String boundary = "----ixvovex" + System.currentTimeMillis();
	private HttpURLConnection httpConn;
	private OutputStream outputStream;
	private String charset;

	public MultipartUtility(String requestURL, String charset) throws IOException {
		this.charset = charset;
		httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Getting the output stream connects, so the request properties above must be set before
		// this line.
		outputStream = httpConn.getOutputStream();
	}

	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		// Each part opens with "--" and the boundary, then its headers, then a blank line before
		// the raw file bytes.
		write("--" + boundary + LINE_FEED
				+ "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + uploadFile.getName() + "\"" + LINE_FEED
				+ "Content-Type: application/octet-stream" + LINE_FEED + LINE_FEED);
		InputStream inputStream = new FileInputStream(uploadFile);
		byte[] buffer = new byte[4096];
		int bytesRead;
		// Copies the file in 4096-byte chunks; read returns -1 only at end of file.
		while ((bytesRead = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, bytesRead);
		}
		inputStream.close();
		// This CRLF ends the file bytes so the next boundary starts on its own line.
		write(LINE_FEED);
	}

	public List<String> finish() throws IOException {
		// The closing delimiter is the boundary with "--" on both sides.
		write("--" + boundary + "--" + LINE_FEED);
		outputStream.close();
		int status = httpConn.getResponseCode();
		// Any status other than 200, even another 2xx, throws before the body is read.
		if (status != HttpURLConnection.HTTP_OK)
			throw new IOException("Server returned non-OK status: " + status);
		List<String> response = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
		String line;
		while ((line = reader.readLine()) != null) {
			response.add(line);
		}
		reader.close();
		httpConn.disconnect();
		return response;
	}

	private void write(String text) throws IOException {
		outputStream.write(text.getBytes(charset));
	}
}
