/*
 * Uploads one file together with optional text fields as a single multipart/form-data POST through
 * a lazily created shared instance. uploadFile checks that the file exists and then runs
 * toUploadFile on a new thread. toUploadFile builds the header and trailer bytes so it can declare
 * the exact body length before streaming. It then sends the file in 4 KB chunks, reports progress,
 * and converts a 200 response body with XmlStrChangeToJsonStr. Each outcome reaches the listener
 * captured at call time through onUploadDone.
 */
package com.tordelia.law.http;

import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart/form-data方式上传文件，在后台线程中执行，结果通过OnUploadProcessListener回调
 * （回调在上传线程中执行）。
 * 结果码：1 上传成功，message为服务器返回的&lt;string&gt;中的内容；2 文件不存在；3 上传失败
 */
public class UploadUtil {

    /**
     * Result codes passed to onUploadDone.
     */
    private static final int UPLOAD_SUCCESS_CODE = 1;
    private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    private static final int UPLOAD_SERVER_ERROR_CODE = 3;

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    private static final String CHARSET = "utf-8";

    /**
     * Shared by every caller, so the single listener field is shared as well.
     */
    private static UploadUtil uploadUtil;

    private OnUploadProcessListener onUploadProcessListener;

    private UploadUtil() {
    }

    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * 上传文件
     *
     * @param filePath   要上传的文件路径
     * @param fileKey    文件在表单中的字段名
     * @param requestURL 上传地址
     * @param params     其它表单字段
     */
    public void uploadFile(final String filePath, final String fileKey, final String requestURL,
            final Map<String, Object> params) {
        // 回调对象在调用时确定，之后再设置的监听器不影响这次上传
        final OnUploadProcessListener listener = onUploadProcessListener;
        final File file = new File(filePath);
        // A missing file is reported with code 2 on the calling thread, and no thread is started.
        if (!file.exists()) {
            sendMessage(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
            return;
        }
        // Each call gets its own thread, so several uploads can run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                toUploadFile(file, fileKey, requestURL, params, listener);
            }
        }).start();
    }

    private void toUploadFile(File file, String fileKey, String requestURL,
            Map<String, Object> params, OnUploadProcessListener listener) {
        // A random UUID serves as the multipart boundary string.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            StringBuilder head = new StringBuilder();
            // Each parameter becomes a text part, and its value is written through
            // StringBuilder.append(Object), so a null value is sent as "null".
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    head.append(PREFIX).append(boundary).append(LINE_END);
                    head.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                            .append("\"").append(LINE_END);
                    head.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
                    head.append(LINE_END);
                    head.append(entry.getValue()).append(LINE_END);
                }
            }
            // The file part comes last, and its header ends with a blank line so the raw file
            // bytes follow directly.
            head.append(PREFIX).append(boundary).append(LINE_END);
            head.append("Content-Disposition: form-data; name=\"").append(fileKey)
                    .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
            head.append("Content-Type: application/octet-stream").append(LINE_END);
            head.append(LINE_END);
            byte[] headBytes = head.toString().getBytes(CHARSET);
            // The closing delimiter is CRLF, "--", the 36-character UUID, "--", CRLF, which makes
            // 44 bytes.
            byte[] endBytes = (LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET);
            // initUpload receives the size as an int, while the declared length below uses the
            // long value of file.length().
            int fileSize = (int) file.length();
            if (listener != null) {
                listener.initUpload(fileSize);
            }

            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The declared length must equal every byte written: for example, a 200-byte header, a
            // 1000-byte file and the 44-byte trailer give 1244.
            conn.setFixedLengthStreamingMode(headBytes.length + file.length() + endBytes.length);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(headBytes);
            InputStream is = new FileInputStream(file);
            try {
                byte[] bytes = new byte[4096];
                int len;
                int curLen = 0;
                // curLen is cumulative, so a 10000-byte file reports 4096, 8192, then 10000.
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                    curLen += len;
                    if (listener != null) {
                        listener.onUploadProcess(curLen);
                    }
                }
            } finally {
                // The file stream is closed even when a write fails, and the IOException then
                // reaches the outer catch.
                is.close();
            }
            dos.write(endBytes);
            dos.flush();
            dos.close();

            int res = conn.getResponseCode();
            // Only status 200 counts as success, and response lines are joined without their line
            // breaks.
            if (res == 200) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), CHARSET));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                sendMessage(listener, UPLOAD_SUCCESS_CODE,
                        new XmlStrChangeToJsonStr(sb.toString()).getJsonStr());
            } else {
                sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
            }
        } catch (IOException e) {
            e.printStackTrace();
            sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：" + e.getMessage());
        } finally {
            // Runs whether the upload succeeded or failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void sendMessage(OnUploadProcessListener listener, int responseCode, String message) {
        // Without a listener, results are dropped.
        if (listener != null) {
            listener.onUploadDone(responseCode, message);
        }
    }

    /**
     * 上传过程的回调
     */
    public interface OnUploadProcessListener {
        /** 上传结束，responseCode为1表示成功 */
        void onUploadDone(int responseCode, String message);

        /** 已上传的字节数 */
        void onUploadProcess(int uploadSize);

        /** 开始上传，文件大小 */
        void initUpload(int fileSize);
    }
}
