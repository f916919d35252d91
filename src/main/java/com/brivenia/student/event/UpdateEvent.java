/*
 * Carrier holding a single flag, which is false unless set.
 */
package com.brivenia.student.event;

public class UpdateEvent {
	public boolean showDialog = false;
}
