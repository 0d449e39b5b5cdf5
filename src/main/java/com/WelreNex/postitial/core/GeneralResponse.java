package com.WelreNex.postitial.core;

public abstract class GeneralResponse {
	
	private final String identifier;
	
	protected GeneralResponse(String S, String M, String I) {
		if(S == null) { throw new NullPointerException("<GeneralResponse><1>, S cannot be null"); }
		if(I == null) { throw new NullPointerException("<GeneralResponse><2>, I cannot be null"); }
		if(M == null) { throw new NullPointerException("<GeneralResponse><3>, M cannot be null"); }
		
		this.identifier = I;
	}

	public final String getIdentifier() {
		return this.identifier;
	}
}
