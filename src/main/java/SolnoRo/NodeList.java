package SolnoRo;

import java.util.ArrayList;

/**
 * A list of nodes; clone copies the list, not the nodes.
 */
public class NodeList<T> extends ArrayList<T> {
}
