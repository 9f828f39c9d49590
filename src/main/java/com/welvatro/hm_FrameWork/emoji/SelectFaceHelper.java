/*
 * Builds a seven-column GridView of every face in ParseEmojiMsgUtil.FACE_NAMES plus one trailing
 * delete cell, adds it to the given container, and reports taps to an OnFaceOprateListener. The
 * adapter and the click handler share one rule: positions below FACE_NAMES.length are faces, and
 * the one position equal to that length is the delete cell. A tap on a face hands the listener the
 * spannable string that getExpressionString builds for that face's name. Taps made before a
 * listener is set are dropped.
 */
package com.welvatro.hm_FrameWork.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * 表情选择栏: fills the given container with a grid of the faces and a delete cell.
 */
public class SelectFaceHelper {
	private Context context;
	private OnFaceOprateListener listener;

	/**
	 * @param toolView
	 *            表情栏容器 (a ViewGroup); the grid is added to it
	 */
	public SelectFaceHelper(Context context, View toolView) {
		this.context = context;
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		// Padding on all four sides and the vertical spacing all use the same 8 dp, converted to
		// pixels once.
		int pad = ParseEmojiMsgUtil.dp(context, 8);
		grid.setPadding(pad, pad, pad, pad);
		grid.setVerticalSpacing(pad);
		grid.setAdapter(new FaceAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener == null)
					return;
				// With N faces, positions 0 to N-1 select a face, and position N, the extra cell
				// getCount adds, deletes.
				if (position < ParseEmojiMsgUtil.FACE_NAMES.length)
					listener.onFaceSelected(ParseEmojiMsgUtil.getExpressionString(
							SelectFaceHelper.this.context,
							ParseEmojiMsgUtil.FACE_NAMES[position]));
				else
					listener.onFaceDeleted();
			}
		});
		((ViewGroup) toolView).addView(grid, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The click handler reads this field on every tap, so the listener can be set or replaced at
	 * any time, and null simply turns taps off.
	 */
	public void setFaceOpreateListener(OnFaceOprateListener listener) {
		this.listener = listener;
	}

	private class FaceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The last cell deletes.
			return ParseEmojiMsgUtil.FACE_NAMES.length + 1;
		}

		@Override
		public Object getItem(int position) {
			// Cells are told apart by position alone, so no item object is needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is already a sized ImageView, so only its image is replaced below.
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = new ImageView(context);
				int size = ParseEmojiMsgUtil.dp(context, 32);
				view.setLayoutParams(new GridView.LayoutParams(size, size));
				view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			// Faces are drawn at 28 dp inside a 32 dp cell, and CENTER_INSIDE keeps them from
			// being scaled up to fill it.
			if (position < ParseEmojiMsgUtil.FACE_NAMES.length)
				view.setImageDrawable(ParseEmojiMsgUtil.getFace(position,
						ParseEmojiMsgUtil.dp(context, 28)));
			else
				view.setImageResource(android.R.drawable.ic_input_delete);
			return view;
		}
	}

	public interface OnFaceOprateListener {
		/** 选中一个表情 (its token with the image span) */
		public void onFaceSelected(SpannableString spanEmojiStr);

		/** 删除 */
		public void onFaceDeleted();
	}
}
