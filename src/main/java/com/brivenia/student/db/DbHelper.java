/*
 * Records message id and student id pairs in the ActiveAndroid table. saveSchoolMessage looks the
 * pair up first and inserts a row only when getSchoolMessage finds none, so each pair is stored
 * once.
 */
package com.brivenia.student.db;

import com.activeandroid.query.Select;

public class DbHelper {
	public static void saveSchoolMessage(long messageId, long studentId) {

		SchoolMessage message = getSchoolMessage(messageId, studentId);
		if (message == null) {
			message = new SchoolMessage();
			message.messageId = messageId;
			message.studentId = studentId;
			message.save();
		}
	}

	public static SchoolMessage getSchoolMessage(long messageId, long studentId) {
		// executeSingle returns one matching row, or null when the pair is absent.
		return new Select().from(SchoolMessage.class).where("message_id = ? AND student_id = ?", messageId, studentId).executeSingle();
	}
}
