/*
 * Checks the chat list adapter's two row layouts built from JSON entities. msgType true gives a
 * left row of view type 0 that shows the text, only the links that are set, and the image; msgType
 * false gives a right row of view type 1 that shows the name and hides empty text. Tapping a link
 * calls the matching listener method with the link's view.
 */
package com.bravavik.android.view.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravavik.android.R;
import com.bravavik.android.view.bean.ChatMsgEntity;
import com.bravavik.android.view.video.utils.FoxGsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMsgViewAdapterTest {

    /**
     * The entity is parsed by the SDK's Gson helper, so the JSON keys must match the bean's field
     * names.
     */
    private static ChatMsgEntity entity(String json) {
        return FoxGsonUtil.GsonToBean(json, ChatMsgEntity.class);
    }

    @Test
    public void leftRowsShowTheirLinksAndImageRightRowsAreText() {
        List<String> clicks = new ArrayList<>();
        ChatMsgViewAdapter adapter = new ChatMsgViewAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                entity("{\"msgType\":true,\"name\":\"bot\",\"text\":\"hi\",\"link2\":\"more\",\"imageUrl\":\"//127.0.0.1/q.png\"}"),
                entity("{\"msgType\":false,\"name\":\"me\",\"text\":\"\"}")));
        // Each callback records its number, and callback 2 also records the text of the view it
        // received, which proves that link02 was shown with "more".
        adapter.setOnMessageLinkClickListener(new ChatMsgViewAdapter.MessageLinkClickListener() {
            public void onClick01(View view) { clicks.add("1"); }
            public void onClick02(View view) { clicks.add("2 " + ((TextView) view).getText()); }
            public void onClick03(View view) { clicks.add("3"); }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View left = adapter.getView(0, null, parent);
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals("hi", ((TextView) left.findViewById(R.id.tv_chatcontent)).getText().toString());
        // link01 is absent from the JSON and stays gone, while link02 is set and is shown.
        assertEquals(View.GONE, left.findViewById(R.id.tv_chatcontent_link01).getVisibility());
        assertEquals(View.VISIBLE, left.findViewById(R.id.tv_chatcontent_link02).getVisibility());
        // Because imageUrl is set, the image view is shown on the left row.
        assertEquals(View.VISIBLE, left.findViewById(R.id.iv_chatcontent).getVisibility());
        left.findViewById(R.id.tv_chatcontent_link02).performClick();
        assertEquals("[2 more]", clicks.toString());

        // getView is called with a null convertView, so the right row is inflated afresh rather
        // than recycled from the left row.
        View right = adapter.getView(1, null, parent);
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals("me", ((TextView) right.findViewById(R.id.tv_username)).getText().toString());
        // The right row's text is empty, so its content view is hidden.
        assertEquals(View.GONE, right.findViewById(R.id.tv_chatcontent).getVisibility());
    }
}
