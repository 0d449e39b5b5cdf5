/*
 * Error response whose two-argument form supplies an empty M, which passes GeneralResponse's
 * non-null check.
 */
package com.WelreNex.postitial.core;

public final class GeneralErrorResponse extends GeneralResponse {
	
	public GeneralErrorResponse(String S, String I) {
		super(S, "", I);
	}

	public GeneralErrorResponse(String S, String M, String I) {
		super(S, M, I);
	}

}
