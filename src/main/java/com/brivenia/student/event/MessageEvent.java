/*
 * Plain carrier that pairs an integer type with a message string.
 */
package com.brivenia.student.event;

public class MessageEvent {
	public int type;
	public String message;
}
