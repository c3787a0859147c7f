/*
 * Lays out up to nine image cells, or all of them when showAll is set, in rows of up to three
 * squares. setUrlList copies the URLs and, once the view has been laid out, posts a RefreshTask.
 * onLayout derives the cell size from the width and triggers the first refresh. refresh clears the
 * children, picks the grid shape, sets the layout height and places each cell with layoutItem,
 * which adds a "+N" overlay on the ninth cell when more URLs remain. Subclasses supply image
 * loading and click delivery.
 */
package com.dorsario.lock.user.house.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;

public abstract class NineGridLayout extends ViewGroup {
    /**
     * Package-visible so ItemClickListener can pass the current list on click.
     */
    List<String> urls = new ArrayList<>();
    private int columnCount;
    /**
     * True until the first onLayout. Before then itemSize and viewWidth are still 0, so refreshes
     * wait.
     */
    private boolean firstLayout = true;
    private int itemSize;
    protected Context mContext;
    private boolean showAll = false;
    /**
     * Gap in pixels between cells; the default is 3, and the XML constructor overrides it from the
     * first styled attribute.
     */
    private float spacing = 3.0f;
    private int rowCount;
    private int viewWidth;

    private void updateLayoutHeight() {
        // Example: itemSize 358, two rows and spacing 3 give 358 * 2 + 3 = 719.
        int totalHeight = (int) (((float) this.itemSize) * ((float) this.rowCount) + (this.spacing * ((float) (this.rowCount - 1))));
        LayoutParams params = getLayoutParams();
        params.height = totalHeight;
        setLayoutParams(params);
    }

