/*
 * Plain holder for four string values: last-update values for points, questions and tricks, plus
 * Agence.
 */
package com.orange.meditel.mediteletmoi.bo;

public class LastUpdate
{
	/**
	 * Package-private, unlike the other fields, so code in the same package can read or write it
	 * directly; neither constructor sets it.
	 */
	String	Agence;
	private String pointLastupdate;
	private String questionLastupdate;
	private String trickLastupdate;
	
	public LastUpdate(){
		
	}
	
	/**
	 * Leaves Agence null, while the no-arg constructor above leaves all four fields null.
	 */
	public LastUpdate(String pointLastupdate, String questionLastupdate,
			String trickLastupdate) {
		super();
		this.pointLastupdate = pointLastupdate;
		this.questionLastupdate = questionLastupdate;
		this.trickLastupdate = trickLastupdate;
	}

	public String getPointLastupdate() {
		return pointLastupdate;
	}

	public void setPointLastupdate(String pointLastupdate) {
		this.pointLastupdate = pointLastupdate;
	}

	public String getQuestionLastupdate() {
		return questionLastupdate;
	}

	public void setQuestionLastupdate(String questionLastupdate) {
		this.questionLastupdate = questionLastupdate;
	}

	public String getTrickLastupdate() {
		return trickLastupdate;
	}

	public void setTrickLastupdate(String trickLastupdate) {
		this.trickLastupdate = trickLastupdate;
	}

	public String getAgence()
	{
		return Agence;
	}

	public void setAgence(String agence)
	{
		Agence = agence;
	}

	


	
}
