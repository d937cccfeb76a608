/*
 * Event object carrying an integer code and an optional typed payload; fields are set only by the
 * constructors, and the payload is null when only a code is given.
 */
package com.solrinor.lib.eventbus;

public class EventCenter<T> {
	private int eventCode = -1;
	private T data;

	public EventCenter(int eventCode, T data) {
		this.eventCode = eventCode;
		this.data = data;
	}



	public EventCenter(int eventCode) {
		this(eventCode, null);
	}

	public int getEventCode() {
		return eventCode;
	}

	public T getData() {
		return data;
	}

}
