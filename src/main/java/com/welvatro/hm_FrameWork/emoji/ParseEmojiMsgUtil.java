/*
 * Converts between the two forms of a face. getExpressionString scans text for bracketed tokens
 * and covers each known one with an ImageSpan whose source is the token. convertToMsg reads those
 * sources back to rebuild plain text. FaceShape draws each face in the colour at the token's
 * index, so FACE_NAMES and FACE_COLORS must keep the same length and order.
 */
package com.welvatro.hm_FrameWork.emoji;

import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * 表情消息: a face is the token "[name]" in the message text and an image (ImageSpan) on screen.
 * The faces are drawn in code, so no resources are needed.
 */
public class ParseEmojiMsgUtil {
	/** 表情 tokens, in panel order */
	static final String[] FACE_NAMES = { "[微笑]", "[大笑]", "[流泪]", "[生气]",
			"[惊讶]", "[害羞]", "[喜欢]", "[再见]" };
	private static final int[] FACE_COLORS = { 0xFFFFD54F, 0xFFFFB300,
			0xFF81D4FA, 0xFFE57373, 0xFFBA68C8, 0xFFF48FB1, 0xFFFF8A65,
			0xFFAED581 };
	/**
	 * Matches a "[" followed by one or more non-bracket characters and a "]". For "[[微笑]" the
	 * match starts at the inner bracket; unknown names such as "[abc]" match but are then skipped.
	 */
	private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** The text with every known face token shown as its image. */
	public static SpannableString getExpressionString(Context context, String str) {
		SpannableString spannable = new SpannableString(str);
		// Example: at density 1.5, dp gives 20 × 1.5 + 0.5 = 30.5, which truncates to 30 px.
		int size = dp(context, 20);
		Matcher matcher = TOKEN.matcher(str);
		while (matcher.find()) {
			int index = Arrays.asList(FACE_NAMES).indexOf(matcher.group());
			if (index < 0)
				continue;
			// The token is stored as the span's source, and convertToMsg puts that source back
			// into the text.
			spannable.setSpan(new ImageSpan(getFace(index, size), matcher.group()),
					matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/** The message text of an input: each face image becomes its token. */
	public static String convertToMsg(CharSequence text, Context context) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		if (text instanceof Spanned) {
			final Spanned spanned = (Spanned) text;
			ImageSpan[] spans = spanned.getSpans(0, text.length(), ImageSpan.class);
			// Replaced from the end, so earlier positions stay valid.
			Arrays.sort(spans, new Comparator<ImageSpan>() {
				@Override
				public int compare(ImageSpan a, ImageSpan b) {
					return spanned.getSpanStart(b) - spanned.getSpanStart(a);
				}
			});
			for (ImageSpan span : spans) {
				// Spans without a source, such as images added by other code, stay in the text
				// unchanged.
				if (span.getSource() != null)
					builder.replace(spanned.getSpanStart(span),
							spanned.getSpanEnd(span), span.getSource());
			}
		}
		return builder.toString();
	}

	/** 表情 index as a round face of size x size pixels. */
	static Drawable getFace(int index, int size) {
		ShapeDrawable drawable = new ShapeDrawable(new FaceShape(FACE_COLORS[index]));
		drawable.setIntrinsicWidth(size);
		drawable.setIntrinsicHeight(size);
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}

	static int dp(Context context, int dp) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A coloured disc with two eyes and a mouth. */
	private static class FaceShape extends Shape {
		private int color;

		FaceShape(int color) {
			this.color = color;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			// Positions are fractions of the bounds set in getFace: the eyes sit 35% and 65%
			// across and 40% down, with a radius of 7% of the width, and the mouth is a bar from
			// 65% to 70% down.
			float w = getWidth(), h = getHeight();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawCircle(w * 0.35f, h * 0.4f, w * 0.07f, paint);
			canvas.drawCircle(w * 0.65f, h * 0.4f, w * 0.07f, paint);
			canvas.drawRect(w * 0.35f, h * 0.65f, w * 0.65f, h * 0.7f, paint);
		}
	}
}
