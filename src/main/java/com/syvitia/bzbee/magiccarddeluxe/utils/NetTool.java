/*
 * Static HTTP helpers built on HttpURLConnection and the Apache HttpClient. getHtml and
 * registerGcmFromPost retry a request while it times out. getImage and getImageInputStream fetch
 * raw responses, and byte reads go through readStream. The httpPost overloads reduce map and list
 * parameters to a string array, join it into a form body with '&', and return the reply text,
 * which uploadFile parses as JSON. The executeHttpGet variants use DefaultHttpClient with separate
 * connect and read timeouts.
 */
package com.syvitia.bzbee.magiccarddeluxe.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class NetTool {

	public static final String TAG = "NetTool";
	/**
	 * Attempts registerGcmFromPost makes while requests keep timing out.
	 */
	public static final int REPEAT_COUNT = 50;
	/**
	 * Connect timeout in milliseconds for the HttpURLConnection calls; they set no read timeout.
	 */
	public static final int CONNECTION_TIME_OUT = 5000;

	// charset:根据html网页源码的编码格式来设置(gb2312、utf-8)
	public static String getHtml(String url, String charset) throws Exception {
		// Stays null when the status is not 200; otherwise the body is decoded with the given
		// charset.
		String html = null;
		boolean isConnection = true;
		// 访问网络超时处理等待3次
		for (int i = 3; i > 0 && isConnection;) {
			// Each timeout decrements i: with i at 3, the first two timeouts retry and the third
			// is rethrown. Other exceptions leave at once, and a completed request ends the loop
			// through the break.
			try {
				Log.d(TAG, url);
				URL connectUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) connectUrl
						.openConnection();

				connection.setRequestMethod("GET");
				connection.setConnectTimeout(CONNECTION_TIME_OUT);

				if (connection.getResponseCode() == 200) {
					// 利用刚才写的工具类,将从网络得到的流数据存放 在数组中
					byte[] data = readStream(connection.getInputStream());

					// 将从网络请求到的网页数据按照编码格式写入html中
					html = new String(data, charset);
				}
				isConnection = false;
				break;
			} catch (TimeoutException e) {
				if (--i > 0)
					continue;
				throw e;
			} catch (SocketTimeoutException e) {
				if (--i > 0)
					continue;
				throw e;
			}
		}
		return html;
	}

	/* google register */
	public static String registerGcmFromPost(String strUrl, String iggid,
			String gid, String dType, String regId, String timezone,
			String country, String D_Language, String D_ADID,
			String AppName, String AppVersion, String D_SerialID,
			String gcmVersion) throws Exception {
		// Nulls become empty strings because URLEncoder.encode cannot take null. An empty URL
		// still makes new URL throw, and that exception is not retried.
		strUrl = strUrl == null ? "" : strUrl;
		iggid = iggid == null ? "" : iggid;
		gid = gid == null ? "" : gid;
		dType = dType == null ? "" : dType;
		regId = regId == null ? "" : regId;
		timezone = timezone == null ? "" : timezone;
		country = country == null ? "" : country;
		D_Language = D_Language == null ? "" : D_Language;
		D_ADID = D_ADID == null ? "" : D_ADID;
		D_SerialID = D_SerialID == null ? "" : D_SerialID;

		String result = null;
		boolean isConnection = true;
		// 访问网络超时处理等待50次
		for (int i = REPEAT_COUNT; i > 0 && isConnection;) {
			// Same retry scheme as getHtml, but with REPEAT_COUNT, so the 50th timeout is
			// rethrown.
			try {
				Log.d(TAG, strUrl);
				URL connectUrl = new URL(strUrl);
				HttpURLConnection conn = (HttpURLConnection) connectUrl
						.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST"); // 设置请求方式
				conn.setUseCaches(false);
				conn.setConnectTimeout(CONNECTION_TIME_OUT);
				conn.connect();

				DataOutputStream dataOos = new DataOutputStream(
						conn.getOutputStream());
				// Each name and value is UTF-8 percent-encoded and the pairs are joined with '&',
				// with none after the last, e.g. iggid=a%20b&g_id=....
				StringBuilder params = new StringBuilder();
				params.append(URLEncoder.encode("iggid", "UTF-8")).append("=")
						.append(URLEncoder.encode(iggid, "UTF-8")).append("&");
				params.append(URLEncoder.encode("g_id", "UTF-8")).append("=")
						.append(URLEncoder.encode(gid, "UTF-8")).append("&");
				params.append(URLEncoder.encode("d_type", "UTF-8")).append("=")
						.append(URLEncoder.encode(dType, "UTF-8")).append("&");
				params.append(URLEncoder.encode("d_regid", "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(regId, "UTF-8")).append("&");
				params.append(URLEncoder.encode("tz_timezone", "UTF-8"))
						.append("=").append(URLEncoder.encode(timezone, "UTF-8"))
						.append("&");
				params.append(URLEncoder.encode("d_country", "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(country, "UTF-8")).append("&");
				params.append(URLEncoder.encode("d_language", "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(D_Language, "UTF-8"))
						.append("&");
				params.append(URLEncoder.encode("d_adid", "UTF-8")).append("=")
						.append(URLEncoder.encode(D_ADID, "UTF-8"))
						.append("&");
				params.append(URLEncoder.encode("d_serial_id", "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(D_SerialID, "UTF-8"));

				// The encoded text is pure ASCII, so the default charset of getBytes does not
				// change the bytes.
				dataOos.write(params.toString().getBytes());
				dataOos.flush();
				dataOos.close();

				// Only a 200 reply is read; any other status leaves result null, which is logged
				// as the text null.
				if (conn.getResponseCode() == 200) {
					// 利用刚才写的工具类,将从网络得到的流数据存放 在数组中
					byte[] data = readStream(conn.getInputStream());
					// 将从网络请求到的网页数据按照编码格式写入html中
					result = new String(data, "UTF-8");
				}
				isConnection = false;
				break;
			} catch (TimeoutException e) {
				if (--i > 0)
					continue;
				throw e;
			} catch (SocketTimeoutException e) {
				if (--i > 0)
					continue;
				throw e;
			}
		}
		Log.d(TAG, String.valueOf(result));
		return result;
	}

	public static byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(CONNECTION_TIME_OUT);
		if (conn.getResponseCode() == 200) {
			return readStream(conn.getInputStream());
		}
		return null;
	}

	public static Bitmap getBitmap(String path) throws Exception {
		byte[] bitData = getImage(path); // 得到图片的二进制数据

		// A non-200 status makes bitData null, and reading its length then throws
		// NullPointerException to the caller.
		return BitmapFactory.decodeByteArray(bitData, 0, bitData.length);

	}

	public static InputStream getImageInputStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(CONNECTION_TIME_OUT);
		// The caller must close the returned stream; the connection is not disconnected here.
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1, then closes both streams. A 2,500-byte body
	 * takes reads of up to 1024, 1024 and 452 bytes.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	public static interface UploadFileListener {
		void onComplete();

		void onError(int errorCode);
	}

	/**
	 * Reads result."0".return from the JSON reply. A value of 0 passes the reply's errCode to
	 * onError, and any other number calls onComplete. Any exception, including an empty reply
	 * after a network error, reports 999. listener may be null.
	 */
	public static void uploadFile(String requestURL,
			Map<String, String> params, UploadFileListener listener) {
		String responseStr = httpPost(requestURL, params);
		try {
			JSONObject jsonObj = new JSONObject(responseStr);
			JSONObject jsonArray = jsonObj.getJSONObject("result");
			String returnValue = jsonArray.getJSONObject("0").getString(
					"return");
			if (Integer.valueOf(returnValue) == 0) {
				int errCode = jsonObj.getInt("errCode");
				if (listener != null) {
					listener.onError(errCode);
				}
			} else {
				if (listener != null) {
					listener.onComplete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(999);
			}
		}
	}

	public static String httpPost(String baseUrl, List<String> params) {
		if (params == null) {
			params = new ArrayList<String>();
		}
		String[] p = params.toArray(new String[0]);
		return httpPost(baseUrl, p);
	}

	/**
	 * Builds key=value without URL-encoding, so keys and values must already be encoded; pair
	 * order follows the map's iteration order.
	 */
	public static String httpPost(String baseUrl, Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}

		String[] data = new String[params.size()];
		int index = 0;
		for (String key : params.keySet()) {
			data[index++] = key + "=" + params.get(key);
		}

		return httpPost(baseUrl, data);
	}

	/**
	 * Null or blank entries are dropped and each kept entry gets a leading '&', so {"a=1", "",
	 * "b=2"} becomes "&a=1&b=2". IO errors are logged, and the text read so far, possibly empty,
	 * is returned whatever the status.
	 */
	public static String httpPost(String baseUrl, String[] params) {
		StringBuffer response = new StringBuffer();
		HttpURLConnection conn = null;
		BufferedReader reader = null;

		try {
			URL url = new URL(baseUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// Add posting params
			if (params.length > 0) {
				StringBuffer buf = new StringBuffer();
				for (String param : params) {
					if (param != null && !"".equals(param.trim())) {
						buf.append("&").append(param);
					}
				}

				byte[] bytes = buf.toString().getBytes();
				conn.getOutputStream().write(bytes, 0, bytes.length);
			}

			// This runs even with no params, so the request is still sent as a POST with an empty
			// body.
			conn.getOutputStream().flush();
			conn.getOutputStream().close();
			// Read the response
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line = null;
			// readLine strips line breaks, so a multi-line reply is joined with no separator.
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
		} catch (IOException e) {
			Log.d(TAG, "httpPost exception: " + e.toString());
			e.printStackTrace();

		} finally {
			try {
				if (reader != null)
					reader.close();
				if (conn != null)
					conn.disconnect();
			} catch (IOException e) {
				Log.d(TAG, "httpPost exception: " + e.toString());
				e.printStackTrace();
			}
		}

		return response.toString(); // Assume that the server response with a
									// string
	}

	public static String executeHttpGet(String url) throws Exception {
		return executeHttpGet(url, 3000, 5000);
	}

	/**
	 * Exceptions reach the caller. The body is returned for any status, with the platform line
	 * separator after every line, including the last.
	 */
	public static String executeHttpGet(String url, int connTimeOutMs,
			int socketTimeOutMs) throws Exception {
		String result = "";
		BufferedReader reader = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			// The default value is zero, that means the timeout is not used.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					connTimeOutMs);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, socketTimeOutMs);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet();
			// The string must already be a valid URI; a raw space, for example, makes new URI
			// throw.
			httpGet.setURI(new URI(url));

			// response
			HttpResponse response = httpClient.execute(httpGet);
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));

			StringBuffer strBuffer = new StringBuffer("");
			String line;
			String lineSpe = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line + lineSpe);
			}
			reader.close();
			result = strBuffer.toString();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 发送get请求 url必须完整 如:
	 * http://api.example/v1/?action=getservers&appid=1&version=0
	 * 
	 * @param url
	 * @throws Exception
	 */
	public static String executeHttpGet1(String url) throws Exception {
		// Same as executeHttpGet with 3 s and 5 s timeouts, except for how the URI is built.
		String result = "";
		BufferedReader reader = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			// The default value is zero, that means the timeout is not used.
			int fConnectionTimeoutMs = 3000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					fConnectionTimeoutMs);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int sockettimeoutConnection = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters,
					sockettimeoutConnection);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet();
			URL localUrl = new URL(url);
			// This constructor quotes illegal characters in the path and query, so raw spaces are
			// accepted. Only the host is passed as the authority, so any port, user info and
			// fragment in the URL are dropped.
			httpGet.setURI(new URI(localUrl.getProtocol(), localUrl.getHost(),
					localUrl.getPath(), localUrl.getQuery(), null));

			// response
			HttpResponse response = httpClient.execute(httpGet);
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));

			StringBuffer strBuffer = new StringBuffer("");
			String line;
			String lineSpe = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line + lineSpe);
			}
			reader.close();
			result = strBuffer.toString();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
