// Stand-in for the app's dispatch / tracking / notification servers: small JSON writer and reader
// (the JDK has none). Writer: ordered objects of strings, numbers, booleans, nested objects and
// lists. Reader: just enough for the json_list parameter (arrays of flat objects).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    /** An ordered JSON object; put() returns this for chaining. */
    static final class Obj {
        final Map<String, Object> map = new LinkedHashMap<>();

        Obj put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            write(sb, this);
            return sb.toString();
        }
    }

    static Obj obj() {
        return new Obj();
    }

    static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Obj) {
            write(sb, ((Obj) v).map);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            quote(sb, v.toString());
        }
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    /**
     * Parses JSON text. Objects become Map<String,Object>, arrays List<Object>, strings and
     * numbers String (numbers keep their text), true/false Boolean, null null.
     */
    static Object parse(String text) {
        Reader r = new Reader(text);
        Object v = r.value();
        r.skipWs();
        if (r.pos != text.length()) throw r.error("trailing text");
        return v;
    }

    private static final class Reader {
        final String s;
        int pos;

        Reader(String s) {
            this.s = s;
        }

        IllegalArgumentException error(String what) {
            return new IllegalArgumentException("bad JSON (" + what + ") at " + pos);
        }

        void skipWs() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
        }

        Object value() {
            skipWs();
            if (pos >= s.length()) throw error("end of text");
            char c = s.charAt(pos);
            if (c == '{') {
                pos++;
                Map<String, Object> m = new LinkedHashMap<>();
                skipWs();
                if (peek('}')) return m;
                do {
                    skipWs();
                    String k = string();
                    skipWs();
                    expect(':');
                    m.put(k, value());
                    skipWs();
                } while (accept(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                pos++;
                List<Object> l = new ArrayList<>();
                skipWs();
                if (peek(']')) return l;
                do {
                    l.add(value());
                    skipWs();
                } while (accept(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            int start = pos;
            while (pos < s.length() && ",}] \t\r\n".indexOf(s.charAt(pos)) < 0) pos++;
            String word = s.substring(start, pos);
            if (word.equals("true")) return Boolean.TRUE;
            if (word.equals("false")) return Boolean.FALSE;
            if (word.equals("null")) return null;
            // The pattern accepts numbers with leading zeros such as "007", which standard JSON
            // rejects, but it refuses a trailing point without digits such as "1.".
            if (word.matches("-?[0-9]+(\\.[0-9]+)?([eE][-+]?[0-9]+)?")) return word;
            throw error("unexpected '" + word + "'");
        }

        boolean peek(char c) {
            if (pos < s.length() && s.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        boolean accept(char c) {
            skipWs();
            return peek(c);
        }

        void expect(char c) {
            skipWs();
            if (!peek(c)) throw error("expected '" + c + "'");
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= s.length()) throw error("open string");
                char c = s.charAt(pos++);
                if (c == '"') return sb.toString();
                // Raw control characters such as a literal newline inside a string are kept as
                // they are, although standard JSON requires them to be escaped.
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16)); pos += 4; break;
                    // Any other escaped character is kept as the character itself, so "\x" reads
                    // as "x", while standard JSON accepts only the listed escapes plus "\/" and
                    // "\"" and "\\" and rejects the rest.
                    default: sb.append(e);
                }
            }
        }
    }

    private Json() {
    }
}
