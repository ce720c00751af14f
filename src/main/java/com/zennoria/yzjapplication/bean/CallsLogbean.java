/*
 * Represents one call-log entry as a Serializable record with public mutable fields. Its three
 * constructors differ in whether time and istoday are filled.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class CallsLogbean  implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 8338952706417457410L;
	
	public int id;
	public String number;
	public String date;
	public String time;
	public String duraction;
	public String name;
	public int type;
	/**
	 * Stays false unless the eight-argument constructor sets it or the field is assigned directly.
	 */
	public boolean istoday = false;
	
	
	public CallsLogbean(){}

	public CallsLogbean(int id, String number, String date, String time,
			String duraction, String name, int type) {
		this.id = id;
		this.number = number;
		this.date = date;
		this.time = time;
		this.duraction = duraction;
		this.name = name;
		this.type = type;
	}
	
	/**
	 * time is left null by this constructor.
	 */
	public CallsLogbean(int id, String number, String date, String duraction,
			String name, int type) {
		this.id = id;
		this.number = number;
		this.date = date;
		this.duraction = duraction;
		this.name = name;
		this.type = type;
	}
	
	public CallsLogbean(int id, String number, String date, String time,
			String duraction, String name, int type,boolean istoday) {
		this.id = id;
		this.number = number;
		this.date = date;
		this.time = time;
		this.duraction = duraction;
		this.name = name;
		this.type = type;
		this.istoday = istoday;
	}

}
