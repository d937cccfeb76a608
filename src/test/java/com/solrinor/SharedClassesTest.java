/*
 * Robolectric tests for the shared classes. One test parses a sample login reply both with
 * fastjson directly and with JsonParse, and checks fields either way. The other builds
 * ChangePassActivity and checks that the inherited title bar has a title view and a visible back
 * button that finishes the screen.
 */
package com.solrinor;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solrinor.activity.mine.ChangePassActivity;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.utils.JsonParse;
import com.vordon.cam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The shared classes every screen stands on: reply beans, parsers and the activity base. */
@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest {

    /**
     * A login reply with two devices that differ in status, init and lock, plus nested server and
     * user objects. Some flags are JSON strings ("0") and others are numbers (status, init,
     * linkPort).
     */
    static final String LOGIN_REPLY = "{\"status\":\"OK\",\"showIndex\":\"0\",\"showGateway\":\"1\","
            + "\"serverBean\":{\"linkIP\":\"127.0.0.1\",\"linkPort\":18090},"
            + "\"result\":[{\"sid\":\"CAM1\",\"name\":\"Hall\",\"status\":1,\"init\":1,\"lock\":\"0\"},"
            + "{\"sid\":\"CAM2\",\"name\":\"Yard\",\"status\":0,\"init\":0,\"lock\":\"1\"}],"
            + "\"userBean\":{\"uid\":\"alice\",\"token\":\"T0\",\"question\":[{\"question\":\"2\"},{\"question\":\"9\"}],"
            + "\"relWeixin\":\"0\",\"mode\":\"1\",\"mail\":\"a@b.c\",\"showSecureEmail\":\"1\"}}";

    @Test
    public void loginReplyParsesWithBothParsers() {
        SolrinorJsonBean bean = JSON.parseObject(LOGIN_REPLY, SolrinorJsonBean.class);
        assertEquals("OK", bean.getStatus());
        assertEquals("0", bean.getShowIndex());
        assertEquals(2, bean.getResult().size());
        assertEquals("Yard", bean.getResult().get(1).getName());
        // init is a JSON number, so this checks that it maps onto the int getter.
        assertEquals(0, bean.getResult().get(1).getInit());
        assertEquals("T0", bean.getUserBean().getToken());
        assertEquals("9", bean.getUserBean().getQuestion().get(1).getQuestion());
        assertEquals(18090, bean.getServerBean().getLinkPort());

        // The second parser gets fewer checks. The device at index 0 is read after any reordering
        // the parser does.
        SolrinorJsonBean parsed = JsonParse.parseObject(LOGIN_REPLY);
        assertEquals("OK", parsed.getStatus());
        // JsonParse sorts the devices by status, online first.
        assertEquals("CAM1", parsed.getResult().get(0).getSid());
        assertEquals("alice", parsed.getUserBean().getUid());
        assertEquals(2, parsed.getUserBean().getQuestion().size());
    }

    @Test
    public void baseActivityBindsTitleBarAndBackFinishes() {
        // setup() runs create, start and resume, so the views the base activity binds exist before
        // the lookups below.
        ChangePassActivity activity = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.tvTitle);
        ImageButton back = (ImageButton) activity.findViewById(R.id.imgbtnBack);
        assertNotNull(title);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // isFinishing turns true once the back button's click has called finish().
        assertTrue(activity.isFinishing());
    }
}
