/*
 * Builds a small object, prints it, then parses the compact text back and prints it again to show
 * the round trip. It then nests a second object, prints the result both ways, and parses the
 * indented form.
 */
package test;

import de.telmevio.objectJson.Json;

public class Test {
    
    public static void main(String [] args) {
        Json json = new Json();
        
        json.addAttribute("name","anna");
        json.addAttribute("age",70);
        String jsString = json.toString();
        System.out.println(jsString);
        Json json2 = new Json(jsString);
        String jsString2 = json2.toString();
        System.out.println(jsString2);

        System.out.println(json.pretty());

        System.out.println("\n================\n");

        Json obj = new Json();
        obj.addAttribute("anzahl",10.7f);
        obj.addAttribute("best","ANNA");
        // json was already printed above, and from here on it ends with this nested member.
        json.addAttribute("freunde",obj);
        String nested = json.pretty();

        System.out.println(json.toString());
        System.out.println(json.pretty());

        // The tabs and newlines of the pretty text are stripped outside strings before parsing.
        Json nestedParse = new Json(nested);
        System.out.println(nestedParse.pretty());
    }
    
}
