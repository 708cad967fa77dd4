/*
 * Part of the stand-in backend (see StandInServer): the paths of the readers, picture books, media and
 * attachments. Picture books live in "pictureBooks" (with their "type" and "grade"), their grades and
 * categories a type in "pictureBookGrades" and "pictureBookCatalogs", comments in "pictureBookComments",
 * a PDF book's page sounds in "ebookSounds".
 */
package server;

import static server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class ReaderPaths {
    private ReaderPaths() {
    }

    static void register(StandInServer s) {
        s.add("hyun/product/getEbookSoundList", ReaderPaths::getEbookSoundList);
        s.add("book/queryGradeList", ReaderPaths::queryGradeList);
        s.add("book/queryCatalogList", ReaderPaths::queryCatalogList);
        s.add("book/queryBookList", ReaderPaths::queryBookList);
        s.add("book/queryCommentList", ReaderPaths::queryCommentList);
        s.add("user/saveUserComment", ReaderPaths::saveUserComment);
        s.add("user/parentingReading", ReaderPaths::parentingReading);
    }

    /** Copies of the items of a collection whose field equals the value ("" or null: any). */
    private static List<JsonObject> where(StandInServer s, String name, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (s) {
            for (JsonElement e : s.list(name)) {
                JsonObject o = e.getAsJsonObject();
                if (value == null || value.isEmpty() || str(o, field).equals(value)) out.add(o.deepCopy());
            }
        }
        return out;
    }

    private static JsonObject answer(String name, List<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject o : items) list.add(o);
        JsonObject answer = StandInServer.ok("获取成功");
        answer.add(name, list);
        return answer;
    }

    /** One page of the items, with pageSize and pageNumber beside the list. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> p) {
        int pageSize = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        int pageNumber = Integer.parseInt(p.getOrDefault("pageNumber", "1"));
        List<JsonObject> items = new ArrayList<>();
        for (int i = (pageNumber - 1) * pageSize; i < all.size() && i < pageNumber * pageSize; i++) items.add(all.get(i));
        JsonObject answer = answer("list", items);
        answer.addProperty("pageSize", pageSize);
        answer.addProperty("pageNumber", pageNumber);
        return answer;
    }

    /** A PDF book's page sounds, one a page in page order. */
    static JsonObject getEbookSoundList(StandInServer s, Map<String, String> p) {
        return answer("data", where(s, "ebookSounds", "productId", p.getOrDefault("productId", "")));
    }

    static JsonObject queryGradeList(StandInServer s, Map<String, String> p) {
        return answer("list", where(s, "pictureBookGrades", "type", p.getOrDefault("type", "")));
    }

    static JsonObject queryCatalogList(StandInServer s, Map<String, String> p) {
        return answer("list", where(s, "pictureBookCatalogs", "type", p.getOrDefault("type", "")));
    }

    /** Books of the type, in the category (-1: any) and for the grade ("": any), paged. */
    static JsonObject queryBookList(StandInServer s, Map<String, String> p) {
        String catalogId = p.getOrDefault("catalogId", "-1");
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject b : where(s, "pictureBooks", "type", p.getOrDefault("type", ""))) {
            if (!"-1".equals(catalogId) && !str(b, "catalogId").equals(catalogId)) continue;
            if (!p.getOrDefault("grade", "").isEmpty() && !str(b, "grade").equals(p.get("grade"))) continue;
            books.add(b);
        }
        return page(books, p);
    }

    /** A book's comments, newest first, paged. */
    static JsonObject queryCommentList(StandInServer s, Map<String, String> p) {
        List<JsonObject> comments = where(s, "pictureBookComments", "bookId", p.getOrDefault("bookId", ""));
        java.util.Collections.reverse(comments);
        return page(comments, p);
    }

    /** A comment with its stars, under the name and picture of the user who wrote it. */
    static JsonObject saveUserComment(StandInServer s, Map<String, String> p) {
        JsonObject user = s.find("users", "userId", p.getOrDefault("userId", ""));
        if (user == null) return StandInServer.fail("用户不存在");
        JsonObject c = new JsonObject();
        synchronized (s) {
            c.addProperty("id", s.nextId("pictureBookComments", "id"));
            c.addProperty("bookId", p.getOrDefault("bookId", ""));
            c.addProperty("userId", str(user, "userId"));
            c.addProperty("userName", str(user, "userName"));
            c.addProperty("logoUrl", str(user, "logoUrl"));
            c.addProperty("content", p.getOrDefault("content", ""));
            c.addProperty("score", Float.parseFloat(p.getOrDefault("score", "0")));
            c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.list("pictureBookComments").add(c);
        }
        return StandInServer.ok("评论成功");
    }

    /** Records who reads the book, isParent as the app sends it: "1" the child reads (孩子读), "0" a parent (家长读). */
    static JsonObject parentingReading(StandInServer s, Map<String, String> p) {
        JsonObject r = new JsonObject();
        synchronized (s) {
            r.addProperty("userId", p.getOrDefault("userId", ""));
            r.addProperty("bookId", p.getOrDefault("bookId", ""));
            r.addProperty("isParent", p.getOrDefault("isParent", ""));
            s.list("parentingReadings").add(r);
        }
        return StandInServer.ok("成功");
    }
}
