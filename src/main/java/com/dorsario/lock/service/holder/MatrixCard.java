/*
 * Shows a titled card with an optional "more" link above a grid of images. The columns, gaps and
 * aspect ratio all come from the bound ServiceBean. bind clears the grid and parses the ratio.
 * From the screen width it computes the cell width, cell height and total height, and resizes the
 * FixedLayout to that height. It then inflates rows times columns image cells, loading each URL
 * with a ratio-matched placeholder and linking each cell through OnClickHelper.
 */
package com.dorsario.lock.service.holder;

import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.FixedLayout;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.tjjrj.R;

import java.util.List;

public class MatrixCard extends ServiceCard {
    private FixedLayout fixLayout;
    private GridLayout matrixGrid;
    private TextView titleName;
    private TextView lookMoreText;
    private ImageView mImageView;

    public MatrixCard(View itemView) {
        super(itemView);
        fixLayout = (FixedLayout) findViewById(R.id.fx_layout);
        matrixGrid = (GridLayout) findViewById(R.id.gl_matrix);
        titleName = (TextView) findViewById(R.id.tv_title_name);
        lookMoreText = (TextView) findViewById(R.id.tv_look_more);
        mImageView = (ImageView) findViewById(R.id.iv_look_more);
    }

    @Override
    public void bind(final BaseFragment baseFragment, ServiceBean serviceBean) {
        titleName.setText(serviceBean.title);
        lookMoreText.setText(serviceBean.rightText);
        // An empty right text hides the label and removes its arrow.
        if (TextUtils.isEmpty(serviceBean.rightText)) {
            lookMoreText.setVisibility(View.INVISIBLE);
            //去掉点击更多时的箭头标识
            mImageView.setVisibility(View.GONE);
        } else {
            lookMoreText.setVisibility(View.VISIBLE);
        }
        final OnClickHelper.ClickLink clickLink = new OnClickHelper.ClickLink();
        clickLink.needLogin = serviceBean.needLogin;
        clickLink.link = serviceBean.rightLink;
        lookMoreText.setOnClickListener(v -> OnClickHelper.openClickLink(baseFragment, clickLink));
        // The grid is cleared before the columns check, so a rebind with no columns leaves it
        // empty rather than stale.
        matrixGrid.removeAllViews();
        final int columns = serviceBean.columns;
        if (columns <= 0) return;
        // ratio must be "w/h" with two integer parts, e.g. "16/9"; anything else throws on split
        // indexing or parseInt.
        String[] split = serviceBean.ratio.split("/");
        int width = Integer.parseInt(split[0]);
        int height = Integer.parseInt(split[1]);
        final int placeHolder = placeholderForRatio(width, height);
        List<ServiceBean.InnerItem> innerItems = serviceBean.getInnerItems();
        int matrixItemCount = innerItems.size();
        // Ceiling division: 7 items in 3 columns gives 3 rows.
        int rows = (matrixItemCount + columns - 1) / columns;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Converts the dp gaps to pixels, rounded to the nearest pixel by the +0.5f.
        int columnGap = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, serviceBean.columnGap, metrics) + 0.5f);
        int rowGap = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, serviceBean.rowGap, metrics) + 0.5f);
        int widthPixels = metrics.widthPixels;
        // For example, 1080 px with 3 columns and a 10 px gap gives (1080 - 20) / 3 = 353 px wide,
        // and 353 * 9 / 16 = 198 px high at 16/9; the total height is 198 * 3 + 2 * rowGap.
        int itemWidth = (widthPixels - (columns - 1) * columnGap) / columns;
        int itemHeight = itemWidth * height / width;
        int endHeight = itemHeight * rows + (rows - 1) * rowGap;
        fixLayout.reMeasure(widthPixels, endHeight, 0);
        matrixGrid.setColumnCount(columns);
        matrixGrid.setRowCount(rows);
        // Fills every cell of the grid; cells past the item count get no image or listener.
        for (int i = 0; i < rows * columns; ++i) {
            ImageView imageView = (ImageView) getInflater().inflate(R.layout.matrix_item, matrixGrid, false);
            if (i < matrixItemCount) {
                final ServiceBean.InnerItem item = innerItems.get(i);
                DrawableRequestBuilder builder = Glide.with(getContext()).load(item.imageUrl);
                builder.placeholder(placeHolder);
                builder.error(placeHolder);
                builder.into(imageView);
                final OnClickHelper.ClickLink click = new OnClickHelper.ClickLink();
                click.link = item.link;
                click.needLogin = item.needLogin;
                imageView.setOnClickListener(v -> OnClickHelper.openClickLink(baseFragment, click));
            }
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) imageView.getLayoutParams();
            // Only cells 1 to columns-1 (the first row after the first cell) get a left gap, and
            // only the first cell of each later row gets a top gap. With 3 columns, cells 1 and 2
            // get a left gap and cells 3 and 6 get a top gap.
            if (i > 0 && i < columns) {
                params.leftMargin = columnGap;
            }
            if (i > 0 && (i % columns == 0)) {
                params.topMargin = rowGap;
            }
            matrixGrid.addView(imageView);
        }
    }

    /**
     * Matches proportions by cross-multiplying, so 8/6 picks the 4:3 drawable like 4/3 does; the
     * third check is the 3:4 portrait case. Any unmatched ratio falls back to 1:1.
     */
    private int placeholderForRatio(int ratioWidth, int ratioHeight) {
        if (ratioWidth == ratioHeight) {
            return R.drawable.place_holder_1_1;
        }
        if (ratioWidth == ratioHeight * 2) {
            return R.drawable.place_holder_2_1;
        }
        if (ratioWidth * 4 == ratioHeight * 3) {
            return R.drawable.place_holder_3_4;
        }
        if (ratioWidth * 3 == ratioHeight * 4) {
            return R.drawable.place_holder_4_3;
        }
        if (ratioWidth * 2 == ratioHeight * 5) {
            return R.drawable.place_holder_5_2;
        }
        if (ratioWidth * 9 == ratioHeight * 16) {
            return R.drawable.place_holder_16_9;
        }
        return R.drawable.place_holder_1_1;
    }
}
