/*
 * The one reason a query part is applied by the driver, not the service.
 */
package SolnoRo;

public enum PushdownReason {
	NOT_SUPPORTED
}
