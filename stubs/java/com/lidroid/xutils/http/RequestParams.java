// Stand-in for xUtils 2.x's RequestParams: body parameters only. The body is form-urlencoded
// (UTF-8), or multipart/form-data once a file has been added.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<Param> params = new ArrayList<Param>();
    private final String boundary = "----xutils" + Long.toHexString(System.nanoTime());
    private boolean hasFile;

    /** A null value is left out of the body. */
    public void addBodyParameter(String name, String value) {
        if (value != null) {
            params.add(new Param(name, value, null, null));
        }
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        params.add(new Param(name, null, file, mimeType));
        hasFile = true;
    }

    public String getContentType() {
        return hasFile ? "multipart/form-data; boundary=" + boundary
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * xUtils has no public writeTo or getContentType and hands the request an HttpEntity from
     * getEntity(); this stub instead lets HttpUtils read the content type and then stream the body
     * itself.
     */
    public void writeTo(OutputStream out) throws IOException {
        if (!hasFile) {
            StringBuilder body = new StringBuilder();
            for (Param param : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.value, "UTF-8"));
            }
            out.write(body.toString().getBytes("UTF-8"));
            return;
        }
        for (Param param : params) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(param.name).append('"');
            if (param.file != null) {
                head.append("; filename=\"").append(param.file.getName()).append("\"\r\n");
                head.append("Content-Type: ").append(param.mimeType).append("\r\n\r\n");
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
            }
            out.write(head.toString().getBytes("UTF-8"));
            if (param.file != null) {
                InputStream in = new FileInputStream(param.file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(param.value.getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    private static class Param {
        final String name;
        final String value;
        final File file;
        final String mimeType;

        Param(String name, String value, File file, String mimeType) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.mimeType = mimeType;
        }
    }
}
