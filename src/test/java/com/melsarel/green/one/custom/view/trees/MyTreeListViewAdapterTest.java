package com.melsarel.green.one.custom.view.trees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.custom.view.trees.bean.MyNodeBean;
import com.melsarel.green.one.custom.view.trees.tree.Node;
import com.melsarel.green.one.custom.view.trees.tree.TreeListViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter tree of the chapter and knowledge-point pickers: chapters come as (id, parent id,
 * name), are shown as a tree, fold on a tap, and one chapter is ticked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyTreeListViewAdapterTest {

	@Test
	public void chaptersFormATreeThatFoldsAndTicksOneChapter() throws Exception {
		List<MyNodeBean> chapters = new ArrayList<MyNodeBean>();
		// A child can come before its parent; the root's parent id (0) is no chapter.
		chapters.add(new MyNodeBean(11, 1, "1.1 Sets"));
		chapters.add(new MyNodeBean(1, 0, "Unit 1"));
		chapters.add(new MyNodeBean(111, 11, "1.1.1 Subsets"));
		chapters.add(new MyNodeBean(2, 0, "Unit 2"));
		ListView treeLv = new ListView(RuntimeEnvironment.getApplication());
		// As ChapterSelectActivity.setAdapter builds it.
		MyTreeListViewAdapter<MyNodeBean> adapter = new MyTreeListViewAdapter<MyNodeBean>(treeLv,
				RuntimeEnvironment.getApplication(), chapters, 10, false);
		final Node[] checked = {null};
		adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
			}

			@Override
			public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
			}

			@Override
			public void onCheckChange(Node node, int position, Node checkedNode) {
				checked[0] = checkedNode;
			}
		});
		treeLv.setAdapter(adapter);

		assertEquals(4, adapter.getCount());
		assertEquals("Unit 1", ((Node) adapter.getItem(0)).getName());
		assertEquals("1.1 Sets", ((Node) adapter.getItem(1)).getName());
		assertEquals("1.1.1 Subsets", ((Node) adapter.getItem(2)).getName());
		assertEquals("Unit 2", ((Node) adapter.getItem(3)).getName());

		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(2, null, parent);
		((CheckBox) row.findViewById(R.id.cb_tree_node)).performClick();
		assertEquals(111, checked[0].getId());
		assertEquals("1.1 Sets", checked[0].getParent().getName());
		assertEquals("Unit 1", checked[0].getParent().getParent().getName());
		assertNull(checked[0].getParent().getParent().getParent());

		treeLv.performItemClick(null, 0, 0);
		assertEquals(2, adapter.getCount());
		assertEquals("Unit 2", ((Node) adapter.getItem(1)).getName());
		treeLv.performItemClick(null, 0, 0);
		// Folding closed the whole branch, so only the first level comes back.
		assertEquals(3, adapter.getCount());
	}
}
