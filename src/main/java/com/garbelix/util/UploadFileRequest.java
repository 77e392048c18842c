/*
 * Sends one file plus optional text fields as a multipart/form-data POST over HttpURLConnection,
 * blocking the calling thread. upload writes each field part, then the file part under form name
 * "img", streaming the file in 1024-byte chunks while reporting progress. It then closes the body
 * with the final boundary and passes the response code, body and headers to onFinish. When file is
 * null nothing is written and no callback fires; an IOException is reported through onFinish with
 * code -1.
 */
package com.garbelix.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UploadFileRequest {
  
  private static final String TAG = "UploadFileRequest";
  
  /**
   * Used for both connect and read timeouts, in milliseconds as HttpURLConnection expects.
   */
  private static final int TIME_OUT = 100000000;   // 超时时间
  private static final String CHARSET = "utf-8"; // 设置编码
  private static final String PREFIX = "--";
  private static final String LINE_END = "\r\n";
  
  public static void upload(String url, File file, Map<String, String> param, FileUploadListener fileUploadListener) {
    // A random UUID serves as the part boundary; it must appear identically in the Content-Type
    // header and in each delimiter line.
    String BOUNDARY = UUID.randomUUID().toString();  // 边界标识 随机生成
    try {
      URL mUrl = new URL(url);
      HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
      conn.setReadTimeout(TIME_OUT);
      conn.setConnectTimeout(TIME_OUT);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Charset", CHARSET);
      conn.setRequestProperty("connection", "keep-alive");
      conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
      
      conn.setDoInput(true);
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      
      if (file != null) {
        OutputStream outputStream = conn.getOutputStream();
        DataOutputStream dos = new DataOutputStream(outputStream);
        
        StringBuffer sb = new StringBuffer();
        
        // Each part starts with "--" plus the boundary on its own line, followed by headers, a
        // blank line and the content.
        sb.append(LINE_END);
        if (param != null) {
          for (Map.Entry<String, String> entry : param.entrySet()) {
            sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
            sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
            sb.append("Content-Transfer-Encoding: 8bit"+LINE_END);
            sb.append(LINE_END);
            sb.append(entry.getValue());
            sb.append(LINE_END);
          }
        }
        sb.append( PREFIX);
        sb.append(BOUNDARY);
        sb.append(LINE_END);
        sb.append("Content-Disposition: form-data; name=\"img\"; filename=\""+ file.getName() + "\"" + LINE_END);
        sb.append("Content-Type: application/octet-stream; charset="+CHARSET+LINE_END);
        sb.append(LINE_END);
        // getBytes() without an argument encodes these headers and field values in the platform
        // default charset.
        dos.write(sb.toString().getBytes());
        
        InputStream is = new FileInputStream(file);
        byte[] bytes = new byte[1024];
        int len = 0;
        long uploaded = 0; //已经上传
        long total = file.length(); //总大小
        Log.i("cky", "total=" + total);
        while ((len = is.read(bytes)) != -1) {
          uploaded += len;
          dos.write(bytes, 0, len);
          // Progress is a fraction of the file length: 512 of 2048 bytes gives 0.25. The listener
          // must be non-null whenever file is.
          double progress = uploaded *1.0/total;
          
          fileUploadListener.onProgress(uploaded, progress);
        }
        is.close();
        
        dos.write(LINE_END.getBytes());
        // The closing delimiter adds a trailing "--" after the boundary to end the multipart body.
        byte[] end_data = (PREFIX+BOUNDARY+PREFIX + LINE_END).getBytes();
        dos.write(end_data);
        dos.flush();
        // Reading the response code completes the request; the body is then read line by line into
        // the reused buffer, dropping line breaks.
        int responseCode = conn.getResponseCode();
        
        sb.setLength(0);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String line = null;
        while ((line = bufferedReader.readLine()) != null) {
          sb.append(line);
        }
        
        fileUploadListener.onFinish(responseCode, sb.toString(), conn.getHeaderFields());
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
      fileUploadListener.onFinish(-1, e.toString(), null);
    }
  }
  
  //上传文件监听回调
  public interface FileUploadListener {
    /**
     * code is the HTTP status, or -1 when an IOException occurs, in which case message holds the
     * exception text and headerFields is null.
     */
    void onFinish(int code, String message, Map<String, List<String>> headerFields);
    
    /**
     * size is the byte count sent so far, and progress is that count divided by the file length.
     */
    void onProgress(long size, double progress);
  }
}
