/*
 * Declares an empty public class with no fields or methods.
 */
package pelroza.test;

public class IDTest {
}
