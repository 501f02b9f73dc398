/*
 * Stand-in for zxing core's VCardResultParser (same name, so it comes before the served
 * com.google.zxing:core jar on the class path), written for this app from zxing's public API.
 * This app's zxing had BEGIN_VCARD and the field helpers public: the contact editor
 * (addqrcode/ContactManage) reads a vCard back with matchVCardPrefixedField,
 * matchSingleVCardPrefixedField, formatNames, toPrimaryValue and toPrimaryValues. The served
 * VEventResultParser calls the two match helpers with the same signatures.
 */
package com.google.zxing.client.result;

import com.google.zxing.Result;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a vCard ("BEGIN:VCARD ... END:VCARD") into an {@link AddressBookParsedResult}.
 */
public final class VCardResultParser extends ResultParser {

    public static final Pattern BEGIN_VCARD = Pattern.compile("BEGIN:VCARD", Pattern.CASE_INSENSITIVE);

    // a line break followed by a space or tab continues the line before it
    private static final Pattern FOLDED_LINE = Pattern.compile("(\r\n|\r|\n)[ \t]");
    private static final Pattern LINE_BREAK = Pattern.compile("\r\n|\r|\n");
    private static final Pattern UNESCAPED_SEMICOLONS = Pattern.compile("(?<!\\\\);+");
    /**
     * Birthdays must be eight plain digits or have both dashes; zxing's own check makes each dash
     * optional, so it also accepts a form with only one dash.
     */
    private static final Pattern VCARD_DATE = Pattern.compile("\\d{8}|\\d{4}-\\d{2}-\\d{2}");
    private static final Pattern COMMA = Pattern.compile(",");
    private static final Pattern SEMICOLON_OR_COMMA = Pattern.compile("[;,]");

    @Override
    public AddressBookParsedResult parse(Result result) {
        String rawText = getMassagedText(result);
        Matcher begin = BEGIN_VCARD.matcher(rawText);
        if (!begin.find() || begin.start() != 0) {
            return null;
        }
        List<List<String>> names = matchVCardPrefixedField("FN", rawText, true, false);
        if (names == null) {
            names = matchVCardPrefixedField("N", rawText, true, false);
            formatNames(names);
        }
        String nicknameList = toPrimaryValue(matchSingleVCardPrefixedField("NICKNAME", rawText, true, false));
        String[] nicknames = nicknameList == null ? null : COMMA.split(nicknameList);
        String pronunciation = toPrimaryValue(matchSingleVCardPrefixedField("SOUND", rawText, true, false));
        List<List<String>> phoneNumbers = matchVCardPrefixedField("TEL", rawText, true, false);
        List<List<String>> emails = matchVCardPrefixedField("EMAIL", rawText, true, false);
        String instantMessenger = toPrimaryValue(matchSingleVCardPrefixedField("IMPP", rawText, true, false));
        String note = toPrimaryValue(matchSingleVCardPrefixedField("NOTE", rawText, false, false));
        List<List<String>> addresses = matchVCardPrefixedField("ADR", rawText, true, true);
        String org = toPrimaryValue(matchSingleVCardPrefixedField("ORG", rawText, true, true));
        String birthday = toPrimaryValue(matchSingleVCardPrefixedField("BDAY", rawText, true, false));
        if (birthday != null && !VCARD_DATE.matcher(birthday).matches()) {
            birthday = null;
        }
        String title = toPrimaryValue(matchSingleVCardPrefixedField("TITLE", rawText, true, false));
        List<List<String>> urls = matchVCardPrefixedField("URL", rawText, true, false);
        String geoText = toPrimaryValue(matchSingleVCardPrefixedField("GEO", rawText, true, false));
        String[] geo = geoText == null ? null : SEMICOLON_OR_COMMA.split(geoText);
        if (geo != null && geo.length != 2) {
            geo = null;
        }
        return new AddressBookParsedResult(toPrimaryValues(names), nicknames, pronunciation,
                toPrimaryValues(phoneNumbers), toTypes(phoneNumbers),
                toPrimaryValues(emails), toTypes(emails), instantMessenger, note,
                toPrimaryValues(addresses), toTypes(addresses), org, birthday, title,
                toPrimaryValues(urls), geo);
    }

