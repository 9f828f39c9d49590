/*
 * Holds one selectable popup row: a display name, a checked flag and two integer tags, type and
 * type_id, which the constructors fill in different combinations.
 */
package com.welvatro.gexin.view;

import xtom.frame.XtomObject;

public class PopItem extends XtomObject{
    public int type;
    public String name;
    public boolean checked;
    public int type_id;
    public PopItem(int type, String name, boolean checked,int type_id) {
        this.type = type;
        this.name = name;
        this.checked = checked;
        this.type_id =type_id;
    }
    public PopItem(int type, String name, boolean checked) {
        this.type = type;
        this.name = name;
        this.checked = checked;
    }
    /**
     * This constructor leaves type and type_id at 0.
     */
    public PopItem(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }
    public void setChecked(boolean checked){
        this.checked = checked;
    }
    public void setType_id(int type_id){
        this.type_id = type_id;
    }
}
