/*
 * Serializable holder for one quiz question: its identifiers and label, the list of possible
 * ResponseQuiz answers, the correct answer as a string, and the selected ResponseQuiz. It stores
 * only what its setters receive.
 */
package com.orange.meditel.mediteletmoi.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization also writes the response list and the selected answer, so it succeeds only
 * when ResponseQuiz and the objects it holds are serializable.
 */
public class QuizModel implements Serializable {

	private String questionId;
	private String questionName;
	private ArrayList<ResponseQuiz> response;
	private String questionLabel;
	private String questionCorrectAnswer;
	private ResponseQuiz responseSelected;

	public QuizModel() {
		super();
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionName() {
		return questionName;
	}

	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}

	/**
	 * Lists every field; the response list prints through ArrayList.toString, which calls each
	 * ResponseQuiz's own toString.
	 */
	@Override
	public String toString() {
		return "QuizModel [questionId=" + questionId + ", questionName=" + questionName + ", response=" + response + ", questionLabel=" + questionLabel + ", questionCorrectAnswer="
				+ questionCorrectAnswer + ", responseSelected=" + responseSelected + "]";
	}

	public String getQuestionLabel() {
		return questionLabel;
	}

	public void setQuestionLabel(String questionLabel) {
		this.questionLabel = questionLabel;
	}

	public String getQuestionCorrectAnswer() {
		return questionCorrectAnswer;
	}

	public void setQuestionCorrectAnswer(String questionCorrectAnswer) {
		this.questionCorrectAnswer = questionCorrectAnswer;
	}

	public ArrayList<ResponseQuiz> getResponse() {
		return response;
	}

	public void setResponse(ArrayList<ResponseQuiz> response) {
		this.response = response;
	}

	public ResponseQuiz getResponseSelected() {
		return responseSelected;
	}

	public void setResponseSelected(ResponseQuiz responseSelected) {
		this.responseSelected = responseSelected;
	}

}
