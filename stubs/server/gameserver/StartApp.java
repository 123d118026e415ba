// The README's start command: runs the app under Robolectric against the game-server stand-in.
package gameserver;

import com.example.littleGame.MainActivity;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        server.settle();
        Thread.sleep(3000);
        app.pause();
        server.settle();
        for (String[] request : server.requests) {
            System.out.println("request " + request[0] + " " + request[1]);
        }
        System.out.println("game list: " + DataManager.getInstance().getGameList());
        System.out.println("recharge list: " + PersistenceData.getInstance().getPreferences().getString("recharge_list", null));
        System.out.println("login reply: " + DataManager.getInstance().getAndroidLoginData());
        server.web.shutdown();
    }
}
