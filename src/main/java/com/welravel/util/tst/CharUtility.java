package com.welravel.util.tst;

public class CharUtility {
	/**
	 * compare two characters for alphabetization purposes (uppercase before
	 * lowercase of the same letter, e.g.)
	 * 
	 * @param cCompare -
	 *            compared char
	 * @param cRef -
	 *            reference char
	 * @return int - negative if compared letter is less than reference, 0 if
	 *         equal, and positive if greater
	 */
	public static int compareCharsAlphabetically(char cCompare, char cRef) {
		// Comparing mapped values puts a capital letter just before its lowercase form.
		int ic1 = alphabetizeChar(cCompare);
		int ric = alphabetizeChar(cRef);
		return (ic1 - ric);
	}

	/**
	 * change char value to equivalent char value that will alphabetize properly
	 * for lowercase and uppercase
	 * 
	 * @param c
	 *            char to be converted
	 * @return int converted char value
	 */
	private static int alphabetizeChar(char c) {
		// 'A' 65 maps to 65, 'a' 97 to 66 and 'B' 66 to 67, so cases interleave.
		if (c < 65) // punctuation before alphabet
			return c;
		else if (c < 91) // uppercase
			return (char) (c + c - 65);
		else if (c < 97) // punctuation before lowercase
			return (char) (c + 26);
		else if (c < 123)
			return (char) (c + c - 128); // lowercase
		else
			return c; // special chars above alphabet
	}
}
