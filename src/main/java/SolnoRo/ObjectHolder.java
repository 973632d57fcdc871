/*
 * Package-private holder for one public ResourceHandle, initially null and freely reassigned.
 */
package SolnoRo;

class ObjectHolder {
	public ResourceHandle handle = null;
}
