/*
 * Host stand-in for the device's launcher: starts the app in Robolectric the way Android starts it
 * (HostApp: BaseApp with the server setting pointing at the in-process stand-in backend), launches
 * WelcomeActivity, follows its countdown into MainActivity, prints what the home screen shows and
 * writes a PNG of it to target/home.png. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pelbeto.maifutong.MainActivity;
import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.WelcomeActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + HostApp.backend().url());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Robolectric only records the intent WelcomeActivity passes to startActivity and starts
        // nothing, unlike Android, so MainActivity is built here from that recorded intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View root = main.getWindow().getDecorView();
        int[] lists = {R.id.ll_package_list, R.id.home_type_rec, R.id.home_hot_cake_rec, R.id.home_like_list};
        // the lists' data, then the pictures Glide loads on its own threads
        for (int i = 0, settled = 0; i < 750 && settled < 75; i++, settled += filled(main, lists) ? 1 : 0) {
            // Unlike a device, the main looper's clock moves only when idled here; the loop ends
            // after 75 polls found all four lists filled (not necessarily in a row) or after 750
            // polls.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        TextView search = main.findViewById(R.id.et_search);
        System.out.println("search keyword: " + search.getText());
        String[] names = {"package cards", "categories", "daily picks", "guess you like"};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView list = main.findViewById(lists[i]);
            System.out.println(names[i] + ": " + list.getAdapter().getItemCount() + " " + texts(list, new ArrayList<>()));
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/home.png");
    }

    private static boolean filled(MainActivity main, int[] lists) {
        for (int id : lists) {
            RecyclerView list = main.findViewById(id);
            if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
                return false;
            }
        }
        return true;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
