// Stand-in for the app's backend: the product lookup on /qrcode/bc/?ma=, answered from the
// product table in data/products.json. It undoes the app's encoding (ctrl/UrlGet.convertData and
// encodeData, as DetailActivity builds the query) to recover the barcode.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class Products {

    private Products() {
    }

    /**
     * ma is URL-safe Base64 (no padding) of "ENCODED&udid=..&model=..&imei=..&mac=..SEED", where
     * SEED is one digit and ENCODED is the barcode with each digit and letter shifted by SEED.
     * Returns the request's fields (barcode first) or null when ma is not of that form.
     */
    static Map<String, String> decode(String ma) {
        if (ma == null || ma.isEmpty()) return null;
        String text;
        try {
            text = new String(Base64.getUrlDecoder().decode(ma), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        char last = text.isEmpty() ? ' ' : text.charAt(text.length() - 1);
        if (last < '0' || last > '9') return null;
        int seed = last - '0';
        Map<String, String> fields = new LinkedHashMap<>();
        String[] parts = text.substring(0, text.length() - 1).split("&");
        fields.put("barcode", shiftBack(parts[0], seed));
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) fields.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        fields.put("seed", String.valueOf(seed));
        return fields;
    }

    static String shiftBack(String s, int seed) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c >= '0' && c <= '9') sb.append((char) ('0' + (c - '0' + 10 - seed % 10) % 10));
            else if (c >= 'a' && c <= 'z') sb.append((char) ('a' + (c - 'a' + 26 - seed % 26) % 26));
            else if (c >= 'A' && c <= 'Z') sb.append((char) ('A' + (c - 'A' + 26 - seed % 26) % 26));
            else sb.append(c);
        }
        return sb.toString();
    }

    /** {"status":0,"name","place","price","supplier"} for a barcode in the table, else status 1. */
    static JsonObject lookup(BackendServer.Recorded r) {
        Map<String, String> fields = decode(r.params.get("ma"));
        JsonObject answer = new JsonObject();
        if (fields != null) {
            for (JsonElement e : BackendServer.readArray("products.json")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("barcode").getAsString().equals(fields.get("barcode"))) {
                    answer.addProperty("status", 0);
                    for (String key : new String[]{"name", "place", "price", "supplier"}) {
                        answer.add(key, p.get(key));
                    }
                    return answer;
                }
            }
        }
        answer.addProperty("status", 1);
        return answer;
    }

    /** The barcode that a recorded product lookup asked for, or null. */
    static String barcodeOf(BackendServer.Recorded r) {
        Map<String, String> fields = decode(r.params.get("ma"));
        return fields == null ? null : fields.get("barcode");
    }
}
