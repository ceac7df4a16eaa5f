/*
 * Checked exception that carries a message and an integer status code, which stays 0 when the
 * message-only constructor is used.
 */
package com.callarel.vimi.components.exception;

public class VimiServerException extends Exception {
	private int statusCode;

	public VimiServerException(String message){
        super(message);
    }
	
    public VimiServerException(String message, int statusCode){
        super(message);
        this.statusCode = statusCode;
    }
}
