package SolnoRo;

/**
 * Told when a block of a transfer has been moved; direction is 0 for an upload, 1 for a
 * download. mapping has one entry per block of the object,
 * true for the blocks done so far.
 */
public interface BlockListener {
	void onBlockMapped(int direction, int block, boolean[] mapping);
}
