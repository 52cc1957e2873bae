/*
 * Serializable type holding a single private answer paper record id field.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

public class OtsPaperAnswerResult implements Serializable {

	private String answerPaperRecordId;

}
