package app.alarm.setup;

/**
 * A pair of integers.
 */
public final class IntPair
{
	/**
	 * Create a pair of numbers.
	 * @param first The first number.
	 * @param second The second number.
	 */
	public IntPair(int first, int second)
	{
		// A plain value holder whose two fields cannot change once set.
		this.first = first;
		this.second = second;
	}

	/** The first number */
	public final int first;
	/** The second number */
	public final int second;
}
