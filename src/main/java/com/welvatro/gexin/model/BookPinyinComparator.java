/*
 * BookPinyinComparator orders ConstantUser entries by their charindex string, with special
 * handling for the "@" and "#" markers.
 */
package com.welvatro.gexin.model;

import java.util.Comparator;

public class BookPinyinComparator implements Comparator<ConstantUser> {

	// "@" sorts first, "#" sorts last, the rest by charindex
	@Override
	public int compare(ConstantUser o1, ConstantUser o2) {
		// Checked first, so two "@" or two "#" compare as 0. charindex must be non-null on both
		// users, otherwise equals throws NullPointerException.
		if (o1.getCharindex().equals(o2.getCharindex())){
			return 0;
		}
		if (o1.getCharindex().equals("@")|| o2.getCharindex().equals("#")){
			return -1;
		}else if (o1.getCharindex().equals("#")|| o2.getCharindex().equals("@")){
			return 1;
		}else{
			// Plain String order: "A" against "C" gives a negative value.
			return o1.getCharindex().compareTo(o2.getCharindex());
		}

	}
}
