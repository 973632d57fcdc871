package SolnoRo;

/**
 * An object in the store. It is the item type that GoogleCloudConnection names; nothing reads
 * it yet.
 */
public class StorageItem {
}
