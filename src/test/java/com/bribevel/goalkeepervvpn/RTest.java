/*
 * Checks that the hand-written R class agrees with aapt's R.txt. Each R.txt line is "kind class
 * name value". It is compared only when R has that class and field, and only when public.xml pins
 * the resource. int[] styleables are compared element by element. At least one comparison must
 * happen, so an R that matches nothing cannot pass silently.
 */
package com.bribevel.goalkeepervvpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The hand-written R.java holds aapt's id (R.txt) for every resource that exists in the app. */
public class RTest {
    @Test
    public void handWrittenIdsMatchAapt() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("target/aapt/R.txt"));
        // The resources that exist in the app are those public.xml pins (styleables follow their attrs).
        String pinned = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")));
        int checked = 0;
        for (String line : lines) {
            // A limit of 4 keeps an int[] body with spaces in one field.
            String[] p = line.split(" ", 4);
            Class<?> type;
            try {
                type = Class.forName("com.bribevel.goalkeepervvpn.R$" + p[1]);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Field field;
            try {
                field = type.getField(p[2]);
            } catch (NoSuchFieldException e) {
                continue;
            }
            // R uses underscores where style resource names use dots, so "Theme_App" is looked up
            // as "Theme.App".
            String resName = p[1].equals("style") ? p[2].replace('_', '.') : p[2];
            // Styleables are not listed in public.xml, so they are checked whenever R has the
            // field.
            if (!p[1].equals("styleable") && !pinned.contains("type=\"" + p[1] + "\" name=\"" + resName + "\"")) {
                continue;
            }
            if (p[0].equals("int[]")) {
                // Braces and whitespace are stripped, so "{ }" gives an empty array.
                // Integer.decode reads the hex values as R.txt writes them.
                String body = p[3].replaceAll("[{}\\s]", "");
                int[] expected = body.isEmpty() ? new int[0]
                        : Arrays.stream(body.split(",")).mapToInt(s -> Integer.decode(s)).toArray();
                assertArrayEquals(line, expected, (int[]) field.get(null));
            } else {
                assertEquals(line, (int) Integer.decode(p[3]), field.getInt(null));
            }
            checked++;
        }
        assertTrue("no resource of R.java was found in R.txt", checked > 0);
    }
}