    /**
     * Every non-empty value of the property prefix (its name, matched without regard to case, with
     * or without a group such as "item1."), one property a line. Each match is a list whose first
     * element is the value and whose further elements are the property's parameters as written
     * ("TYPE=work", "CELL"). Quoted-printable values are decoded, escapes removed; with
     * parseFieldDivider each run of unescaped ';' becomes a line break.
     *
     * @return the matches, or null when there is none
     */
    public static List<List<String>> matchVCardPrefixedField(CharSequence prefix, String rawText,
                                                             boolean trim, boolean parseFieldDivider) {
        List<List<String>> matches = null;
        String[] lines = LINE_BREAK.split(FOLDED_LINE.matcher(rawText).replaceAll(""));
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String[] head = line.substring(0, colon).split(";");
            String name = head[0].trim();
            name = name.substring(name.lastIndexOf('.') + 1);
            if (!name.equalsIgnoreCase(prefix.toString())) {
                continue;
            }
            List<String> match = new ArrayList<>();
            boolean quotedPrintable = false;
            boolean uriValue = false;
            String charset = null;
            for (int p = 1; p < head.length; p++) {
                String param = head[p].trim();
                match.add(param);
                int equals = param.indexOf('=');
                String key = equals < 0 ? param : param.substring(0, equals);
                String paramValue = equals < 0 ? "" : param.substring(equals + 1);
                // A bare QUOTED-PRINTABLE parameter also turns on decoding here, while zxing's
                // parser reacts only to ENCODING=QUOTED-PRINTABLE.
                if ("QUOTED-PRINTABLE".equalsIgnoreCase(param)
                        || ("ENCODING".equalsIgnoreCase(key) && "QUOTED-PRINTABLE".equalsIgnoreCase(paramValue))) {
                    quotedPrintable = true;
                } else if ("CHARSET".equalsIgnoreCase(key)) {
                    charset = paramValue;
                } else if ("VALUE".equalsIgnoreCase(key) && "uri".equalsIgnoreCase(paramValue)) {
                    uriValue = true;
                }
            }
            String value = line.substring(colon + 1);
            if (quotedPrintable) {
                // a soft line break: a line ending in '=' goes on in the next line
                while (value.endsWith("=") && i + 1 < lines.length) {
                    value = value.substring(0, value.length() - 1) + lines[++i];
                }
                value = decodeQuotedPrintable(value, charset);
            }
            if (parseFieldDivider) {
                value = UNESCAPED_SEMICOLONS.matcher(value).replaceAll("\n").trim();
            }
            value = unescapeVCard(value);
            if (uriValue && value.regionMatches(true, 0, "tel:", 0, 4)) {
                value = value.substring(4);
            }
            if (trim) {
                value = value.trim();
            }
            if (value.isEmpty()) {
                continue;
            }
            match.add(0, value);
            if (matches == null) {
                matches = new ArrayList<>();
            }
            matches.add(match);
        }
        return matches;
    }

    /**
     * The first match of {@link #matchVCardPrefixedField}, or null.
     */
    public static List<String> matchSingleVCardPrefixedField(CharSequence prefix, String rawText,
                                                             boolean trim, boolean parseFieldDivider) {
        List<List<String>> matches = matchVCardPrefixedField(prefix, rawText, trim, parseFieldDivider);
        return matches == null ? null : matches.get(0);
    }

    /**
     * "=XX" hexadecimal escapes are bytes; the bytes are read in the given charset (UTF-8 when it
     * is missing or unknown).
     */
    private static String decodeQuotedPrintable(String value, String charsetName) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '=' && i + 2 < value.length()) {
                int high = parseHexDigit(value.charAt(i + 1));
                int low = parseHexDigit(value.charAt(i + 2));
                if (high >= 0 && low >= 0) {
                    bytes.write((high << 4) | low);
                    i += 2;
                    continue;
                }
            }
            byte[] chars = String.valueOf(c).getBytes(Charset.forName("UTF-8"));
            bytes.write(chars, 0, chars.length);
        }
        String charset = "UTF-8";
        if (charsetName != null && !charsetName.isEmpty() && Charset.isSupported(charsetName)) {
            charset = charsetName;
        }
        try {
            return bytes.toString(charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "\n" and "\N" are line breaks; a backslash before any other character keeps that character.
     */
    private static String unescapeVCard(String value) {
        if (value.indexOf('\\') < 0) {
            return value;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Every escaped character loses its backslash here, while zxing unescapes only
            // backslash, semicolon and comma (besides \n) and keeps the backslash before any other
            // character.
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                out.append(next == 'n' || next == 'N' ? '\n' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * The value of a match, or null.
     */
    public static String toPrimaryValue(List<String> match) {
        return match == null || match.isEmpty() ? null : match.get(0);
    }

    /**
     * The values of the matches, or null when there are none.
     */
    public static String[] toPrimaryValues(Collection<List<String>> matches) {
        if (matches == null || matches.isEmpty()) {
            return null;
        }
        List<String> values = new ArrayList<>(matches.size());
        for (List<String> match : matches) {
            values.add(toPrimaryValue(match));
        }
        return values.toArray(EMPTY_STR_ARRAY);
    }

    /**
     * For each match, its TYPE parameter or its first bare parameter ("WORK"), else null.
     */
    private static String[] toTypes(Collection<List<String>> matches) {
        if (matches == null || matches.isEmpty()) {
            return null;
        }
        List<String> types = new ArrayList<>(matches.size());
        for (List<String> match : matches) {
            String type = null;
            for (int i = 1; i < match.size() && type == null; i++) {
                String param = match.get(i);
                int equals = param.indexOf('=');
                if (equals < 0) {
                    type = param;
                } else if ("TYPE".equalsIgnoreCase(param.substring(0, equals))) {
                    type = param.substring(equals + 1);
                }
            }
            types.add(type);
        }
        return types.toArray(EMPTY_STR_ARRAY);
    }

    /**
     * Rewrites each structured name "Family;Given;Additional;Prefix;Suffix" as
     * "Prefix Given Additional Family Suffix", leaving out the empty parts.
     */
    public static void formatNames(Iterable<List<String>> names) {
        if (names == null) {
            return;
        }
        int[] order = {3, 1, 2, 0, 4};
        for (List<String> name : names) {
            String[] parts = name.get(0).split(";", -1);
            StringBuilder formatted = new StringBuilder();
            for (int index : order) {
                if (index < parts.length && !parts[index].trim().isEmpty()) {
                    if (formatted.length() > 0) {
                        formatted.append(' ');
                    }
                    formatted.append(parts[index].trim());
                }
            }
            name.set(0, formatted.toString());
        }
    }
}
