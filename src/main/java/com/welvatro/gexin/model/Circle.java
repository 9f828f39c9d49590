/*
 * Immutable pair of an id and a name, filled through the constructor, with getters and a debug
 * toString().
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import xtom.frame.XtomObject;

/**
 * 商圈（二级区域）
 */
public class Circle extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id, name;

	public Circle(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return "Circle [id=" + id
				+ ", name=" + name + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
