package com.galmera.scf.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galmera.scf.R;

/**
 * Wraps a ListView and draws a thumb along its right edge. Dragging the thumb moves the list to
 * the section under the finger, as the list's adapter reports through SectionIndexer.
 */
public class FastScrollView extends FrameLayout {

  /** What the wrapped list's adapter implements to be scrolled by section. */
  public interface SectionIndexer {
    Object[] getSections();

    int getPositionForSection(int section);

    int getSectionForPosition(int position);
  }

  private final Drawable _thumb;
  private int _thumbTop = 0;

  public FastScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    _thumb = context.getResources().getDrawable(R.drawable.scrollbar_handle_accelerated_anim2);
    setWillNotDraw(false);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    _thumb.setBounds(getWidth() - _thumb.getIntrinsicWidth(), _thumbTop, getWidth(),
        _thumbTop + _thumb.getIntrinsicHeight());
    _thumb.draw(canvas);
  }

  private boolean isOnEdge(MotionEvent ev) {
    return ev.getX() >= getWidth() - _thumb.getIntrinsicWidth();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // A touch that starts on the edge belongs to the thumb, not to the list.
    return ev.getAction() == MotionEvent.ACTION_DOWN && isOnEdge(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    int action = ev.getAction();
    if (action == MotionEvent.ACTION_DOWN && !isOnEdge(ev)) {
      return false;
    }
    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
      scrollToSectionAt(ev.getY());
    }
    return true;
  }

  private void scrollToSectionAt(float y) {
    ListView list = (ListView) getChildAt(0);
    ListAdapter adapter = list.getAdapter();
    if (!(adapter instanceof SectionIndexer) || getHeight() == 0) {
      return;
    }
    SectionIndexer indexer = (SectionIndexer) adapter;
    int sections = indexer.getSections().length;
    int section = Math.max(0, Math.min(sections - 1, (int) (y * sections / getHeight())));
    list.setSelection(indexer.getPositionForSection(section));

    int thumbHeight = _thumb.getIntrinsicHeight();
    _thumbTop = Math.max(0, Math.min(getHeight() - thumbHeight, (int) y - thumbHeight / 2));
    invalidate();
  }
}
