package de.telmevio.objectJson;

import java.util.ArrayList;
import java.util.List;

public class Parse {

    private static final String QUOTE_REPLACEMENT = "@Q";
    private static final String STRING_REPLACEMENT = "@String[%d]";
    private static final String STRING_REP_PRE = "@String[";
    private static final String STRING_REP_AFTER = "]";
    private static final int STRING_REP_PRE_LEN = STRING_REP_PRE.length();
    private static final String QUOTE_STRING = "\"";
    private static final char ESCAPE_CHAR = '\\';

    /**
     * Strings become numbered placeholders first, so whitespace removal keeps spaces inside
     * strings and commas or braces inside them do not split values.
     */
    protected static void parseJson(Json json, String jsonString) {
        try {
            StringBuilder jsonB = new StringBuilder(jsonString);
            List<String> stringList = extractStrings(jsonB);
            removeAllWhitespaces(jsonB);
            parseJson(json, jsonB, stringList);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            // A value that is no number, such as true or null, a name without a value, or a bad unicode escape.
            System.out.println("Error while parsing json");
        }
    }

    protected static void parseJson(Json json, StringBuilder jsonB, List<String> stringList) {
        // The text must start with '{' and end with '}'; otherwise only a message is printed.
        if (jsonB.length() > 0 && jsonB.charAt(0) == '{' && jsonB.charAt(jsonB.length() - 1) == '}') {
            // The receiver runs first, so length() is read after the first deletion and the last
            // '}' goes.
            jsonB.deleteCharAt(0).deleteCharAt(jsonB.length() - 1);
            parseAttributes(jsonB,stringList,json);
        } else {
            System.out.println("Error while parsing json");
        }
    }

    /**
     * Reads attributes while the text starts with a name placeholder; anything else ends parsing
     * silently. Always returns null.
     */
    private static Json parseAttributes(StringBuilder sb, List<String> strings, Json json) {
        while (sb.length() > STRING_REP_PRE_LEN && sb.substring(0, STRING_REP_PRE_LEN).equals(STRING_REP_PRE)) {
            String attributeName = reExtractString(sb, strings);
            // Drops the ':' after the name.
            sb.deleteCharAt(0);
            processNextAttribute(sb, strings, json, attributeName);
        }
        return null;
    }

    private static void processNextAttribute(StringBuilder sb, List<String> strings, Json json, String attributeName) {
        char start = sb.charAt(0);
        if (start == '@')
        {
            String value = reExtractString(sb, strings);
            json.addAttribute(attributeName, value);
        }
        else if (start == '{') {
            Json j = new Json();
            // The nested object ends at its matching '}'; braces inside strings are placeholders by now.
            int posEnd = -1;
            int depth = 0;
            for (int i = 0; i < sb.length() && posEnd < 0; i++) {
                if (sb.charAt(i) == '{')
                    depth++;
                else if (sb.charAt(i) == '}' && --depth == 0)
                    posEnd = i;
            }
            // Unclosed: the rest is taken, and parseJson reports it.
            if (posEnd < 0)
                posEnd = sb.length() - 1;
            parseJson(j, new StringBuilder(sb.substring(0, posEnd + 1)), strings);
            json.addAttribute(attributeName, j);
            sb.delete(0, posEnd + 1);
        } else {
            int posEnd = sb.indexOf(",");
            if (posEnd < 0)
                posEnd = sb.length();
            if (sb.substring(0, posEnd).indexOf(".") > -1) {
                float value = Float.parseFloat(sb.substring(0, posEnd));
                json.addAttribute(attributeName, value);
            } else {
                int value = Integer.parseInt(sb.substring(0, posEnd));
                json.addAttribute(attributeName, value);
            }
            // Also removes the comma; at the end of the text the range is clamped.
            sb.delete(0, posEnd + 1);
        }
        // String and object values leave their comma behind.
        if(sb.length() > 0 && sb.charAt(0) == ',') {
            sb.deleteCharAt(0);
        }
    }

