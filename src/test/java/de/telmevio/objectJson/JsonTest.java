/*
 * Tests for Json and JsonAttribute: compact and pretty writing, reading text back, malformed
 * input, attribute editing and two demo programs. A failed read is expected to print ERROR rather
 * than throw, and to leave an object that prints "{}". captureOut supplies that printed text by
 * temporarily replacing System.out.
 */
package de.telmevio.objectJson;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class JsonTest {

    private static final String ERROR = "Error while parsing json\n";
    /**
     * JSON text {"q\"":"\"a\nb\\","n":1}, used as the expected write output and as reader input,
     * so it also checks a round trip.
     */
    private static final String ESCAPED = "{\"q\\\"\":\"\\\"a\\nb\\\\\",\"n\":1}";

    /**
     * Restores the old stream in finally, so a throwing run cannot leave later tests printing into
     * the buffer.
     */
    private static String captureOut(Runnable run) {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            run.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }

    @Test
    public void compactWriting() {
        Json inner = new Json();
        inner.addAttribute("n", "y");
        Json json = new Json();
        json.addAttribute("s", "x");
        json.addAttribute("i", 1);
        json.addAttribute("f", 2.5f);
        json.addAttribute("o", inner);
        json.addAttribute(new JsonAttribute<Boolean>("b", true));
        // Members keep insertion order, and 2.5f is written as 2.5.
        assertEquals("{\"s\":\"x\",\"i\":1,\"f\":2.5,\"o\":{\"n\":\"y\"},\"b\":true}", json.toString());

        Json escaped = new Json();
        // The quote, newline and backslash in key and value must each come out as a backslash
        // escape.
        escaped.addAttribute("q\"", "\"a\nb\\");
        escaped.addAttribute("n", 1);
        assertEquals(ESCAPED, escaped.toString());
    }

    @Test
    public void prettyWriting() {
        Json inner = new Json();
        inner.addAttribute("b", "x");
        Json json = new Json();
        json.addAttribute("a", 1);
        json.addAttribute("o", inner);
        // One tab per nesting depth and " : " between key and value.
        assertEquals("{\n\t\"a\" : 1,\n\t\"o\" : {\n\t\t\"b\" : \"x\"\n\t}\n}", json.pretty());
    }

    @Test
    public void reading() {
        // The comma, brace and escaped quotes sit inside a string, so the reader must not split or
        // end the object there.
        String text = "{ \"name\" : \"a, b} \\\"c\\\"\" ,\n \"n\" : 3 }";
        assertEquals("{\"name\":\"a, b} \\\"c\\\"\",\"n\":3}", new Json(text).toString());
        assertEquals(ESCAPED, new Json(ESCAPED).toString());

        // A one-element array lets the lambda hand out the constructed object, since captured
        // locals must be effectively final.
        Json[] notObject = new Json[1];
        // A top-level array is rejected, yet the constructor still returns an empty object.
        assertEquals(ERROR, captureOut(() -> notObject[0] = new Json("[1]")));
        assertEquals("{}", notObject[0].toString());
    }

    @Test
    public void readingKeepsIntAfterFloat() {
        String text = "{\"a\":2.5,\"b\":1}";
        assertEquals(text, new Json(text).toString());
    }

    @Test
    public void readingNestedObjectsAtAnyDepth() {
        String text = "{\"a\":{\"b\":{\"c\":1}},\"d\":2}";
        Json json = new Json(text);
        assertEquals(text, json.toString());
        // Pretty output, with its tabs and newlines, must read back to the same compact text.
        assertEquals(text, new Json(json.pretty()).toString());
    }

    @Test
    public void readingMalformedTextOnlyPrintsMessage() {
        Json[] empty = new Json[1];
        assertEquals(ERROR, captureOut(() -> empty[0] = new Json("")));
        assertEquals("{}", empty[0].toString());
        assertEquals(ERROR, captureOut(() -> new Json(" \n\t")));
        assertEquals(ERROR, captureOut(() -> new Json("{\"a\":{\"b\":1}")));
        // Booleans can be written (see compactWriting) but are rejected on reading.
        assertEquals(ERROR, captureOut(() -> new Json("{\"a\":true}")));
        assertEquals(ERROR, captureOut(() -> new Json("{\"a\":}")));
        assertEquals(ERROR, captureOut(() -> new Json("{\"a\":\"\\uZZZZ\"}")));
    }

    @Test
    public void editingAnAttribute() {
        JsonAttribute<String> attribute = new JsonAttribute<String>("old", "before");
        attribute.changeName("new");
        attribute.changeValue("after");
        assertEquals("\"new\":\"after\"", attribute.toString());
        assertEquals("\"after\"", attribute.getValueString(true));
    }

    @Test
    public void demoProgramReadsItsOutputBack() {
        // The demo's first two printed lines must match.
        String[] lines = captureOut(() -> test.Test.main(new String[0])).split("\n");
        assertEquals(lines[0], lines[1]);
    }

    @Test
    public void stringExtractionDemo() {
        // Quotes pair in order: "hii" becomes @String[0], the span from woh's quote to the next
        // becomes @String[1], "!  " becomes @String[2], and the unpaired quote after Anna stays.
        String pre = "Hallo Test \"hii\" woh\"  hoo   \n \"ich hoffe mal, dass das geht\"!  \"Anna\" NANANANANANANA";
        String expected = pre + "\n"
                + "Hallo Test @String[0] woh@String[1]ich hoffe mal, dass das geht@String[2]Anna\" NANANANANANANA\n"
                + "[hii,   hoo   \n , !  ]\n";
        assertEquals(expected, captureOut(Parse::Test));
    }

    @Test
    public void whitespaceIsRemovedOutsideStringsOnly() {
        assertEquals("{\"a b\":\" x  y \"}", new Json("{ \"a b\" :\t\" x  y \" }").toString());
    }

    @Test
    public void stringHoldingQuoteMarkerReadsBack() {
        String text = "{\"a\":\"x@Qy\"}";
        assertEquals(text, new Json(text).toString());
    }

    @Test
    public void unknownValueClassIsWrittenAsNullText() {
        Json json = new Json();
        // Double is not a handled value class, so the value is written as the quoted text null.
        json.addAttribute(new JsonAttribute<Double>("d", 1.5));
        assertEquals("{\"d\":\"null\"}", json.toString());
    }

}
