/*
 * Holds a year, month and day as given; the constructor checks no range.
 */
package SolnoRo;

/**
 * A calendar date.
 */
public class DateStamp {
	public final int year;
	public final int month;
	public final int day;

	public DateStamp(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}
}
