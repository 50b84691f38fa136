/*
 * Uploads one file to a URL as a hand-built multipart/form-data POST, sending each text parameter
 * as its own part before the file part. The listener gets progress after every chunk of up to 1024
 * bytes, then the status code, body text and response headers once the server answers. The
 * boundary is a fresh random UUID for each call and must match both the Content-Type header and
 * every delimiter in the body. A null file sends no body, reads no response and calls neither
 * listener method.
 */
package com.garbelix.util;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UploadFileRequest {
    private static final String TAG = "UploadFileRequest";
    /*换行符*/
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    /*设置编码*/
    private static final String CHARSET = "utf-8";
    /*设置超时时间*/
    private static final int TIME_OUT = 100000000;

    /**
     * 上传文件提交参数
     * @param url 服务器路径
     * @param file 上传文件实例
     * @param params post参数
     */
    public static void upload(String url, File file, Map<String, String> params, FileUploadListener listener) {
        /*初始化边界字符串*/
        String BOUNDARY = UUID.randomUUID().toString();

        try {
            URL urlConn = new URL(url);
            /*获取链接*/
            HttpURLConnection httpConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlConn.openConnection());
            /*设置相关请求参数*/
            httpConn.setReadTimeout(TIME_OUT);
            httpConn.setConnectTimeout(TIME_OUT);
            httpConn.setRequestMethod("POST");
            /*设置编码*/
            httpConn.setRequestProperty("Charset", CHARSET);
            /*保持长连接*/
            httpConn.setRequestProperty("connection", "keep-alive");
            /*设置请求内容类型*/
            httpConn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
            httpConn.setDoInput(true);
            /*允许输出数据*/
            httpConn.setDoOutput(true);
            /*不使用缓存*/
            httpConn.setUseCaches(false);
            if (file != null) {

                /*D.输出请求参数******************************/
                OutputStream out = httpConn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(out);
                StringBuffer sb = new StringBuffer();
                // The leading CRLF before the first delimiter forms a preamble, which multipart
                // parsers skip.
                sb.append(LINE_END);
                if(params != null){
                    // Each entry becomes "--BOUNDARY", its headers, a blank line, the value and a
                    // CRLF, and the next delimiter closes it.
                    Iterator it = params.entrySet().iterator();
                    while(it.hasNext()){
                        Map.Entry entry = (Map.Entry) it.next();
                        sb.append(PREFIX);
                        sb.append(BOUNDARY);
                        sb.append(LINE_END);
                        sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                        sb.append("Content-Type: text/plain; charset=utf-8" + LINE_END);
                        sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
                        sb.append(LINE_END);
                        sb.append(entry.getValue());
                        sb.append(LINE_END);
                    }
                }
                sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                // The server receives the file under the field name "img", carrying the local file
                // name.
                sb.append("Content-Disposition: form-data; name=\"img\"; filename=\"" + file.getName() + "\"" + LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
                sb.append(LINE_END);
                dos.write(sb.toString().getBytes());

                /*E.输出文件流*******************************/

                InputStream is = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len = 0;

                long loaded = 0, total = file.length();
                Log.i("uploader", "total=" + total);

                // A 2500-byte file calls onProgress with (1024, 0.4096), (2048, 0.8192) and (2500,
                // 1.0). An empty file never enters the loop, so total is never used as a zero
                // divisor.
                while ((len = is.read(bytes)) != -1) {
                    loaded += len;
                    dos.write(bytes, 0, len);
                    listener.onProgress(loaded, (loaded * 1.0) / (total * 1.0));
                }
                is.close();
                // The CRLF ends the file part, and "--BOUNDARY--" then closes the whole body.
                dos.write(LINE_END.getBytes());
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();
                /*取得返回码*/
                int res = httpConn.getResponseCode();

                /*获取链接返回的数据*/
                sb.setLength(0);
                String line;
                // A status of 400 or above carries its body on the error stream, which may be null
                // and then leaves the body empty.
                InputStream responseStream = res >= HttpURLConnection.HTTP_BAD_REQUEST
                        ? httpConn.getErrorStream() : httpConn.getInputStream();
                if (responseStream != null) {
                    BufferedReader reader=new BufferedReader(new InputStreamReader(responseStream));
                    while((line=reader.readLine())!=null){
                        // readLine drops line breaks, so the body is passed on as lines joined
                        // without separators.
                        sb.append(line);
                    }
                }

                listener.onFinish(res, sb.toString(), httpConn.getHeaderFields());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            listener.onFinish(-1, e.toString(), Collections.<String, List<String>>emptyMap());
        } catch (IOException e) {
            e.printStackTrace();
            listener.onFinish(-1, e.toString(), Collections.<String, List<String>>emptyMap());
        }
    }

    public interface FileUploadListener {
        /** A request that could not be made or sent ends with code -1 and the error as its body. */
        void onFinish(int code, String body, Map<String, List<String>> headerFileds);

        void onProgress(long loaded, double progress);
    }
}
