/*
 * Names one logical operator, And; the enum has no other constant.
 */
package SolnoRo;

public enum LogicalOperator {
	And
}
