package com.welvatro.gexin.model;

import java.util.Comparator;

public class FriendComparator implements Comparator<FriendClient> {

	@Override
	public int compare(FriendClient o1, FriendClient o2) {
		// Entries indexed "@" sort first and "#" last; other letters compare as strings. Entries
		// with the same index compare as equal.
		if (o1.getCharindex().equals(o2.getCharindex())) {
			return 0;
		}
		if (!o1.getCharindex().equals("@") && !o2.getCharindex().equals("#")) {
			if (!o1.getCharindex().equals("#")
					&& !o2.getCharindex().equals("@")) {
				return o1.getCharindex().compareTo(o2.getCharindex());
			} else {
				return 1;
			}
		} else {
			return -1;
		}
		
	}
}
