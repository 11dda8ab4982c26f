/*
 * Pads every grid cell by one fixed spacing on all four sides, converted from dp to pixels once at
 * construction.
 */
package com.allavia.Car.CoolDODGEChargerwallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// Spaces the grid's cells by the same offset on every side.
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int spacing;

	public GridSpacingDecoration(Context context, int spacingDp) {
		// For example, 4 dp at density 1.5 gives 6 px.
		spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
