package SolnoRo;

/**
 * Declared for the signatures that name it; nothing calls a member of it yet.
 */
public class TableDescriptor {
}
