/*
 * Checks that the spacing decoration splits the gap between grid columns and adds it above every
 * row but the first. It lays out a real RecyclerView with a two-column grid and four items, then
 * reads each child's decoration insets back from the layout manager.
 */
package com.belrorel.souge.widget.divider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerSpaceTest {

    @Test
    public void aTwoColumnGridGetsEqualColumnsAndGapsOnlyBetweenItems() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new GridLayoutManager(app, 2));
        // The first argument, 10, is the gap width that the assertions below work from; the colour
        // is not checked.
        list.addItemDecoration(new RecyclerSpace(10, Color.GRAY));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                // With a fixed height of 50 px, the four items form two rows that fit well inside
                // 400 px, so all four are laid out as children.
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(v) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        // Measure and layout must both run before any child exists. A width of 210 leaves 200
        // after the 10 px gap, which splits into two whole 100 px columns.
        list.measure(View.MeasureSpec.makeMeasureSpec(210, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 210, 400);

        Rect[] offsets = new Rect[4];
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Rect r = new Rect();
            list.getLayoutManager().calculateItemDecorationsForChild(child, r);
            // Insets are stored by adapter position, not by child index, so each assertion below
            // targets a fixed item whatever order the children have.
            offsets[list.getChildAdapterPosition(child)] = r;
        }
        // Within a row, the 10 px gap is split in half: 5 to the right of the left item and 5 to
        // the left of the right item. Outer edges get 0, and the first row gets no top inset.
        assertEquals(new Rect(0, 0, 5, 0), offsets[0]);
        assertEquals(new Rect(5, 0, 0, 0), offsets[1]);
        // Items 2 and 3 start the second row, so each also gets the full 10 px above it.
        assertEquals(new Rect(0, 10, 5, 0), offsets[2]);
        assertEquals(new Rect(5, 10, 0, 0), offsets[3]);
        // both columns are (210 - 10) / 2 wide
        assertEquals(100, list.getChildAt(0).getWidth());
        assertEquals(100, list.getChildAt(1).getWidth());
    }
}
