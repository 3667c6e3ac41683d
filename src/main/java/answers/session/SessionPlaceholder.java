/*
 * An empty class with no fields or methods of its own.
 */
package answers.session;

public class SessionPlaceholder {
}
