/*
 * An exception that carries an integer code next to a required non-empty message, with an optional
 * cause.
 */
package app.error;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;

public class CodedException extends Exception {
	private final int code;

	public CodedException(@RecentlyNonNull final String message, final int code) {
		// checkNotEmpty rejects a null or empty message with an exception before the superclass
		// constructor runs.
		super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."));
		this.code = code;
	}
	public CodedException(@RecentlyNonNull final String message, final int code, final Throwable cause) {
		super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."), cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
