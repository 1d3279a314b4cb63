/*
 * Serializable contact entry holding an id, display name, phone numbers and a custom spoken
 * message; ContactStorage writes lists of these to disk, and findCustomMessage reads their numbers
 * and message.
 */
package com.quasavan.callernamespeaker.data;

import java.io.Serializable;
import java.util.Vector;

public class ContactRecord implements Serializable
{

	private String id = "";
	private Vector<PhoneNumber> numbers = new Vector<PhoneNumber>();
	private String displayName = "";
	/**
	 * Stays empty unless set; callers treat empty like absent and fall back to the default
	 * announcement.
	 */
	private String customMessage = "";

	public ContactRecord()
	{

	}

	public Vector<PhoneNumber> getNumbers()
	{
		return this.numbers;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setNumbers(Vector<PhoneNumber> numbers)
	{
		this.numbers = numbers;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getCustomMessage()
	{
		return customMessage;
	}

	public void setCustomMessage(String customMessage)
	{
		this.customMessage = customMessage;
	}

}
