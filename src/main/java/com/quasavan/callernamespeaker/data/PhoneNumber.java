/*
 * Serializable phone entry holding the raw number as the contacts provider returns it, its type
 * code, its localized label and a selected flag; it is stored inside ContactRecord.
 */
package com.quasavan.callernamespeaker.data;

import java.io.Serializable;

public class PhoneNumber implements Serializable
{
	private String number;
	private boolean selected;
	private int type;
	private String label;


	public String getNumber()
	{
		return number;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

}