    private static String reExtractString(StringBuilder sb, List<String> strings) {
        int posEnd = sb.indexOf(STRING_REP_AFTER);
        int stringNumber = Integer.parseInt(sb.substring(STRING_REP_PRE_LEN, posEnd));
        String string = strings.get(stringNumber);
        sb.delete(0, posEnd + 1);
        return string;
    }

    /**
     * deletes all whitespace characters, including the space character " "
     *
     * @param sb
     */
    static void removeAllWhitespaces(StringBuilder sb) {
        // j never passes i, so one pass shifts kept characters left before the tail is cut.
        int j = 0;
        for (int i = 0; i < sb.length(); i++) {
            if (!Character.isWhitespace(sb.charAt(i))) {
                sb.setCharAt(j++, sb.charAt(i));
            }
        }
        sb.delete(j, sb.length());
    }

    /**
     * Extracts all strings contained within quotes (") in the given StringBuilder. A string is a substring
     * within quotes; a quote preceded by an odd number of escape characters (\) does not end it.
     * The strings are replaced with {@value #STRING_REPLACEMENT}; their escapes are decoded.
     * The extracted strings are then returned
     *
     * @return A list of all extracted strings in the order they appeared.
     */
    private static List<String> extractStrings(StringBuilder sb) {
        int counter = 0;
        List<String> extracted = new ArrayList<String>();

        // find a replacement for the Quote ("), that is not used in the string
        String quoteReplacement = QUOTE_REPLACEMENT;
        // Appending "_" until the marker is absent keeps the final restore from changing original
        // text.
        while (sb.indexOf(quoteReplacement) > -1) {
            quoteReplacement += "_";
        }

        while (true) {
            // find a substring starting with a quote (")
            int posStart = sb.indexOf(QUOTE_STRING);
            if (posStart == -1)
                break;
            // Replace the double quote (") with @Q (if all goes well, it is later on replaced with back (")).
            sb.replace(posStart, posStart + 1, quoteReplacement);

            int posEnd = posStart;
            int escapes;
            do {
                // now find the closing quote (skipping any following 'escape'-quotes (\") )
                posEnd = sb.indexOf(QUOTE_STRING, posEnd + 1);
                // An odd run of escape characters escapes the quote; an even one escapes itself.
                escapes = 0;
                while (posEnd != -1 && sb.charAt(posEnd - 1 - escapes) == ESCAPE_CHAR)
                    escapes++;
            } while (escapes % 2 == 1);
            // An unclosed quote stops extraction; its marker becomes a quote again below.
            if (posEnd == -1)
                break;

            // add the substring (between the quotes) to the list of strings
            extracted.add(unescape(sb.substring(posStart + quoteReplacement.length(), posEnd)));
            // and replace it (alongside the quotes) with some string that can later be used to re-generate the json
            sb.replace(posStart, posEnd + 1, String.format(STRING_REPLACEMENT, counter));
            counter++;
        }

        // replace the @Q (replacements for the quote string) with the actual quote (") value that they replace
        int index = sb.indexOf(quoteReplacement);
        while (index != -1) {
            sb.replace(index, index + quoteReplacement.length(), QUOTE_STRING);
            index = sb.indexOf(quoteReplacement);
        }

        return extracted;
    }

    /**
     * Decodes JSON escapes; any other escaped character, such as a quote, stands for itself.
     */
    private static String unescape(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ESCAPE_CHAR && i + 1 < text.length()) {
                c = text.charAt(++i);
                int special = "bfnrt".indexOf(c);
                if (special > -1)
                    c = "\b\f\n\r\t".charAt(special);
                else if (c == 'u' && i + 4 < text.length()) {
                    c = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static void Test() {
        String pre = "Hallo Test \"hii\" woh\"  hoo   \n \"ich hoffe mal, dass das geht\"!  \"Anna\" NANANANANANANA";
        StringBuilder sb = new StringBuilder(pre);
        List<String> strings = extractStrings(sb);
        String extracted = sb.toString();
        System.out.println(pre);
        System.out.println(extracted);
        System.out.println(strings);
    }

}
