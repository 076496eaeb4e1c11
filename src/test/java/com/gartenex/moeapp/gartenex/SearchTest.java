/*
 * Drives the search screen under Robolectric against the test server: it opens and closes the
 * label panel, searches by a tapped label and by typed keywords, pages and refreshes the
 * unfiltered results, and opens a detail screen from them. The single test reuses one activity, so
 * each step starts from the state the previous step left, such as the highlighted label or the
 * typed keyword. The two helpers turn grid state into something the test can wait on or compare:
 * first builds a condition on the top result's name, and labelColor reads a label's text colour.
 */
package com.gartenex.moeapp.gartenex;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gartenex.moeapp.gartenex.fragmentactivity.MoeDetailFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.SearchFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static com.gartenex.moeapp.gartenex.NewTabTest.count;
import static com.gartenex.moeapp.gartenex.NewTabTest.name;
import static com.gartenex.moeapp.gartenex.NewTabTest.scrollToEnd;
import static org.junit.Assert.assertEquals;

/** Search: labels from /classify, label and keyword searches, paging, refresh and detail. */
public class SearchTest extends AppTestBase {

    /**
     * Condition for waitFor that holds once the grid has at least one item and item 0 has the
     * given name. The count is checked first, so name is never asked to read an empty grid.
     * Matching on a name rather than a count tells one search's results from the previous
     * search's: the label search and the search for 兔 both return three items.
     */
    private static Callable<Boolean> first(final GridView grid, final String name) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getCount() > 0 && name.equals(name(grid, 0));
            }
        };
    }

    /**
     * Reads the text colour of the laid-out child at this index. getChildAt counts visible
     * children, so the index equals the adapter position only while the grid shows its first item
     * at the top.
     */
    private static int labelColor(GridView labels, int position) {
        return ((TextView) labels.getChildAt(position).findViewById(R.id.textView_label)).getCurrentTextColor();
    }

    @Test
    public void labelsKeywordPagingRefreshAndDetail() throws Exception {
        SearchFragmentActivity search = Robolectric.buildActivity(SearchFragmentActivity.class).setup().get();
        View labelPanel = search.findViewById(R.id.scrollView);
        GridView labels = (GridView) search.findViewById(R.id.scrollGridView);
        PullToRefreshGridView ptr = (PullToRefreshGridView) search.findViewById(R.id.pullToRefreshGridView);
        GridView grid = ptr.getRefreshableView();
        View labelButton = search.findViewById(R.id.imageView_label);
        int red = search.getResources().getColor(R.color.main_color_red);

        // The label button shows the labels from /classify; pressing it again hides them.
        labelButton.performClick();
        // Waiting for six labels and then idling lets the grid lay out its children before the
        // panel's visibility and text are read.
        waitFor(count(labels, 6));
        idle();
        assertEquals(View.VISIBLE, labelPanel.getVisibility());
        assertEquals("手办 | 挂件 | 抱枕 | 文具 | 服饰 | 杂货", screenText(labels));
        labelButton.performClick();
        assertEquals(View.GONE, labelPanel.getVisibility());

        // Tapping a label searches its goods and hides the labels; reopened, that label is red.
        labelButton.performClick();
        waitFor(count(labels, 6));
        idle();
        // Tapping label 0 selects it; the next lines expect three goods, with the first and second
        // names checked.
        labels.performItemClick(labels.getChildAt(0), 0, 0);
        assertEquals(View.GONE, labelPanel.getVisibility());
        waitFor(first(grid, "初音未来 雪初音手办"));
        assertEquals(3, grid.getCount());
        assertEquals("Q版狐狸 桌面摆件", name(grid, 1));
        labelButton.performClick();
        waitFor(count(labels, 6));
        idle();
        // Only the tapped label turns red: label 0 matches the red resource colour and label 1
        // does not.
        assertEquals(red, labelColor(labels, 0));
        assertEquals(false, red == labelColor(labels, 1));

        // The keyboard's search action searches the typed name (the label is dropped).
        EditText editText = (EditText) search.findViewById(R.id.editText_search);
        editText.setText("兔");
        // onEditorAction with the search action goes through the same listener as the keyboard's
        // search key, with no key event needed.
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, labelPanel.getVisibility());
        waitFor(first(grid, "兔兔马克杯"));
        assertEquals(3, grid.getCount());
        assertEquals("黏土人 兔耳少女", name(grid, 2));
        editText.setText("未来 雪");
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(first(grid, "初音未来 雪初音手办"));
        assertEquals(1, grid.getCount());
        editText.setText("没有这个");
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no match must empty the grid rather than leave the previous three results
        // showing.
        waitFor(count(grid, 0));

        // No keyword: all goods, page 2 at the end of the grid, page 1 again on pull.
        editText.setText("");
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(count(grid, 10));
        idle();
        // An empty keyword lists everything. The first page holds 10 goods, and reaching the end
        // loads a second page of 4, so the count goes from 10 to 14.
        scrollToEnd(grid);
        waitFor(count(grid, 14));
        // Scrolls back to item 0 so the pull starts at the top of the grid.
        grid.setSelection(0);
        idle();
        pullAgainAfterFailure(ptr, "SEARCH_MOE", "com.gartenex.search.moe.fail.refresh", "com.gartenex.search.moe.ok.refresh");
        // The refresh replaces both pages with page 1 alone, so the grid holds 10 items rather
        // than 14.
        waitFor(count(grid, 10));

        // The item at position 1 is the good with id g2, which the detail screen receives as its
        // id extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = nextStarted(search);
        assertEquals(MoeDetailFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("g2", intent.getStringExtra("id"));
    }
}
