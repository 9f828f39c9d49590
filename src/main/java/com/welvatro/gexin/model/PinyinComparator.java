package com.welvatro.gexin.model;

import java.util.Comparator;

/**
 * 按首字母对地区进行排序
 */
	public class PinyinComparator implements Comparator<District> {

		/**
		 * Any District with "@" goes first and any with "#" goes last; the rest order by plain
		 * String comparison of charindex. A null charindex throws NullPointerException.
		 */
		@Override
		public int compare(District o1, District o2) {
			// @排在最前面，#排在最后面
			if (o1.getCharindex().equals(o2.getCharindex())) {
				return 0;
			} else if (o1.getCharindex().equals("@")
					|| o2.getCharindex().equals("#")) {
				// Equal indexes are handled above, so only one side is "@" or "#" here.
				return -1;
			} else if (o1.getCharindex().equals("#")
					|| o2.getCharindex().equals("@")) {
				return 1;
			} else {
				return o1.getCharindex().compareTo(o2.getCharindex());
			}
		}
}
