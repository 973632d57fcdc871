/*
 * Base for a backup step around a target table. Subclasses implement prepare and execute, while
 * drop removes the backup table inside its own transaction, only when state has bit 2 set. The
 * backup table sits in the target's catalog and schema under a derived name, and drop failures are
 * logged rather than thrown.
 */
package SolnoRo;

abstract class TableBackupTask {
	protected DataConnection connection;
	protected EventLogger logger;
	/**
	 * Bit flags: state starts at 1, and after a successful drop it returns to 1.
	 */
	protected int state;
	protected Table backupTable;
	/**
	 * Passed to each TransactionHelper call in drop.
	 */
	private boolean dropOnFailure;

	public TableBackupTask(DataConnection connection, boolean dropOnFailure, EventLogger logger) {
		this.connection = connection;
		this.logger = logger;
		this.dropOnFailure = dropOnFailure;
		state = 1;
	}

	public abstract void execute(Table targetTable, UnitOfWork uowContext) throws Exception;

	public abstract void prepare(Table targetTable) throws Exception;

	public void drop(Table targetTable) {
		// Without bit 2 there is nothing to drop: state 1 returns at once, while state 3 proceeds.
		if (!hasFlag(2)) {
			return;
		}
		// When no backup table was recorded, drop falls back to the derived name.
		if (backupTable == null) {
			backupTable = createBackupTable(targetTable);
		}
		try {
			// Auto-commit is captured first and restored in finally, whether commit or rollback
			// ran.
			boolean autoCommit = connection.getAutoCommit();
			try {
				TransactionHelper.begin(connection, true, dropOnFailure, logger);
				TransactionHelper.dropTable(connection, backupTable);
				TransactionHelper.commit(connection, true, dropOnFailure, logger);
			} catch (Exception ex) {
				// Rolls back, then rethrows so the outer catch logs the error; state is left
				// unchanged on failure.
				TransactionHelper.rollback(connection, true, dropOnFailure, logger, ex);
				throw ex;
			} finally {
				TransactionHelper.restoreAutoCommit(connection, autoCommit);
			}
			state = 1;
		} catch (Exception backupException) {
			// Failures are logged at level 2 with the target's full name and are not propagated to
			// the caller.
			if (logger != null) {
				logger.log(2, LogCategory.DATA.withSource(connection.getId()),
						() -> SettingsUtil.formatMessage("Unable to drop the backup table of '{0}'. Error: {1}",
								true, new Object[] { targetTable.getFullName(), SettingsUtil.errorMessage(backupException) }));
			}
		}
	}

	/**
	 * Bitwise test against state: hasFlag(2) is true with state 3 (binary 11) and false with state
	 * 1.
	 */
	public boolean hasFlag(int flag) {
		return (flag & state) > 0;
	}

	/**
	 * Keeps the original catalog and schema and appends a fixed suffix to the table name.
	 */
	protected static Table createBackupTable(Table originalTable) {
		String oldTableName = originalTable.getName();
		String backupTableName = oldTableName + "_cdata_backup_table_";
		return Table.create(originalTable.getCatalog(), originalTable.getSchema(),
				backupTableName).build();
	}
}
