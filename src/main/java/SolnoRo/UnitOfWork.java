package SolnoRo;

/**
 * The work that a backup step runs in. The task calls none of its members yet.
 */
public class UnitOfWork {
}
