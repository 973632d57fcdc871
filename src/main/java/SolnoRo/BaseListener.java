package SolnoRo;

/**
 * Declared for the interfaces that extend it; it has no members of its own.
 */
public interface BaseListener {
}
