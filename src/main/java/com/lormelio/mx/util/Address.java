package com.lormelio.mx.util;

/**
 * Class used to store addresses of the form: "Display Name &lt;address@example.com&gt;"
 *
 */
public class Address {
	private String address;
	private String displayName;
	
	/**
	 * @param address Email address
	 * @param displayName Display name to be shown before the email address.
	 */
	public Address(String address, String displayName) {
		this.address = address;
		this.displayName = displayName;
	}

	/**
	 * Wraps a string in double quotes unless it is already quoted.
	 */
	public static String quoteString(String str) {
		if (str == null) {
			return null;
		}
		
		// A string that starts and ends with a double quote is returned as is, so quoting twice
		// has no further effect.
		if (str.matches("^\".*\"$")) {
			return str;
		} else {
			return "\"" + str + "\"";
		}
	}
	
	@Override
	public String toString() {
		if (displayName != null) {
			// The display name is quoted only when it holds a special character such as
			// parentheses, angle brackets, @, comma, semicolon, colon, backslash, quote, period or
			// square brackets.
			if (displayName.matches(".*[\\(\\)<>@,;:\\\\\".\\[\\]].*")) {
				return quoteString(displayName) + " <" + address + ">";
			} else {
				return displayName + " <" + address + ">";
			}
		} else {
			return address;
		}
	}
}
