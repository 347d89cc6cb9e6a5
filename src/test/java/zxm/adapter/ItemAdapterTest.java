/*
 * Checks that ItemAdapter binds each item through convert, reports clicks with the item and its
 * position, and gives every item a single span in a grid. After a row is removed, clicks on the
 * rows that moved must report their new position and item.
 */
package zxm.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zxm.activity.BaseActivity;
import zxm.adapter.holder.ItemViewHolder;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

    @Test
    public void bindsEachItemAndReportsClicksWithTheirData() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        List<String> names = new ArrayList<>(Arrays.asList("相机", "截图", "下载"));
        final List<String> clicked = new ArrayList<>();
        final List<Integer> clickedPositions = new ArrayList<>();
        // convert only fills the text view, so the assertions below read back exactly what it set.
        ItemAdapter<String> adapter = new ItemAdapter<String>(activity, names, R.layout.picker_dir_item) {
            @Override
            public void convert(ItemViewHolder holder, String name) {
                ((TextView) holder.findView(R.id.dir_name)).setText(name);
            }
        };
        adapter.setClickListener(new ItemAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(ItemViewHolder holder, String bean) {
                clicked.add(bean);
                clickedPositions.add(holder.getDataPosition());
            }
        });

        RecyclerView recyclerView = new RecyclerView(activity);
        // A grid manager goes through the adapter's span lookup.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setAdapter(adapter);
        // A 1080×1920 area is large enough for all three rows to be laid out as children.
        activity.setContentView(recyclerView, new LinearLayout.LayoutParams(1080, 1920));
        recyclerView.measure(1080, 1920);
        recyclerView.layout(0, 0, 1080, 1920);

        // All three items are on screen in data order, with position i holding names[i].
        assertEquals(3, recyclerView.getChildCount());
        for (int i = 0; i < 3; i++) {
            ItemViewHolder holder = (ItemViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            assertEquals(i, holder.getDataPosition());
            assertEquals(names.get(i), ((TextView) holder.findView(R.id.dir_name)).getText().toString());
        }
        // In a two-span grid each item takes one span, so two items fit per row.
        assertEquals(1, ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));

        recyclerView.getChildAt(2).performClick();
        assertEquals(Arrays.asList("下载"), clicked);
        // The third row reports its item and position 2.
        assertEquals(Arrays.asList(2), clickedPositions);

        // a row removed: the rows below move up without being bound again
        names.remove(0);
        adapter.notifyItemRemoved(0);
        recyclerView.layout(0, 0, 1080, 1920);
        // The row now at position 0 was bound at position 1; it must report 截图 and position 0, the
        // values after the removal.
        recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Arrays.asList("下载", "截图"), clicked);
        assertEquals(Arrays.asList(2, 0), clickedPositions);
    }
}
