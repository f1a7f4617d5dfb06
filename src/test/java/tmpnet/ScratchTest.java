package tmpnet;

import android.app.Application;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.downloader.download.DownloadInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.HttpHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.util.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchTest {
    @Test
    public void litepal() throws Exception {
        UserModel u = new UserModel(); u.setThirdId("u1"); u.setUserName("a"); u.setLoginTime("1");
        assertTrue(u.save());
        UserModel v = new UserModel(); v.setThirdId("u2"); v.setLoginTime("2"); v.save();
        UserModel w = new UserModel(); w.setUserName("b"); w.updateAll("thirdId = ? ", "u1");
        List<UserModel> l = DataSupport.order("loginTime desc").find(UserModel.class);
        System.out.println("RESULT " + l.size() + " " + l.get(0).getThirdId() + " " + l.get(1).getUserName());
        DataSupport.deleteAll(UserModel.class, "thirdId = ?", "u2");
        System.out.println("RESULT " + DataSupport.findAll(UserModel.class).size() + " " + DataSupport.where("thirdId = ? ", "u1").find(UserModel.class).size());
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
        DownloadInfo d = new DownloadInfo(); d.setState(HttpHandler.State.LOADING); db.saveBindingId(d);
        d.setState(HttpHandler.State.SUCCESS); db.saveOrUpdate(d);
        System.out.println("RESULT " + db.findAll(DownloadInfo.class).size() + " " + db.findAll(DownloadInfo.class).get(0).getState() + " id " + d.getId());
    }
}
