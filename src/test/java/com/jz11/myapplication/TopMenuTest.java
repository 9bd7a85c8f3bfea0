/*
 * Clicking the right text of MainActivity's top bar opens a popup menu. The test idles the main
 * looper so the popup is shown, and takes it from the application's shadow as the latest popup. It
 * then checks the menu's two rows in order: each row's text, and its icon by the drawable resource
 * its background was made from.
 */
package com.jz11.myapplication;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jz11.client.R;
import com.jz11.myapplication.view.CommonTopBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopMenuTest extends AppTest {

    @Test
    public void moreOpensPopupWithScanAndFeedback() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTopBar topBar = activity.findViewById(R.id.id_main_activity_topbar);
        topBar.rightText.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView rows = popup.getContentView().findViewById(R.id.popList);
        String[] texts = {"扫一扫", "意见反馈"};
        int[] icons = {R.drawable.top_menu_msg_sao, R.drawable.top_menu_msg_feedback};
        for (int i = 0; i < texts.length; i++) {
            // Rows are read by position, so the order of the menu items is part of what is
            // checked.
            TextView text = rows.getChildAt(i).findViewById(R.id.id_iv_menuitem_text);
            ImageView icon = rows.getChildAt(i).findViewById(R.id.id_iv_menuitem_icon);
            assertEquals(texts[i], text.getText().toString());
            assertEquals(icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
        }
    }
}
