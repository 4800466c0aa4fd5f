/*
 * Builds a JSON object as an ordered list of named attributes and writes it out either compactly
 * or with tab indentation. A nested Json value is written through JsonAttribute, which calls back
 * into pretty with the current depth. Text can also be read back through Parse, which fills the
 * same list.
 */
package de.telmevio.objectJson;

import java.util.ArrayList;
import java.util.List;

public class Json {

    /**
     * Insertion order is output order, and a repeated name is appended again rather than replacing
     * the earlier one.
     */
    private List<JsonAttribute> attributes = new ArrayList<JsonAttribute>();

    public Json() {

    }

    /**
     * The text is parsed into this object; malformed input only prints a message, and the
     * attributes read before the fault stay.
     */
    public Json(String jsonString) {
        this();
        Parse.parseJson(this, jsonString);
    }

    public static void main(String args[]) {

    }

    /**
     * Any value type is accepted here, and JsonAttribute picks its printed form from the value's
     * runtime class.
     */
    public void addAttribute(JsonAttribute attribute) {
        attributes.add(attribute);
    }

    public void addAttribute(String name, String value) {
        addAttribute(new JsonAttribute<String>(name, value));
    }

    public void addAttribute(String name, int value) {
        addAttribute(new JsonAttribute<Integer>(name, value));
    }

    public void addAttribute(String name, float value) {
        addAttribute(new JsonAttribute<Float>(name, value));
    }

    public void addAttribute(String name, Json obj) {
        addAttribute(new JsonAttribute<Json>(name, obj));
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        String prefix = "";
        // The prefix starts empty and becomes a comma after the first member, so commas fall only
        // between members. Two members give {"a":1,"b":2}, and an empty object gives {}.
        for (JsonAttribute attribute : attributes) {
            sb.append(prefix);
            prefix = ",";
            attribute.appendTo(sb);
        }
        sb.append("}");
        return sb.toString();
    }

    public String pretty() {
        return pretty(0);
    }

    protected String pretty(int indent) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        // Members sit one level deeper than the braces, and the decrement below lets the closing
        // brace line up with its parent line. For an object nested at depth 1, members get two
        // tabs and the closing brace gets one.
        indent++;
        String prefix = "";
        for (JsonAttribute attribute : attributes) {
            sb.append(prefix);
            addIndent(sb, indent);
            attribute.prettyAppendTo(sb, indent);
            prefix = ",\n";
        }
        sb.append("\n");
        indent--;
        addIndent(sb, indent);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Appends one tab per level, so zero or a negative depth adds nothing.
     */
    private static void addIndent(StringBuilder sb, int indent) {
        while (indent > 0) {
            sb.append("\t");
            indent--;
        }
    }

}
