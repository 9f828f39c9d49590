// Stands in for the xtom.frame library (XtomListView): a ListView that loads row images.
package xtom.frame.view;

import java.util.HashMap;
import java.util.WeakHashMap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class XtomListView extends ListView {
	private XtomSizeChangedListener sizeChangedListener;
	private XtomImageWorker imageWorker;
	/** The latest task per (position, index) slot, and per ImageView (rows are recycled). */
	private final HashMap<String, XtomImageTask> slots = new HashMap<String, XtomImageTask>();
	private final WeakHashMap<XtomImageTask, String> slotOfTask = new WeakHashMap<XtomImageTask, String>();
	private final WeakHashMap<ImageView, XtomImageTask> viewTasks = new WeakHashMap<ImageView, XtomImageTask>();

	public XtomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads task's image for slot index of row position. A later task for the same slot, or for
	 * the same ImageView, supersedes this one; a superseded result is dropped.
	 */
	public void addTask(int position, int index, XtomImageTask task) {
		if (imageWorker == null) {
			imageWorker = new XtomImageWorker(getContext()) {
				@Override
				protected boolean isCurrent(XtomImageTask t) {
					String slot = slotOfTask.remove(t);
					boolean current = slot != null && slots.get(slot) == t
							&& (t.getImageView() == null || viewTasks.get(t.getImageView()) == t);
					if (current)
						slots.remove(slot);
					return current;
				}
			};
		}
		String slot = position + "_" + index;
		slots.put(slot, task);
		slotOfTask.put(task, slot);
		if (task.getImageView() != null)
			viewTasks.put(task.getImageView(), task);
		imageWorker.loadImage(task);
	}

	public void setXtomSizeChangedListener(XtomSizeChangedListener listener) {
		this.sizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedListener != null)
			sizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
	}

	public interface XtomSizeChangedListener {
		void onSizeChanged(XtomListView view, int w, int h, int oldw, int oldh);
	}
}
