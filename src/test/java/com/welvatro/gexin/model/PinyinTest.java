/*
 * Tests CharacterParser.getSelling, which turns Chinese text into toneless lowercase pinyin and
 * keeps Latin letters and digits. Also tests three comparators that order districts, contacts and
 * friends by their index letter. In all three, "@" sorts before the letters and "#" after them.
 */
package com.welvatro.gexin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinTest {

	@Test
	public void selling() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("zhangsan", parser.getSelling("张三"));
		// Latin letters are lowercased and kept in place.
		assertEquals("tomli", parser.getSelling("Tom李"));
		assertEquals("awuzuo", parser.getSelling("啊吴座"));
		// The ü sound is written as "v": lv, nv, lve.
		assertEquals("lvnvlve", parser.getSelling("吕女略"));
		assertEquals("hangzhou2014", parser.getSelling("杭州2014"));
		// A character with more than one reading, so only the "zh" start is pinned down.
		assertTrue(parser.getSelling("重庆").startsWith("zh"));
		assertEquals("", parser.getSelling(""));
	}

	@Test
	public void districtsSortAtFirstHashLast() {
		ArrayList<District> list = new ArrayList<District>();
		// The same letter fills every slot that is passed, so the result does not depend on which
		// one getCharindex reads.
		for (String c : new String[] { "H", "#", "B", "@" })
			list.add(new District(c, c, null, null, null, c, null, null));
		Collections.sort(list, new PinyinComparator());
		StringBuilder sb = new StringBuilder();
		for (District d : list)
			sb.append(d.getCharindex());
		assertEquals("@BH#", sb.toString());
	}

	@Test
	public void contactsSortAtFirstHashLast() throws Exception {
		ArrayList<ConstantUser> list = new ArrayList<ConstantUser>();
		for (String c : new String[] { "Z", "#", "A", "@", "#" })
			list.add(new ConstantUser(new JSONObject("{\"charindex\":\"" + c + "\"}")));
		Collections.sort(list, new BookPinyinComparator());
		StringBuilder sb = new StringBuilder();
		for (ConstantUser u : list)
			sb.append(u.getCharindex());
		// The two "#" entries end up together at the end, after "Z".
		assertEquals("@AZ##", sb.toString());
	}

	@Test
	public void friendsSortAtFirstHashLast() throws Exception {
		ArrayList<FriendClient> list = new ArrayList<FriendClient>();
		for (String c : new String[] { "M", "#", "C", "@" })
			list.add(new FriendClient(new JSONObject("{\"charindex\":\"" + c + "\"}")));
		Collections.sort(list, new FriendComparator());
		StringBuilder sb = new StringBuilder();
		for (FriendClient f : list)
			sb.append(f.getCharindex());
		assertEquals("@CM#", sb.toString());
	}
}
