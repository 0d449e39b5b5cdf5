/*
 * Lays out two children, a handle and a content view, against one edge chosen by the direction
 * attribute, with no animation. onFinishInflate finds both children, hides the content and wires
 * the handle tap to toggle. openDrawer and closeDrawer flip opened and the content's visibility,
 * then ask for a new layout. onLayout reads opened to decide where the handle goes, and each
 * method fires its callback only on a real change.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import quarador.android.a032brycevine.R;

/**
 * A drawer that slides its content out from one edge (attribute direction: rightToLeft,
 * bottomToTop, leftToRight or topToBottom). The children named by the attributes handle and
 * content are its handle and its content; a tap on the handle opens or closes it when
 * allowSingleTap is set. Closed, only the handle shows, at the drawer's edge (moved in by the
 * edge's offset); open, the content fills the drawer and the handle sits after it.
 */
public class SlidingDrawerBase extends ViewGroup {

    /**
     * These must match the integer values of the direction attribute; any value other than the
     * three named cases is laid out as right to left.
     */
    public static final int DIRECTION_RIGHT_TO_LEFT = 0;
    public static final int DIRECTION_BOTTOM_TO_TOP = 1;
    public static final int DIRECTION_LEFT_TO_RIGHT = 2;
    public static final int DIRECTION_TOP_TO_BOTTOM = 3;

    private final int handleId;
    private final int contentId;
    private final int direction;
    /**
     * The offset comes only from the offset attribute of the chosen edge; the other three offsets
     * are ignored.
     */
    private final int offset;
    private final boolean allowSingleTap;
    private View handle;
    private View content;
    private OpenCallback openCallback;
    private CloseCallback closeCallback;
    /**
     * opened is public, and a direct write skips the visibility change and callbacks that
     * openDrawer and closeDrawer perform.
     */
    public boolean opened = false;

    public SlidingDrawerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
        // Without the attribute the drawer opens from the bottom.
        direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, DIRECTION_BOTTOM_TO_TOP);
        handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
        contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
        int offsetIndex;
        switch (direction) {
            case DIRECTION_TOP_TO_BOTTOM:
                offsetIndex = R.styleable.MultiDirectionSlidingDrawer_topOffset;
                break;
            case DIRECTION_LEFT_TO_RIGHT:
                offsetIndex = R.styleable.MultiDirectionSlidingDrawer_leftOffset;
                break;
            case DIRECTION_RIGHT_TO_LEFT:
                offsetIndex = R.styleable.MultiDirectionSlidingDrawer_rightOffset;
                break;
            default:
                offsetIndex = R.styleable.MultiDirectionSlidingDrawer_bottomOffset;
                break;
        }
        // getDimension converts units to pixels, and the cast truncates: 10.7 px becomes 10.
        offset = (int) a.getDimension(offsetIndex, 0f);
        allowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
        // The TypedArray must be recycled after the last read, which is why every attribute is
        // read above.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Ids are looked up after inflation, when the children exist. A missing child throws, so
        // the other methods never check handle or content for null.
        handle = findViewById(handleId);
        content = findViewById(contentId);
        if (handle == null || content == null) {
            throw new IllegalArgumentException("SlidingDrawerBase needs its handle and content children");
        }
        // Every drawer starts closed, matching opened = false.
        content.setVisibility(View.GONE);
        handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowSingleTap) {
                    toggle();
                }
            }
        });
    }

    public void setOnDrawerOpenListener(OpenCallback callback) {
        openCallback = callback;
    }

    public void setOnDrawerCloseListener(CloseCallback callback) {
        closeCallback = callback;
    }

    public void toggle() {
        if (opened) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    public void openDrawer() {
        // The guard makes repeated calls do nothing, so the callback fires once per actual change.
        if (opened) {
            return;
        }
        opened = true;
        content.setVisibility(View.VISIBLE);
        // The handle's position depends on opened, so a new layout is needed, not only a redraw.
        requestLayout();
        invalidate();
        if (openCallback != null) {
            openCallback.onOpen();
        }
    }

    public void closeDrawer() {
        if (!opened) {
            return;
        }
        opened = false;
        content.setVisibility(View.GONE);
        requestLayout();
        invalidate();
        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }

    private boolean isVertical() {
        return direction == DIRECTION_TOP_TO_BOTTOM || direction == DIRECTION_BOTTOM_TO_TOP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The handle is measured with the drawer's own specs, and the content gets exactly the
        // space that remains.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        if (isVertical()) {
            // For example, height 800, handle 60 and offset 40 give 700 for the content. Math.max
            // keeps it at 0 when the handle and offset exceed the height.
            int contentHeight = Math.max(0, height - handle.getMeasuredHeight() - offset);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        } else {
            int contentWidth = Math.max(0, width - handle.getMeasuredWidth() - offset);
            content.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The drawer takes the full size of the specs whatever their mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int hw = handle.getMeasuredWidth();
        int hh = handle.getMeasuredHeight();
        int cw = content.getMeasuredWidth();
        int ch = content.getMeasuredHeight();
        switch (direction) {
            case DIRECTION_TOP_TO_BOTTOM: {
                // The content always sits just after the top offset. Closed, the handle is at the
                // offset; open, it moves just below the content.
                int handleTop = opened ? offset + ch : offset;
                content.layout(0, offset, cw, offset + ch);
                // The handle is centered across the width.
                handle.layout((width - hw) / 2, handleTop, (width + hw) / 2, handleTop + hh);
                break;
            }
            case DIRECTION_BOTTOM_TO_TOP: {
                // For example, height 800, offset 40, handle 60 and content 700 give a handle top
                // of 800-40-60=700 closed and 800-40-700-60=0 open.
                int handleTop = opened ? height - offset - ch - hh : height - offset - hh;
                content.layout(0, height - offset - ch, cw, height - offset);
                handle.layout((width - hw) / 2, handleTop, (width + hw) / 2, handleTop + hh);
                break;
            }
            case DIRECTION_LEFT_TO_RIGHT: {
                int handleLeft = opened ? offset + cw : offset;
                content.layout(offset, 0, offset + cw, ch);
                // The handle is centered down the height.
                handle.layout(handleLeft, (height - hh) / 2, handleLeft + hw, (height + hh) / 2);
                break;
            }
            default: {
                // Mirrors the bottom-to-top case along the width: with the same numbers the
                // handle's left is 700 closed and 0 open.
                int handleLeft = opened ? width - offset - cw - hw : width - offset - hw;
                content.layout(width - offset - cw, 0, width - offset, ch);
                handle.layout(handleLeft, (height - hh) / 2, handleLeft + hw, (height + hh) / 2);
                break;
            }
        }
    }
}
