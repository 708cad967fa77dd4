/*
 * Part of the stand-in backend (see StandInServer): stores a file sent by the upload stand-in as a
 * multipart form (fields "key", "token", "file") under the server's files folder, by its key, and answers
 * {"key": ..., "hash": md5 of the bytes} as the upload service does.
 */
package server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Uploads {
    private Uploads() {
    }

    static JsonObject store(StandInServer server, String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
        String key = null;
        byte[] file = null;
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, sep, at + sep.length);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            if (head.contains("name=\"key\"")) key = new String(value, StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) file = value;
            at = next;
        }
        if (file == null) return StandInServer.fail("no file");
        if (key == null || key.isEmpty()) key = StandInServer.md5(new String(file, StandardCharsets.ISO_8859_1));
        File out = new File(server.files(), key);
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            o.write(file);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", StandInServer.md5(new String(file, StandardCharsets.ISO_8859_1)));
        return answer;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
