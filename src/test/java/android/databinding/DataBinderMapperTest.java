package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import dev.env.backupmaster.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {

    @Test
    public void everyMappedLayoutInflatesToItsBindingWithAllViewsBound() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> checked = new ArrayList<>();
        for (Field layout : R.layout.class.getFields()) {
            int id = layout.getInt(null);
            String tag = "layout/" + layout.getName() + "_0";
            // activity_main holds the home page fragment, which needs a FragmentActivity and the
            // system data: HomeScreenTest binds it through MainActivity.
            if (new DataBinderMapper().getLayoutId(tag) != id || layout.getName().equals("activity_main")) {
                continue;
            }
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, id, new FrameLayout(activity), false);
            assertEquals(tag, camel(layout.getName()) + "Binding", binding.getClass().getSimpleName());
            assertBound(binding);
            checked.add(layout.getName());
        }
        assertEquals(38, checked.size());
    }

    private static void assertBound(ViewDataBinding binding) throws IllegalAccessException {
        for (Field field : binding.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.getName().startsWith("__")) {
                continue;
            }
            Object value = field.get(binding);
            assertNotNull(binding.getClass().getSimpleName() + "." + field.getName(), value);
            if (value instanceof ViewDataBinding) {
                assertBound((ViewDataBinding) value);
            } else {
                assertTrue(field.getName(), value instanceof View);
            }
        }
    }

    private static String camel(String name) {
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("_")) {
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }
}
