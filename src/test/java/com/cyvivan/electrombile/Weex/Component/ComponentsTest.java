package com.cyvivan.electrombile.Weex.Component;

import android.widget.EditText;
import com.prirebex.aipc.Bridge;
import com.taobao.weex.*;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.lang.reflect.Field;
import java.util.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    static WXComponent create(String type, Map<String, Object> attrs) {
        WXSDKInstance i = Bridge.instanceOf(Bridge.page("http://localhost/p/a.js").get());
        return WXComponentFactory.newInstance(i, new WXDomObject(type, attrs), null);
    }

    @Test
    public void imagePlaceholderFirst() {
        List<String> seen = new ArrayList<>();
        WXSDKEngine.initialize(RuntimeEnvironment.getApplication(), new InitConfig.Builder()
                .setImgAdapter((url, view, quality, s) -> seen.add(url + "|" + s.placeHolder)).build());
        create("image", Collections.singletonMap("placeHolder", "ph.png")).updateProperties(Collections.singletonMap("src", "b.png"));
        assertEquals(Arrays.asList("|http://localhost/p/ph.png", "http://localhost/p/b.png|null"), seen);
    }

    @Test
    public void inputResetClears() throws Exception {
        WXComponent c = create("input", null);
        ((EditText) c.getHostView()).setText("abc");
        c.updateProperties(Collections.singletonMap("reset", "1"));
        assertEquals("", ((EditText) c.getHostView()).getText().toString());
        for (String name : new String[]{"mBeforeText", "mLastValue"}) {
            Field f = AbstractEditComponent.class.getDeclaredField(name);
            f.setAccessible(true);
            assertEquals(name, "", f.get(c));
        }
    }
}
