package com.belvatro.android.gt.sdk.push.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP GET / 表单POST / 文件上传与下载
 */
public class HttpConnecter
{
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Each connection waits at most 15 s to connect and 30 s between reads.
	 */
	private static HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	/**
	 * Any status other than 200 becomes an IOException that carries the code and URL. The
	 * connection is disconnected whether or not reading succeeds.
	 */
	private static String read(HttpURLConnection conn) throws IOException
	{
		try
		{
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		}
		finally
		{
			conn.disconnect();
		}
	}

	/**
	 * Reads the stream to its end and closes it, so the whole body is held in memory at once.
	 */
	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
		{
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Sends no form fields; put any parameters in the URL.
	 */
	public static String get(String url) throws IOException
	{
		return read(open(url));
	}

	/**
	 * With null params the body is empty. A null value is sent as an empty string, so a=1, b=null
	 * gives "a=1&b=".
	 */
	public static String post(String url, List<NameValuePair> params) throws IOException
	{
		StringBuilder form = new StringBuilder();
		if (params != null)
		{
			for (NameValuePair p : params)
			{
				if (form.length() > 0)
				{
					form.append('&');
				}
				form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/**
	 * multipart/form-data：表单字段加上文件（字段名 file0、file1…）
	 */
	public static String post(String url, List<NameValuePair> params, List<File> files) throws IOException
	{
		// The boundary comes from the clock, so each request gets a different one.
		String boundary = "----GTPush" + System.currentTimeMillis();
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		if (params != null)
		{
			for (NameValuePair p : params)
			{
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
						+ "\"\r\n\r\n" + (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes("UTF-8"));
			}
		}
		// Each file is read whole into memory before it is written.
		for (int i = 0; files != null && i < files.size(); i++)
		{
			File f = files.get(i);
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\""
					+ f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(readAll(new FileInputStream(f)));
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The final boundary ends with "--", which marks the end of the form.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/**
	 * 下载到文件，必要时创建目录；成功返回true
	 */
	public static boolean download(File file, String url)
	{
		try
		{
			HttpURLConnection conn = open(url);
			try
			{
				// On a status other than 200 the target file is not created or touched.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				{
					return false;
				}
				if (file.getParentFile() != null)
				{
					file.getParentFile().mkdirs();
				}
				FileOutputStream out = new FileOutputStream(file);
				out.write(readAll(conn.getInputStream()));
				out.close();
				return true;
			}
			finally
			{
				conn.disconnect();
			}
		}
		catch (IOException e)
		{
			// Any I/O error returns false, including one partway through writing the file.
			return false;
		}
	}
}
