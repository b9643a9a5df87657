// Stand-in for the carpool app's own server (which is not available here): XML helpers.
// Requests are flat <request name='...'> documents; replies are written compact (no text
// between elements), because the client's parsers cast every child node to Element.
package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Xml {
    private final StringBuilder sb = new StringBuilder();

    Xml open(String tag) { sb.append('<').append(tag).append('>'); return this; }

    Xml close(String tag) { sb.append("</").append(tag).append('>'); return this; }

    /** A leaf element with escaped text (null becomes empty). */
    Xml el(String tag, Object text) {
        return open(tag).raw(esc(text == null ? "" : String.valueOf(text))).close(tag);
    }

    Xml raw(String s) { sb.append(s); return this; }

    @Override public String toString() { return sb.toString(); }

    static String esc(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                default:
                    // drop characters XML 1.0 cannot carry
                    if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') out.append(c);
            }
        }
        return out.toString();
    }

    private static final Pattern ENTITY = Pattern.compile("&(#[xX][0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);");

    static String unesc(String s) {
        if (s.indexOf('&') < 0) return s;
        Matcher m = ENTITY.matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String e = m.group(1), r;
            try {
                if (e.startsWith("#x") || e.startsWith("#X")) r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
                else if (e.startsWith("#")) r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
                else r = switch (e) {
                    case "lt" -> "<"; case "gt" -> ">"; case "amp" -> "&";
                    case "quot" -> "\""; case "apos" -> "'"; case "nbsp" -> "\u00a0";
                    default -> m.group();
                };
            } catch (RuntimeException ex) { r = m.group(); }
            m.appendReplacement(out, Matcher.quoteReplacement(r));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static final Pattern REQUEST = Pattern.compile("<request\\b([^>]*)>", Pattern.DOTALL);
    private static final Pattern NAME = Pattern.compile("\\bname\\s*=\\s*['\"]([^'\"]*)['\"]");
    private static final Pattern CHILD = Pattern.compile(
            "<([A-Za-z_][\\w.\\-]*)(?:\\s[^>]*?)?(?:/>|>(.*?)</\\1\\s*>)", Pattern.DOTALL);

    /** The name attribute of the root <request>, or null when there is none. */
    static String requestName(String xml) {
        Matcher m = REQUEST.matcher(xml);
        if (!m.find()) return null;
        Matcher n = NAME.matcher(m.group(1));
        return n.find() ? n.group(1).trim() : null;
    }

    /**
     * The request's child elements as tag -> unescaped, trimmed text (the first of each tag).
     * Read leniently with a pattern rather than a DOM parser, because the client inserts some
     * values (ids, feedback name/contact, QQ fields) without escaping them.
     */
    static Map<String, String> fields(String xml) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher r = REQUEST.matcher(xml);
        if (!r.find()) return map;
        int end = xml.lastIndexOf("</request>");
        String body = xml.substring(r.end(), end > r.end() ? end : xml.length());
        Matcher m = CHILD.matcher(body);
        while (m.find()) {
            map.putIfAbsent(m.group(1), m.group(2) == null ? "" : unesc(m.group(2)).trim());
        }
        return map;
    }
}
