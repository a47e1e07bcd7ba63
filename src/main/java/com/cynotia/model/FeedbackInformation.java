/*
 * Plain holder for a feedback text and its email address. The setters store whatever they are
 * given, so checking that neither value is empty falls to the caller.
 */
package com.cynotia.model;

/**
 * One feedback message and the contact address it came with.
 */
public class FeedbackInformation {

	private String feedback;
	private String feedback_email;

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getFeedbackEmail() {
		return feedback_email;
	}

	public void setFeedbackEmail(String feedback_email) {
		this.feedback_email = feedback_email;
	}
}
