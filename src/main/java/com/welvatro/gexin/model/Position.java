/*
 * Empty serializable type that adds no fields or methods to what it inherits from XtomObject.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import xtom.frame.XtomObject;

/**
 * 当前位置 (only held by DuoLaApplication's getter and setter; nothing builds one)
 */
public class Position extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;

}
