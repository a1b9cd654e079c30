package account;

import static org.junit.Assert.assertEquals;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;

import java.util.HashMap;

import org.junit.Test;

import cache.CacheManager;
import callback.ResultCallback;

public class AccountServiceTest extends AppTest {

    @Test
    public void aThirdPartyLoginResentWithANewTokenKeepsTheNicknameAndPhotoAsGiven() {
        CacheManager.getInstance(ReaderApplication.applicationContext).put("app_token", "stale");
        HashMap<String, String> params = new HashMap<>();
        params.put("code", "qq-7");
        params.put("uType", "2");
        params.put("nickName", "读者 甲");
        params.put("faceUrl", "https://static.example/a b.png");
        String[] heard = new String[1];
        AccountService.getInstance().loginByOther(params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                heard[0] = result;
            }
        });
        waitFor(() -> heard[0] != null);

        Account account = Account.objectFromData(heard[0]);
        assertEquals("读者 甲", account.nickName);
        assertEquals("https://static.example/a b.png", account.faceUrl);
    }
}
