/*
 * ActiveAndroid model mapped to the school_message table, with one message id and one student id
 * per row.
 */
package com.brivenia.student.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "school_message")
public class SchoolMessage extends Model {
	@Column(name = "message_id")
	public Long messageId;
	@Column(name = "student_id")
	public Long studentId;

}