    private int measureTextHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height, rounded up.
        return (int) Math.ceil((double) (fontMetrics.descent - fontMetrics.ascent));
    }

    protected abstract void displayImage(RatioImageView imageView, String url);

    private RatioImageView createImageView(int position, String url) {
        RatioImageView imageView = new RatioImageView(this.mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The listener captures this cell's position and URL.
        imageView.setOnClickListener(new ItemClickListener(this, position, url));
        return imageView;
    }

    protected abstract void notifyItemClick(int position, String url, List<String> urlList);

    private int getUrlCount(List<String> data) {
        // Null and empty lists both count as 0.
        return data == null || data.size() == 0 ? 0 : data.size();
    }

    private void init(Context context) {
        this.mContext = context;
        // urls is still empty during construction, so a new view starts GONE until setUrlList
        // supplies URLs.
        if (getUrlCount(this.urls) == 0) {
            setVisibility(GONE);
        }
    }

    /**
     * Finds the row and column of a cell index by scanning the current grid. For example, index 3
     * in a 2x2 grid gives row 1, column 1. An index outside the grid returns {0, 0}.
     */
    private int[] getGridPosition(int count) {
        int[] position = new int[2];
        for (int i = 0; i < this.rowCount; i++) {
            int j = 0;
            while (j < this.columnCount) {
                if ((this.columnCount * i) + j == count) {
                    position[0] = i;
                    position[1] = j;
                }
                j++;
            }
        }
        return position;
    }

    private void calculateGridSize(int count) {
        // Up to three URLs give one row of count columns, 4 gives 2x2, and 5 or 6 give 2x3. More
        // URLs give three columns with three rows, or with count/3 rounded up when showAll is set,
        // so 10 gives 4 rows.
        if (count <= 3) {
            this.rowCount = 1;
            this.columnCount = count;
        } else if (count <= 6) {
            this.rowCount = 2;
            this.columnCount = 3;
            if (count == 4) {
                this.columnCount = 2;
            }
        } else {
            this.columnCount = 3;
            if (this.showAll) {
                this.rowCount = count / 3;
                if (count % 3 > 0) {
                    this.rowCount++;
                    return;
                }
                return;
            }
            this.rowCount = 3;
        }
    }

    /**
     * Runs through RefreshTask on the UI thread and rebuilds every child from urls.
     */
    final void refresh() {
        removeAllViews();
        int urlCount = getUrlCount(this.urls);
        if (urlCount > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        // A single image skips the grid. The layout height is set to one cell, and loadImage
        // decides whether layoutItem places the view (true) or it is just added (false).
        if (urlCount == 1) {
            String url = this.urls.get(0);
            RatioImageView imageView = createImageView(0, url);
            LayoutParams params = getLayoutParams();
            params.height = this.itemSize;
            setLayoutParams(params);
            imageView.layout(0, 0, this.itemSize, this.itemSize);
            if (loadImage(imageView, url, this.viewWidth)) {
                layoutItem(imageView, 0, url, false);
            } else {
                addView(imageView);
            }
        } else {
            calculateGridSize(urlCount);
            updateLayoutHeight();
            // Without showAll, cells 0 to 7 are always placed. Cell 8 is placed normally when
            // there are at most nine URLs, or with the "+N" overlay, after which the loop stops,
            // so at most nine cells show.
            for (int i = 0; i < urlCount; i++) {
                String url = this.urls.get(i);
                if (this.showAll) {
                    layoutItem(createImageView(i, url), i, url, false);
                } else if (i < 8) {
                    layoutItem(createImageView(i, url), i, url, false);
                } else if (urlCount <= 9) {
                    layoutItem(createImageView(i, url), i, url, false);
                } else {
                    layoutItem(createImageView(i, url), i, url, true);
                    return;
                }
            }
        }
    }

    protected abstract boolean loadImage(RatioImageView imageView, String url, int imageWidth);

    /**
     * Posting the refresh instead of running it inline makes it run after the current layout pass
     * on the UI thread.
     */
    public void notifyDataSetChanged() {
        post(new RefreshTask(this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.viewWidth = r - l;
        // Example: width 1080 with spacing 3 gives (1080 - 6) / 3 = 358.
        this.itemSize = (int) (((((float) this.viewWidth) - (2.0f * this.spacing)) * 1.0f) / 3.0f);
        // Only the first layout triggers a refresh; later size changes update itemSize but do not
        // re-lay the cells.
        if (this.firstLayout) {
            notifyDataSetChanged();
            this.firstLayout = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setIsShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setSpacing(float px) {
        this.spacing = px;
    }

    public void setUrlList(List<String> urlList) {
        // An empty or null list hides the view and returns without touching urls.
        if (getUrlCount(urlList) == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.urls.clear();
        this.urls.addAll(urlList);
        // Before the first layout, the refresh is left to onLayout.
        if (!this.firstLayout) {
            notifyDataSetChanged();
        }
    }

    /**
     * Resizes one image view and sets the whole layout's height to that image's height; used for
     * the single-image case.
     */
    protected void setViewSize(RatioImageView imgView, int width, int height) {
        imgView.setLayoutParams(new LayoutParams(width, height));
        imgView.layout(0, 0, width, height);
        LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    private void layoutItem(RatioImageView imageView, int position, String url, boolean isShowNum) {
        // The same cell size as itemSize, recomputed from viewWidth.
        int width = (int) (((((float) this.viewWidth) - (2.0f * this.spacing)) * 1.0f) / 3.0f);
        int[] rowcol = getGridPosition(position);
        // Example with cell 358 and spacing 3: column 2 starts at 2 * 361 = 722 and ends at 1080.
        int l = (int) (((float) rowcol[1]) * (((float) width) + this.spacing));
        int t = (int) (((float) rowcol[0]) * (((float) width) + this.spacing));
        int r = l + width;
        int b = t + width;
        imageView.layout(l, t, r, b);
        addView(imageView);
        if (isShowNum) {
            // With 12 URLs the overlay reads "+3".
            int number = getUrlCount(this.urls) - 9;
            if (number > 0) {
                TextView tv = new TextView(this.mContext);
                tv.setText("+" + String.valueOf(number));
                tv.setTextColor(Color.WHITE);
                // A top padding of half the cell minus one text line height moves the number
                // toward the middle of the cell.
                tv.setPadding(0, (width / 2) - measureTextHeight(30.0f), 0, 0);
                tv.setTextSize(30.0f);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundColor(Color.BLACK);
                // Alpha 120 of 255 keeps the black background translucent over the image.
                tv.getBackground().setAlpha(120);
                tv.layout(l, t, r, b);
                addView(tv);
            }
        }
        // Loading starts only after the view and any overlay have been added.
        displayImage(imageView, url);
    }

    public NineGridLayout(Context context) {
        super(context);
        init(context);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.NineGridLayout);
        // Index 0 of StyleableAttrs.NineGridLayout is read as a dimension; if it is missing, the
        // value is 3.
        this.spacing = typedArray.getDimension(0, 3.0f);
        typedArray.recycle();
        init(context);
    }
}
