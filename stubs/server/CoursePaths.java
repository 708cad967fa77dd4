/*
 * Part of the stand-in backend (see StandInServer): the paths of courses and resources, micro-lessons, sound books, timed playback, history.
 * Products live in the data's "products" list (the ResourceBean JSON, with its catalogList for micro-lessons
 * and sound books, plus "disciplineCode" and "grade"), packages in "packages" (the ResourcePackageBean JSON
 * plus "productType" and "products", the ids of their products), banners in "recommends" (modelType,
 * disciplineCode, productId, bannerUrl), collections in "productLovers" (userId, productId) and searched
 * keywords in "searchKeywords" (userId, keyword).
 */
package server;

import static server.StandInServer.num;
import static server.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class CoursePaths {
    private CoursePaths() {
    }

    static void register(StandInServer s) {
        s.add("hyun/product/getPackageList", CoursePaths::getPackageList);
        s.add("hyun/product/getRecommendList", CoursePaths::getRecommendList);
        s.add("hyun/product/getPackageDetail", CoursePaths::getPackageDetail);
        s.add("hyun/product/getProductDetail", CoursePaths::getProductDetail);
        s.add("hyun/product/saveProductLover", CoursePaths::saveProductLover);
        s.add("hyun/product/deleteProductLover", CoursePaths::deleteProductLover);
        s.add("hyun/product/getProductLoverList", CoursePaths::getProductLoverList);
        s.add("hyun/product/searchProductList", CoursePaths::searchProductList);
        s.add("hyun/user/saveSearchKeyword", CoursePaths::saveSearchKeyword);
        s.add("hyun/product/getProductListByIds", CoursePaths::getProductListByIds);
    }

    /** An empty filter matches everything; subject codes are compared without case (C1 sends "Chinese", search "chinese"). */
    private static boolean matches(JsonObject o, String field, String filter) {
        return filter == null || filter.isEmpty() || str(o, field).equalsIgnoreCase(filter);
    }

    /** Whether the product is of that type: its own, or that of a package holding it (the search sends "product"). */
    private static boolean ofType(StandInServer s, JsonObject o, String type) {
        if (matches(o, "productType", type)) return true;
        for (JsonElement e : s.list("packages")) {
            JsonObject pk = e.getAsJsonObject();
            if (matches(pk, "productType", type) && pk.has("products") && pk.getAsJsonArray("products").contains(o.get("id"))) return true;
        }
        return false;
    }

    private static boolean collected(StandInServer s, String userId, int productId) {
        for (JsonElement e : s.list("productLovers")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "userId").equals(userId) && l.get("productId").getAsInt() == productId) return true;
        }
        return false;
    }

    /** A product as a list shows it: productId set, no chapters, markStatus 1 when the asking user collected it. */
    private static JsonObject product(StandInServer s, JsonObject o, String userId, boolean withCatalog) {
        JsonObject copy = o.deepCopy();
        int id = o.get("id").getAsInt();
        copy.addProperty("productId", id);
        copy.addProperty("markStatus", collected(s, userId, id) ? 1 : 0);
        if (!withCatalog) copy.remove("catalogList");
        return copy;
    }

    /** The page asked for out of all the items; "-2" when that page holds nothing. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> p, boolean pageNoOnTop) {
        int pageNo = Math.max(1, num(p, "pageNo", 1));
        int pageSize = Math.max(1, num(p, "pageSize", 20));
        JsonObject data = StandInServer.page(all, pageNo, pageSize);
        JsonObject answer;
        if (data.getAsJsonArray("records").size() == 0) {
            answer = StandInServer.ok("没有更多数据了");
            answer.addProperty("resultCode", "-2");
        } else {
            answer = StandInServer.ok("获取成功");
        }
        data.addProperty("pageSize", pageSize);
        data.addProperty("total", all.size());
        answer.add("data", data);
        if (pageNoOnTop) answer.addProperty("pageNo", pageNo);
        return answer;
    }

    static JsonObject getPackageList(StandInServer s, Map<String, String> p) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.list("packages")) {
            JsonObject o = e.getAsJsonObject();
            if (!matches(o, "productType", p.get("productType")) || !matches(o, "grade", p.get("grade"))
                    || !matches(o, "disciplineCode", p.get("disciplineCode")) || !matches(o, "sourceType", p.get("sourceType"))
                    || !matches(o, "textBook", p.get("textBook"))) {
                continue;
            }
            String keyword = p.getOrDefault("keyword", "");
            if (!keyword.isEmpty() && !str(o, "productName").contains(keyword)) continue;
            JsonObject copy = o.deepCopy();
            copy.remove("products");
            all.add(copy);
        }
        return page(all, p, false);
    }

    static JsonObject getRecommendList(StandInServer s, Map<String, String> p) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.list("recommends")) {
            JsonObject r = e.getAsJsonObject();
            if (!matches(r, "modelType", p.get("modelType")) || !matches(r, "disciplineCode", p.get("disciplineCode"))) continue;
            JsonObject o = s.find("products", "id", str(r, "productId"));
            if (o == null) continue;
            JsonObject item = product(s, o, p.getOrDefault("operatorId", ""), false);
            item.remove("id");
            for (Map.Entry<String, JsonElement> f : r.entrySet()) item.add(f.getKey(), f.getValue());
            all.add(item);
        }
        JsonObject answer = page(all, p, false);
        // banners and the activity centre are not paged: no banner is an empty list, not an end
        answer.addProperty("resultCode", "0");
        return answer;
    }

    static JsonObject getPackageDetail(StandInServer s, Map<String, String> p) {
        JsonObject o = s.find("packages", "id", p.getOrDefault("packageId", ""));
        if (o == null) return StandInServer.fail("资源包不存在");
        JsonObject data = o.deepCopy();
        data.remove("products");
        JsonArray list = new JsonArray();
        if (o.has("products")) {
            for (JsonElement id : o.getAsJsonArray("products")) {
                JsonObject product = s.find("products", "id", id.getAsString());
                if (product != null) {
                    list.add(SelfTestPaths.taken(s, product(s, product, p.getOrDefault("userId", ""), false), p.getOrDefault("userId", "-")));
                }
            }
        }
        data.add("productList", list);
        JsonObject answer = StandInServer.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    static JsonObject getProductDetail(StandInServer s, Map<String, String> p) {
        JsonObject o = s.find("products", "id", p.getOrDefault("productId", ""));
        if (o == null) return StandInServer.fail("资源不存在");
        JsonObject answer = StandInServer.ok("获取成功");
        answer.add("data", product(s, o, p.getOrDefault("operatorId", ""), true));
        return answer;
    }

    static JsonObject saveProductLover(StandInServer s, Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        int productId = num(p, "productId", 0);
        if (s.find("products", "id", String.valueOf(productId)) == null) return StandInServer.fail("资源不存在");
        if (!collected(s, userId, productId)) {
            JsonObject l = new JsonObject();
            l.addProperty("userId", userId);
            l.addProperty("productId", productId);
            s.list("productLovers").add(l);
        }
        return StandInServer.ok("收藏成功");
    }

    static JsonObject deleteProductLover(StandInServer s, Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        int productId = num(p, "productId", 0);
        for (Iterator<JsonElement> it = s.list("productLovers").iterator(); it.hasNext(); ) {
            JsonObject l = it.next().getAsJsonObject();
            if (str(l, "userId").equals(userId) && l.get("productId").getAsInt() == productId) it.remove();
        }
        return StandInServer.ok("已取消收藏");
    }

    static JsonObject getProductLoverList(StandInServer s, Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.list("productLovers")) {
            JsonObject l = e.getAsJsonObject();
            if (!str(l, "userId").equals(userId)) continue;
            JsonObject o = s.find("products", "id", str(l, "productId"));
            if (o != null) all.add(product(s, o, userId, false));
        }
        return page(all, p, true);
    }

    static JsonObject searchProductList(StandInServer s, Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.list("products")) {
            JsonObject o = e.getAsJsonObject();
            if (!matches(o, "disciplineCode", p.get("disciplineCode")) || !matches(o, "grade", p.get("grade"))) continue;
            if (!ofType(s, o, p.get("productType"))) continue;
            if (!keyword.isEmpty() && !str(o, "productName").contains(keyword) && !str(o, "productDesc").contains(keyword)) continue;
            all.add(product(s, o, p.getOrDefault("operatorId", ""), false));
        }
        return page(all, p, true);
    }

    static JsonObject saveSearchKeyword(StandInServer s, Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "");
        if (keyword.isEmpty()) return StandInServer.fail("关键字不能为空");
        JsonObject k = new JsonObject();
        k.addProperty("userId", p.getOrDefault("operatorId", ""));
        k.addProperty("keyword", keyword);
        s.list("searchKeywords").add(k);
        return StandInServer.ok("提交成功");
    }

    static JsonObject getProductListByIds(StandInServer s, Map<String, String> p) {
        JsonArray list = new JsonArray();
        String ids = p.getOrDefault("productIds", "");
        if (!ids.isEmpty()) {
            for (JsonElement id : JsonParser.parseString(ids).getAsJsonArray()) {
                JsonObject o = s.find("products", "id", id.getAsString());
                if (o != null) list.add(product(s, o, p.getOrDefault("operatorId", ""), false));
            }
        }
        JsonObject answer = StandInServer.ok("获取成功");
        answer.add("data", list);
        return answer;
    }
}
