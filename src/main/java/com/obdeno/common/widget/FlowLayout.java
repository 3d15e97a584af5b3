/*
 * Places children left to right in rows, starting a new row when the next visible child would pass
 * the right padding. onMeasure measures every visible child and fills three parallel lists (first
 * child index, height and free width of each row), and onLayout reads those lists to position
 * children, so layout relies on a measure pass over the same children. Children come either from
 * addView or from a ListAdapter, whose change and invalidation events rebuild all children.
 * Gravity shifts each row sideways by part of its free width and the whole block of rows
 * vertically; single-line mode keeps only the first row and notifies an observer once.
 */
package com.obdeno.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.obdeno.common.res.R;

import java.util.ArrayList;

/**
 * 流式布局，子view按行排列，一行放不下时换到下一行。
 */
public class FlowLayout extends ViewGroup {
	/**
	 * Cache each line height.<br>
	 * 缓存每一行的高度。
	 */
	private ArrayList<Integer> lineHeights = new ArrayList<Integer>();
	
	/**
	 * Cache every line's free width.<br>
	 * 与 #lineStarts 匹配，用于缓存每一行子view可以填充的空余宽度。
	 */
	private ArrayList<Integer> lineFreeWidths = new ArrayList<Integer>();
	
	/**
	 * Cache the first child index in each line.<br>
	 * 缓存每一行第一个子view的index。
	 */
	private ArrayList<Integer> lineStarts = new ArrayList<Integer>();
	
	/**
	 * Gap in pixels between rows; it is not added above the first row or below the last.
	 */
	private int verticalSpace;
	/**
	 * Gap in pixels after each child in a row; onMeasure counts it after every child, including
	 * the last, and adds one back into the free width to cancel that trailing gap.
	 */
	private int horizontalSpace;
	
	/**
	 * Only CENTER_HORIZONTAL and RIGHT change the horizontal position, and only BOTTOM and
	 * CENTER_VERTICAL the vertical one; any other value places rows left and top.
	 */
	@ViewDebug.ExportedProperty(category = "measurement", flagMapping = {
			@ViewDebug.FlagToString(mask = -1, equals = -1, name = "NONE"),
			@ViewDebug.FlagToString(mask = 0, equals = 0, name = "NONE"),
			@ViewDebug.FlagToString(mask = Gravity.TOP, equals = Gravity.TOP, name = "TOP"),
			@ViewDebug.FlagToString(mask = Gravity.BOTTOM, equals = Gravity.BOTTOM, name = "BOTTOM"),
			@ViewDebug.FlagToString(mask = Gravity.LEFT, equals = Gravity.LEFT, name = "LEFT"),
			@ViewDebug.FlagToString(mask = Gravity.RIGHT, equals = Gravity.RIGHT, name = "RIGHT"),
			@ViewDebug.FlagToString(mask = Gravity.CENTER_VERTICAL, equals = Gravity.CENTER_VERTICAL, name = "CENTER_VERTICAL"),
			@ViewDebug.FlagToString(mask = Gravity.CENTER_HORIZONTAL, equals = Gravity.CENTER_HORIZONTAL, name = "CENTER_HORIZONTAL"),
			@ViewDebug.FlagToString(mask = Gravity.CENTER, equals = Gravity.CENTER, name = "CENTER"),
	}, formatToHexString = true)
	private int gravity = Gravity.START | Gravity.TOP;
	
	/**
	 * 是否单行显示<br>
	 * 如果为true将只显示第一行。
	 */
	private boolean singleLine;
	
	/**
	 * 单行显示时，第一次遇到换行会回调一次，回调后清空。<br>
	 * 配合 {@see #singleLine} 一起使用。
	 */
	private NewLineObserver newLineObserver;
	
	/**
	 * Receives the child at the index just before the second row's first child, and that index,
	 * when single-line layout reaches the second row.
	 */
	public interface NewLineObserver {
		void onNewLine(View view, int newLine);
	}
	
	/**
	 * The observer fires at most once, because onLayout clears it right after calling it.
	 */
	public void setNewLineObserver(NewLineObserver newLineObserver) {
		this.newLineObserver = newLineObserver;
	}
	
