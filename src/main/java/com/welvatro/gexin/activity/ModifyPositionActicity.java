/*
 * Single-field business-card screen for the job position, returning the text under "position".
 */
package com.welvatro.gexin.activity;

/**
 * 名片：修改职位
 */
public class ModifyPositionActicity extends FieldEditActivity {

	@Override
	protected String getFieldName() {
		return "职位";
	}

	@Override
	protected String getResultKey() {
		return "position";
	}
}
