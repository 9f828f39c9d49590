/*
 * Lazily created singleton that walks a string by code point. It swaps each code found in CODES
 * for the token at the same index in FACE_NAMES and copies everything else unchanged.
 */
package com.welvatro.hm_FrameWork.emoji;

import android.content.Context;

/**
 * 系统表情转换: Unicode emoji (as other clients send them) become the face tokens of
 * ParseEmojiMsgUtil.
 */
public class EmojiParser {
	/** Unicode emoji, in the order of ParseEmojiMsgUtil.FACE_NAMES */
	private static final int[] CODES = { 0x1F60A, 0x1F604, 0x1F622, 0x1F620,
			0x1F632, 0x1F633, 0x1F60D, 0x1F44B };
	private static EmojiParser instance;

	private EmojiParser() {
	}

	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null)
			instance = new EmojiParser();
		return instance;
	}

	/** The text with each known emoji replaced by its face token. */
	public String parseEmoji(String input) {
		StringBuilder builder = new StringBuilder();
		int i = 0;
		// Stepping by Character.charCount keeps surrogate pairs whole, since these codes lie
		// beyond the 16-bit range; a null input throws.
		while (i < input.length()) {
			int code = input.codePointAt(i);
			i += Character.charCount(code);
			int index = indexOf(code);
			if (index < 0) {
				builder.appendCodePoint(code);
				continue;
			}
			builder.append(ParseEmojiMsgUtil.FACE_NAMES[index]);
			// The emoji presentation selector belongs to the emoji just replaced.
			if (i < input.length() && input.charAt(i) == '\uFE0F')
				i++;
		}
		return builder.toString();
	}

	private static int indexOf(int code) {
		for (int i = 0; i < CODES.length; i++)
			if (CODES[i] == code)
				return i;
		return -1;
	}
}