	public FlowLayout(Context context) {
		super(context);
		// Without attributes the layout keeps zero spacing, START|TOP gravity and multi-line mode.
		readAttributes(context, null);
	}
	
	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}
	
	/**
	 * Both events rebuild the children from scratch rather than updating them in place.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populateFromAdapter();
		}
		
		@Override
		public void onInvalidated() {
			populateFromAdapter();
		}
	};
	
	/**
	 * Each position gets a new view with a null convertView, so no views are reused; with a null
	 * adapter the layout is simply left empty.
	 */
	private void populateFromAdapter() {
		removeAllViews();
		
		if (adapter != null) {
			int count = adapter.getCount();
			for (int i = 0; i < count; ++i) {
				addView(adapter.getView(i, null, FlowLayout.this));
			}
		}
	}
	
	private ListAdapter adapter;
	
	private void readAttributes(final Context context, final AttributeSet attrs) {
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Flowlayout);
			this.horizontalSpace = array.getDimensionPixelSize(R.styleable.Flowlayout_horizontalSpace, 0);
			this.verticalSpace = array.getDimensionPixelSize(R.styleable.Flowlayout_verticalSpace, 0);
			// The current gravity field is the default, so a missing attribute keeps START|TOP.
			this.gravity = array.getInt(R.styleable.Flowlayout_android_gravity, gravity);
			this.singleLine = array.getBoolean(R.styleable.Flowlayout_android_singleLine, false);
			array.recycle();
		}
	}
	
	/**
	 * Adds no fields; it exists so checkLayoutParams can accept only this type and other params
	 * get converted through generateLayoutParams.
	 */
	public static class FlowLayoutParams extends ViewGroup.LayoutParams {
		public FlowLayoutParams(int width, int height) {
			super(width, height);
		}
	
		public FlowLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
	
		public FlowLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
	
	public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
		return new FlowLayoutParams(getContext(), attrs);
	}
	
	/**
	 * {@inheritDoc}
	 * 判断是否为自定义的布局参数，不再接受其它参数
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof FlowLayoutParams;
	}
	
	/**
	 * {@inheritDoc}
	 * 生成默认的布局参数。
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// With an exact width spec, MATCH_PARENT makes a child measure as wide as the content
		// area, so each child added without params takes a row of its own.
		return new FlowLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}
	
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new FlowLayoutParams(p);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int childLeft = 0, childTop = 0;
		// Height of this view as laid out, used to spread spare vertical space under bottom or
		// center gravity.
		int height = bottom - top;
		
		final int count = getChildCount();
		childLeft += getPaddingLeft();
		childTop += getPaddingTop();
		
		// Each line adds its height and the verticalSpace before it; single-line mode counts only
		// the first line.
		int totalHeight = getPaddingTop() + getPaddingBottom() - verticalSpace;
		// Example: zero padding, verticalSpace 10, rows of 30 and 40 give -10 + 40 + 50 = 80,
		// which is 30 + 10 + 40.
		for (Integer h : lineHeights) {
			totalHeight += h + verticalSpace;
			if (singleLine) {
				break;
			}
		}
		
		// cursor is the current row; a new row begins when i reaches the next entry in lineStarts.
		for (int i = 0, cursor = 0; i < count; ++i) {
			if (cursor + 1 < lineStarts.size() && i >= lineStarts.get(cursor + 1)) {
				if (singleLine) {
					// 单行模式，直接截取第一行即可，如果有回调，需要进行通知
					if (this.newLineObserver != null) {
						this.newLineObserver.onNewLine(getChildAt(i - 1), i - 1);
						this.newLineObserver = null;
					}
					// Returning here means children from the second row on are not laid out in
					// this pass.
					return;
				}
				
				childLeft = getPaddingLeft();
				childTop += lineHeights.get(cursor) + verticalSpace;
				cursor += 1;
			}
			
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			int freeSpace = 0;
			// Example: a free width of 50 shifts a centered row by 25 and a right-aligned row by
			// 50.
			switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				freeSpace = lineFreeWidths.get(cursor) >> 1;
				break;
			
			case Gravity.RIGHT:
				freeSpace = lineFreeWidths.get(cursor);
				break;
			}
			
			int freeOffsetY = 0;
			switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.BOTTOM:
				// The height minus totalHeight is the spare space below all lines; bottom gravity
				// pushes every line down by it and aligns each child to its line's bottom.
				freeOffsetY = lineHeights.get(cursor) - childHeight + (height - totalHeight);
				break;
			case Gravity.CENTER_VERTICAL:
				// Example: height 200, totalHeight 80, row height 40, child 30 gives (10 + 120) >>
				// 1 = 65, that is 60 to center the block plus 5 to center the child in its row.
				freeOffsetY = (lineHeights.get(cursor) - childHeight + (height - totalHeight)) >> 1;
			}
			
			child.layout(freeSpace + childLeft, freeOffsetY + childTop, freeSpace + childLeft + childWidth, freeOffsetY + childTop + childHeight);
			// Advances exactly as onMeasure grows rowWidth, so rows break at the same children in
			// both passes.
			childLeft += childWidth + horizontalSpace;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wrapping needs a bounded width; the check only runs when Java assertions are enabled.
		assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
	
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();
	
		// The row lists are rebuilt from scratch on every pass, since onLayout reads them as they
		// stand.
		lineStarts.clear();
		lineHeights.clear();
		lineFreeWidths.clear();
	
		// rowWidth starts at the left padding and gains each child's width plus horizontalSpace.
		int rowWidth = getPaddingLeft(), lineStart = 0;
		int paddingHeight = getPaddingTop(), currentLineHeight = 0;
		for (int i = 0; i < count; ++i) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
	
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
	
			// Wrapping is checked before the child is added and only once the line holds a child, so
			// a line always holds at least one child even if that child is wider than the available
			// width; its free width then goes negative.
			if (rowWidth > getPaddingLeft() && rowWidth + childWidth > (width - getPaddingRight())) {
				// 换一行了，记录上一行的起始位置、行高和空余宽度
				lineStarts.add(lineStart);
				lineHeights.add(currentLineHeight);
				// Example: width 300, no padding, spacing 10, children of 100: after two, rowWidth
				// is 220; the third wraps, and free width is 300 - 220 + 10 = 90, matching 300 -
				// (100 + 10 + 100).
				lineFreeWidths.add(width - getPaddingRight() - rowWidth + horizontalSpace);
	
				rowWidth = getPaddingLeft();
				// paddingHeight holds the top padding plus every finished row and the gap after
				// it.
				paddingHeight += verticalSpace + currentLineHeight;
				currentLineHeight = 0;
				lineStart = i;
			}
	
			// 获取当前行高
			currentLineHeight = Math.max(currentLineHeight, child.getMeasuredHeight());
			// 累加获取当前行总宽
			rowWidth += childWidth + horizontalSpace;
		}
	
		// 添加最后一行
		if (lineStart < count) {
			// This holds whenever there is at least one child, even if all are GONE, which then
			// gives one row of height 0; with no children no row is recorded.
			lineStarts.add(lineStart);
			lineHeights.add(currentLineHeight);
			lineFreeWidths.add(width - getPaddingRight() - rowWidth + horizontalSpace);
	
			// The last row adds no trailing verticalSpace.
			paddingHeight += currentLineHeight;
		}
	
		if (singleLine) {
			// 如果设置只有一行，那么需要减去多余的高度
			for (int i = lineHeights.size() - 1; i > 0; --i) {
				// Removes every row after the first together with its preceding gap, leaving top
				// padding plus the first row's height.
				paddingHeight -= lineHeights.get(i) + verticalSpace;
			}
		}
	
		// 如果是这种状态，直接设置wrap_content的高度
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Width always takes the spec size; only the height follows the content here.
			setMeasuredDimension(width, paddingHeight + getPaddingBottom());
			// AT_MOST且计算的高度小于父view传递的高度时，也设置为wrap_content高度
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
				&& (paddingHeight + getPaddingBottom()) < sizeHeight) {
			// With AT_MOST, content shorter than the limit gives the content height; otherwise,
			// and for EXACTLY, the spec height is used and extra rows are clipped rather than
			// growing the view.
			setMeasuredDimension(width, paddingHeight + getPaddingBottom());
		} else {
			setMeasuredDimension(width, sizeHeight);
		}
	}
	
	public void setAdapter(ListAdapter ad) {
		// Unregistering first stops the old adapter's changes from rebuilding this layout.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		
		if (ad != null) {
			ad.registerDataSetObserver(dataObserver);
		}
		this.adapter = ad;
		// Rebuilds immediately, even when the same adapter is set again; a null adapter clears all
		// children.
		populateFromAdapter();
	}
	
	public ListAdapter getAdapter() {
		return adapter;
	}
	
	public void setGravity(int gravity) {
		if (this.gravity != gravity) {
			this.gravity = gravity;
			// Gravity is only read in onLayout, but requestLayout is what triggers that pass
			// again.
			requestLayout();
		}
	}
	
	/**
	 * 设置当前Layout是否单行显示
	 * 
	 * @param singleLine
	 *        true 单行显示
	 */
	public void setSingleLine(boolean singleLine) {
		if (this.singleLine != singleLine) {
			this.singleLine = singleLine;
			requestLayout();
		}
	}
}
