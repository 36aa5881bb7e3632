/*
 * Serializable bean that carries several shapes of event data, each built by its own constructor.
 * One holds an id, name, status, message and place id; one holds a question name, label and
 * correct answer; one wraps a JSON answers object; one holds a full event description. Fields the
 * chosen constructor does not set stay null or 0. JSONObject is not Serializable, so `reponses` is
 * marked transient and the custom `writeObject` and `readObject` hooks carry it as its JSON text.
 */
package com.orange.meditel.mediteletmoi.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailModel implements Serializable{
	private int id;
	private String name;
	private String statue;
	private String message;
	private String title;
	private int nodeId;
	private String description;
	private String confirmation_page;
	private String error_page;
	private String confirmation_mail;
	private String meta_description;
	private String meta_keywords;
	private String lien;
	private String image;
	private String event_type;
	private String ticket_type;
	private String question_place;
	private int idEventLieu;
	private String total;
	
	private String nameQ;
	private String label;
	private String correctAnswer;
	
	
	/**
	 * Transient so `defaultWriteObject` skips it; the two private hooks below carry it in its
	 * place.
	 */
	private transient JSONObject reponses;		

	/**
	 * Java serialization calls this hook by its exact private signature. It writes the default
	 * fields first and then the answers as a JSON string, or null when there are none.
	 * `readObject` must read in this same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(reponses == null ? null : reponses.toString());
	}

	/**
	 * Reads the default fields and then the JSON text; a null string restores a null `reponses`.
	 * Text that does not parse is rethrown as an IOException, so deserialization fails outright
	 * instead of producing an object with missing answers.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String json = (String) in.readObject();
		try {
			reponses = json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}
	
	public JSONObject getReponses() {
		return reponses;
	}
	public void setReponses(JSONObject reponses) {
		this.reponses = reponses;
	}
	public String getNameQ() {
		return nameQ;
	}
	public void setNameQ(String nameQ) {
		this.nameQ = nameQ;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getCorrectAnswer() {
		return correctAnswer;
	}
	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getConfirmation_page() {
		return confirmation_page;
	}
	public void setConfirmation_page(String confirmation_page) {
		this.confirmation_page = confirmation_page;
	}
	public String getError_page() {
		return error_page;
	}
	public void setError_page(String error_page) {
		this.error_page = error_page;
	}
	public String getConfirmation_mail() {
		return confirmation_mail;
	}
	public void setConfirmation_mail(String confirmation_mail) {
		this.confirmation_mail = confirmation_mail;
	}
	public String getMeta_description() {
		return meta_description;
	}
	public void setMeta_description(String meta_description) {
		this.meta_description = meta_description;
	}
	public String getMeta_keywords() {
		return meta_keywords;
	}
	public void setMeta_keywords(String meta_keywords) {
		this.meta_keywords = meta_keywords;
	}
	public String getLien() {
		return lien;
	}
	public void setLien(String lien) {
		this.lien = lien;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getEvent_type() {
		return event_type;
	}
	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}
	public String getTicket_type() {
		return ticket_type;
	}
	public void setTicket_type(String ticket_type) {
		this.ticket_type = ticket_type;
	}
	public String getQuestion_place() {
		return question_place;
	}
	public void setQuestion_place(String question_place) {
		this.question_place = question_place;
	}

	/**
	 * Sets `id` and `idEventLieu` through their setters; title, description and the other
	 * event-description fields stay null or 0.
	 */
	public EventDetailModel(int id, String name, String statue, String message, int idEventLieu) {
		this.setId(id);
		this.name = name;
		this.statue = statue;
		this.message = message;
	    this.setIdEventLieu(idEventLieu);
	}
	/**
	 * Stores only the question name, label and correct answer; the event fields stay null or 0.
	 */
	public EventDetailModel(String nameQ, String label, String correctAnswer, boolean checked) {
		this.nameQ = nameQ;
		this.label = label;
		this.correctAnswer = correctAnswer;
	}
	
	/**
	 * Wraps only the answers object and keeps the same reference passed in; every other field
	 * stays null or 0.
	 */
	public EventDetailModel(JSONObject reponses) {
		this.reponses = reponses;	
	}

	
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	/**
	 * Covers only the event-description fields; id, name, status, message, the question fields and
	 * `reponses` do not appear.
	 */
	@Override
	public String toString() {
		return "EventDetailModel [title=" + title + ", nodeId=" + nodeId
				+ ", description=" + description + ", confirmation_page="
				+ confirmation_page + ", error_page=" + error_page
				+ ", confirmation_mail=" + confirmation_mail
				+ ", meta_description=" + meta_description + ", meta_keywords="
				+ meta_keywords + ", lien=" + lien + ", image=" + image
				+ ", event_type=" + event_type + ", ticket_type=" + ticket_type
				+ ", question_place=" + question_place + ", total=" + total
				+ "]";
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStatue() {
		return statue;
	}
	public void setStatue(String statue) {
		this.statue = statue;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Fills the full event description; id, name, status, message, place id and the question
	 * fields keep their defaults.
	 */
	public EventDetailModel(String title, int nodeId, String description,
			String confirmation_page, String error_page,
			String confirmation_mail, String meta_description,
			String meta_keywords, String lien, String image, String event_type,
			String ticket_type, String question_place, String total) {
		this.title = title;
		this.nodeId = nodeId;
		this.description = description;
		this.confirmation_page = confirmation_page;
		this.error_page = error_page;
		this.confirmation_mail = confirmation_mail;
		this.meta_description = meta_description;
		this.meta_keywords = meta_keywords;
		this.lien = lien;
		this.image = image;
		this.event_type = event_type;
		this.ticket_type = ticket_type;
		this.question_place = question_place;
		this.total = total;
	}
	public int getIdEventLieu() {
		return idEventLieu;
	}
	public void setIdEventLieu(int idEventLieu) {
		this.idEventLieu = idEventLieu;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
