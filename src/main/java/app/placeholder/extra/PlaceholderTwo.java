/*
 * Declares an empty public class in a nested package, holding no state or behaviour.
 */
package app.placeholder.extra;

public class PlaceholderTwo {
}
