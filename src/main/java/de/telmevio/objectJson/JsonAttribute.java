/*
 * Pairs a name with a value of any type and renders the pair as a JSON member, choosing the
 * value's form from its runtime class. Compact output goes through appendTo and indented output
 * through prettyAppendTo, which passes the depth on to a nested Json. Names and string values are
 * escaped so that Parse can decode them.
 */
package de.telmevio.objectJson;

public class JsonAttribute<T> {
    
    private String name;
    private T value;
    
    public JsonAttribute(String name, T value) {
        this.name = name;
        this.value = value;
    }
    
    public void changeName(String newName) {
        name = newName;
    }
    
    public void changeValue(T newValue) {
        value = newValue;
    }
    
    public String getName() {
        return name;
    }
    
    public T getValue() {
        return value;
    }
    
    public String getValueString() {
        return getValueString(false, 0);
    }
    
    public String getValueString(boolean pretty) {
        return getValueString(pretty, 0);
    }
    
    private String getValueString(boolean pretty, int indent) {
        // A null value throws a NullPointerException here.
        Class valueClass = value.getClass();
        // Numbers and booleans print bare through toString, so 10.7f becomes 10.7.
        if (valueClass.equals(Integer.class) || valueClass.equals(Boolean.class) || valueClass.equals(Float.class)) {
            return value.toString();
        }
        else if (valueClass.equals(String.class)) {
            return "\"" + escape(value.toString()) + "\"";
        }
        else if (valueClass.equals(Json.class)) {
            if (pretty)
                return ((Json)value).pretty(indent);
            else
                return value.toString();
        }
        else {
            // Any other class, such as Double or Long, is written as the quoted text "null".
            return "\"null\"";
        }
    }
    
    /**
     * Quotes, backslashes and control characters become JSON escapes, which Parse decodes.
     */
    private static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int special = "\b\f\n\r\t".indexOf(c);
            if (c == '"' || c == '\\')
                sb.append('\\').append(c);
            else if (special > -1)
                sb.append('\\').append("bfnrt".charAt(special));
            else if (c < 0x20)
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }
    
    public void appendTo(StringBuilder sb) {
        // Compact form puts no spaces around the colon.
        sb.append("\"").append(escape(name)).append("\":").append(getValueString());
    }
    
    protected void prettyAppendTo(StringBuilder sb, int indent) {
        // The indent is handed on so that a nested object's members and closing brace are tabbed
        // relative to this member.
        sb.append("\"").append(escape(name)).append("\" : ").append(getValueString(true, indent));
    }
    
}
