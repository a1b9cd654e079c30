// The server replacement's uploads (multipart, with a good app token; the files are then served
// by URL) and the statistics of what users publish.
package server;

import com.google.gson.JsonArray;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class UploadRoutes {
    private UploadRoutes() {
    }

    static void install(NewsServer s) {
        s.signedPlain("/api/upload", req -> {
            Map<String, Part> parts = parts(req);
            Part file = parts.get("file");
            if (file == null || file.bytes.length == 0) {
                return Json.fail("没有文件");
            }
            if ("pic".equals(parts.get("type") == null ? null : parts.get("type").text()) && !file.type.startsWith("image/")) {
                return Json.fail("只能上传图片");
            }
            String folder = parts.get("folder") == null ? "misc" : parts.get("folder").text();
            String path = "/uploads/" + folder + "/" + s.data.get("nextID").getAsInt() + "_" + file.name;
            s.data.addProperty("nextID", s.data.get("nextID").getAsInt() + 1);
            s.files.put(path, file.bytes);
            return Json.ok("url", s.url() + path);
        });
        s.plain("/api/reportEvent", req -> {
            if (!s.data.has("events")) {
                s.data.add("events", new JsonArray());
            }
            s.data.getAsJsonArray("events").add(Json.obj("uid", req.param("uid"), "title", req.param("title"), "content", req.param("content"), "type", req.param("type")));
            return Json.ok();
        });
    }

    /** A part of a multipart form: its file name and type (for a file) and its bytes. */
    static final class Part {
        String name = "";
        String type = "";
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body, by field name. */
    static Map<String, Part> parts(NewsServer.Req req) {
        Map<String, Part> parts = new HashMap<>();
        String type = req.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String chunk : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = chunk.substring(0, split);
            Part part = new Part();
            part.bytes = chunk.substring(split + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            int filename = head.indexOf("filename=\"");
            if (filename >= 0) {
                part.name = head.substring(filename + 10, head.indexOf('"', filename + 10));
            }
            int name = head.indexOf(" name=\"");
            parts.put(head.substring(name + 7, head.indexOf('"', name + 7)), part);
        }
        return parts;
    }
}
