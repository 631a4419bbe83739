package com.ixnovia.voicebook.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart file upload. The server's reply, whatever its status, goes to onUploadFaild, where
 * the callers read its JSON.
 */
public class UploadUtil {
    private static final String LINE_END = "\r\n";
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
     * Writes params first, then each file under fileKey, in one POST body. The listener must be
     * set before this is called.
     */
    public void uploadFile(String[] filePaths, String fileKey, String requestURL, Map<String, String> params, String cookie) {
        // A random boundary is unlikely to appear inside the file bytes.
        String boundary = UUID.randomUUID().toString();
        int responseCode = 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Cookie", cookie);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> param : params.entrySet()) {
                out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + param.getKey()
                        + "\"" + LINE_END + LINE_END + param.getValue() + LINE_END).getBytes("UTF-8"));
            }
            for (String path : filePaths) {
                File file = new File(path);
                // Progress is per file, so sent restarts at zero for each file.
                onUploadProcessListener.initUpload((int) file.length());
                out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + fileKey
                        + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int len, sent = 0;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    sent += len;
                    onUploadProcessListener.onUploadProcess(sent);
                }
                in.close();
                // The CRLF ends this part's body before the next boundary line.
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The closing boundary carries the trailing "--". Without it the body has no end for
            // the server.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();
            responseCode = conn.getResponseCode();
            // For 400 and up the body is on the error stream, because getInputStream throws for
            // those codes.
            InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // The error stream can be null when there is no body, and then the reply stays empty.
            while (in != null && (len = in.read(buffer)) != -1) {
                reply.write(buffer, 0, len);
            }
            // Every reply, success included, goes to onUploadFaild. onUploadDone is never called
            // from here.
            onUploadProcessListener.onUploadFaild(responseCode, reply.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // responseCode is still 0 if the failure came before any reply. The "" + turns a null
            // message into the text "null".
            onUploadProcessListener.onUploadFaild(responseCode, "" + e.getMessage());
        }
    }

    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadFaild(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }
}
