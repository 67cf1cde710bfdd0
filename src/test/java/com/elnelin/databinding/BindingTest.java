/*
 * Tests the view-binding classes of the four widget layouts: each one inflates and exposes its
 * views as fields carrying the layout's ids, and bind rejects a view tree that lacks a required
 * view.
 */
package com.elnelin.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Test
  public void eachLayoutInflatesAndBinds() {
    LayoutInflater inflater = LayoutInflater.from(app);
    FrameLayout parent = new FrameLayout(app);
    // Inflating with attachToParent true adds the root to parent; for this layout, that root is
    // the wLinearLayout view itself.
    AndroidWidgetBinding single = AndroidWidgetBinding.inflate(inflater, parent, true);
    assertSame(single.getRoot(), parent.getChildAt(0));
    assertSame(single.wLinearLayout, single.getRoot());
    assertEquals(R.id.wPair, AndroidWidgetSecondBinding.inflate(inflater).wPair.getId());
    assertEquals(R.id.wTable, AndroidWidgetThirdBinding.inflate(inflater).wTable.getId());
    assertEquals(R.id.wChart5, AndroidWidgetMultiBinding.inflate(inflater).wChart5.getId());
  }

  @Test
  public void bindNamesTheFirstMissingView() {
    try {
      // An empty LinearLayout has no children, so bind fails on the first required id it looks up,
      // which for this layout is wChange.
      AndroidWidgetMultiBinding.bind(new LinearLayout(app));
      fail();
    } catch (NullPointerException e) {
      assertEquals("Missing required view with ID: com.elnelin:id/wChange", e.getMessage());
    }
  }
}
