/*
 * Checked exception that carries a message and an optional detail string, which stays null when
 * the message-only constructor is used.
 */
package com.callarel.vimi.components.exception;

public class VimiException extends Exception {
	private String detail;

	public VimiException(String message){
        super(message);
    }
	
    public VimiException(String message, String detail){
        super(message);
        this.detail = detail;
    }

}
