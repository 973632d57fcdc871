package SolnoRo;

/**
 * A part of a query that the service does not take, so the driver applies it to the rows.
 */
public class PushdownIssue {
	private final PushdownReason reason;
	private final QueryClause clause;

	public PushdownIssue(PushdownReason reason, QueryClause clause) {
		this.reason = reason;
		this.clause = clause;
	}
}
