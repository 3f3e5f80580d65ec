package org.ralvoto.dialer.util;

/**
 * The letters of each keypad key, as a regex character class, indexed by the digit.
 */
public final class T9Letters {
	public static final String[] digitLetters = {
			"0", "1", "[abc]", "[def]", "[ghi]", "[jkl]", "[mno]", "[pqrs]", "[tuv]", "[wxyz]"
	};

	private T9Letters() {
	}
}
