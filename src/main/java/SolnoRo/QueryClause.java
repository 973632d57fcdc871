/*
 * Names the clause a pushdown issue refers to; only WHERE is listed.
 */
package SolnoRo;

public enum QueryClause {
	Where
}
