/*
 * Runtime exception that can carry a Message response, taking that message's text as the exception
 * detail.
 */
package com.caldefen.util;

import com.caldefen.dto.Message;

/**
 *  说明：   系统自定义异常
 */
public class MyException extends RuntimeException {
	private static final long serialVersionUID = 8827598182853467258L;

	/**
	 * Set only by the Message constructor; after any other constructor, getMyMessage returns null.
	 */
	private Message message;

	public MyException() {
	}

	public MyException(String message) {
		super(message);
	}

	public MyException(Message myMessage) {
		super(myMessage.getMessage());
		this.message=myMessage;
	}

	public MyException(String message, Throwable cause) {
		super(message, cause);
	}

	public MyException(Throwable cause) {
		super(cause);
	}

	public Message getMyMessage() {
		return message;
	}
}
