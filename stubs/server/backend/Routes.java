// Stand-in for the app's backend: the endpoints of BackendServer, routed by path (and by host where
// two hosts share a path). Answers are built from the data files and the request; JSON answers
// come as {"Code":0,"Msg":"","Data":...} (Code 0 is success), the form the app's callbacks read.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class Routes {

    private Routes() {
    }

    static void answer(BackendServer.Recorded r, HttpExchange ex) throws IOException {
        switch (r.path) {
            case "/qrcode/android":
                BackendServer.sendJson(ex, envelope(0, "", settings(r)));
                return;
            case "/qrcode/count/statInfo":
            case "/qrcode/fi/userstat":
                BackendServer.sendJson(ex, stat(r));
                return;
            case "/qrcode/fi/banner":
                BackendServer.sendJson(ex, envelope(0, "", BackendServer.readObject("banners.json")));
                return;
            case "/qrcode/fi/taobaoList":
                BackendServer.sendJson(ex, envelope(0, "", taobaoPage(r)));
                return;
            case "/qrcode/fi/taobaoSearch":
                BackendServer.sendJson(ex, envelope(0, "", taobaoSearch(r)));
                return;
            case "/qrcode/fi/item":
            case "/qrcode/fi/search":
                sendHtml(ex, taobaoPageHtml(r));
                return;
            case "/qrcode/fi/feedback":
                boolean sent = !r.params.getOrDefault("Content", "").trim().isEmpty();
                BackendServer.sendJson(ex, envelope(sent ? 0 : 1, sent ? "" : "Content is empty", null));
                return;
            case "/qrcode/taobaoUrl":
                BackendServer.sendJson(ex, BackendServer.readObject("taobaourl.json"));
                return;
            case "/qrcode/bc/":
                BackendServer.sendJson(ex, Products.lookup(r));
                return;
            default:
                file(r, ex);
        }
    }

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Msg", msg);
        if (data != null) o.add("Data", data);
        return o;
    }

    /**
     * The settings (UpdateBean); its url is offered only to an app whose VerCode is older than
     * the settings' versionCode.
     */
    static JsonObject settings(BackendServer.Recorded r) {
        JsonObject s = JsonParser.parseString(BackendServer.settings()).getAsJsonObject();
        JsonElement latest = s.remove("versionCode");
        String verCode = r.params.get("VerCode");
        if (latest != null && verCode != null && Integer.parseInt(verCode) >= latest.getAsInt()) {
            s.addProperty("url", "");
        }
        return s;
    }

    /** The stat requests carry q (JSON) and v = md5(q + salt); a wrong signature is refused. */
    static JsonObject stat(BackendServer.Recorded r) {
        String q = r.params.get("q");
        String v = r.params.get("v");
        if (q == null || v == null || !BackendServer.md5(q + BackendServer.SIGN_SALT).equalsIgnoreCase(v)) {
            return envelope(1, "bad sign", null);
        }
        return envelope(0, "", null);
    }

    /** Page PageIndex (from 0) of PageSize items: {"Items":[HomeTaoBaoBean...],"Total":n}. */
    static JsonObject taobaoPage(BackendServer.Recorded r) {
        int index = Integer.parseInt(r.params.getOrDefault("PageIndex", "0"));
        int size = Integer.parseInt(r.params.getOrDefault("PageSize", "20"));
        JsonArray all = BackendServer.readArray("taobao.json");
        JsonArray items = new JsonArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) {
            JsonObject src = all.get(i).getAsJsonObject();
            double price = src.get("price").getAsDouble();
            int coupon = src.get("coupon").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("title", src.get("title").getAsString());
            o.addProperty("pictUrl", "http://app.example/img/item.png");
            o.addProperty("itemUrl", itemUrl(src));
            o.addProperty("couponClickUrl", coupon > 0 ? itemUrl(src) + "&coupon=" + coupon : "");
            o.addProperty("price", price);
            o.addProperty("priceWithCoupon", Math.round((price - coupon) * 100) / 100.0);
            o.addProperty("coupon", coupon);
            o.addProperty("volume", src.get("volume").getAsInt());
            items.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("PageIndex", index);
        data.addProperty("PageSize", size);
        data.addProperty("Total", all.size());
        data.add("Items", items);
        return data;
    }

    /** {"results":{"n_tbk_item":[TaoBaoItem...]}} for the items matching Keyword. */
    static JsonObject taobaoSearch(BackendServer.Recorded r) {
        JsonArray found = new JsonArray();
        for (JsonElement e : matching(r.params.get("Keyword"))) {
            JsonObject src = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("title", src.get("title").getAsString());
            o.addProperty("pict_url", "http://app.example/img/item.png");
            o.addProperty("zk_final_price", String.format("%.2f", src.get("price").getAsDouble()));
            o.addProperty("item_url", itemUrl(src));
            found.add(o);
        }
        JsonObject results = new JsonObject();
        results.add("n_tbk_item", found);
        JsonObject data = new JsonObject();
        data.add("results", results);
        return data;
    }

    static String itemUrl(JsonObject item) {
        return "http://app.example/qrcode/fi/item?id=" + item.get("id").getAsInt();
    }

    /**
     * Items of data/taobao.json whose title holds one of the keyword's words; none for an empty
     * keyword.
     */
    static JsonArray matching(String keyword) {
        JsonArray out = new JsonArray();
        if (keyword == null) return out;
        for (JsonElement e : BackendServer.readArray("taobao.json")) {
            String title = e.getAsJsonObject().get("title").getAsString();
            for (String word : keyword.trim().split("\\s+")) {
                if (!word.isEmpty() && title.contains(word)) {
                    out.add(e);
                    break;
                }
            }
        }
        return out;
    }

    /** The web page of one item (?id=) or of the items matching ?q=. */
    static String taobaoPageHtml(BackendServer.Recorded r) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>商品</title></head><body><ul>");
        String id = r.params.get("id");
        JsonArray items = id != null ? BackendServer.readArray("taobao.json") : matching(r.params.get("q"));
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (id != null && !id.equals(o.get("id").getAsString())) continue;
            sb.append("<li><a href=\"").append(itemUrl(o)).append("\">").append(o.get("title").getAsString())
                    .append("</a> ¥").append(o.get("price").getAsString()).append("</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    static void sendHtml(HttpExchange ex, String html) throws IOException {
        BackendServer.send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Files: /download/* and /img/* from data/, any other path from data/pages/HOST/NAME.html, else
     * data/pages/NAME.html (NAME is the path without its leading slash, "index" for "/").
     */
    static void file(BackendServer.Recorded r, HttpExchange ex) throws IOException {
        String path = r.path.replace("..", "");
        File f;
        String type;
        if (path.startsWith("/download/") || path.startsWith("/img/")) {
            f = BackendServer.data(path.substring(1));
            type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : path.endsWith(".png") ? "image/png" : "application/octet-stream";
        } else {
            String name = path.length() <= 1 ? "index" : path.substring(1).replaceAll("/$", "");
            f = BackendServer.data("pages/" + r.host + "/" + name + ".html");
            if (!f.isFile()) f = BackendServer.data("pages/" + name + ".html");
            type = "text/html;charset=utf-8";
        }
        if (!f.isFile()) {
            BackendServer.send(ex, 404, "text/plain", ("no such page: " + r.host + r.path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        BackendServer.send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }
}
