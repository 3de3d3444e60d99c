/*
 * Declares an empty public class with no members beyond the default constructor.
 */
package app.placeholder;

public class PlaceholderOne {
}
