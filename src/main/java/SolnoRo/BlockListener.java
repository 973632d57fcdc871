package SolnoRo;

/**
 * Told when a block of a transfer has been moved. mapping has one entry per block of the object,
 * true for the blocks done so far.
 */
public interface BlockListener {
	void onBlockMapped(int e, int block, boolean[] mapping);
}
