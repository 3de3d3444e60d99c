/*
 * Declares an empty public class; it defines no members of its own.
 */
package app.placeholder.spare;

public class PlaceholderFour {
}
