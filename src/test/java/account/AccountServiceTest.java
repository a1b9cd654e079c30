/*
 * Tests AccountService's login, register and code calls against the test server. One test checks
 * that a third-party login keeps the given nickname and photo after its cached token is replaced.
 * Another checks that every call reports a failure through its callback when it cannot be sent. A
 * third checks that a token refused on every retry ends in a failure. outcome reduces any call to
 * "ok" or "failed", and auth adapts the callbacks that answer with a flag to a plain one, so one
 * helper serves every call.
 */
package account;

import static org.junit.Assert.assertEquals;

import com.galvovex.sbxiangxinews.AppTest;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.memberCenter.beans.Account;

import java.util.HashMap;

import org.junit.Test;

import cache.CacheManager;
import callback.AuthResultCallback;
import callback.ResultCallback;
import server.NewsServer;
import share.ServerConfig;

public class AccountServiceTest extends AppTest {

    @Test
    public void aThirdPartyLoginResentWithANewTokenKeepsTheNicknameAndPhotoAsGiven() {
        // A cached token the server did not issue, so the login has to get a new token and resend.
        // The nickname and photo, with their spaces and Chinese text, must survive that resend
        // unchanged.
        CacheManager.getInstance(ReaderApplication.applicationContext).put("app_token", "stale");
        HashMap<String, String> params = new HashMap<>();
        params.put("code", "qq-7");
        params.put("uType", "2");
        params.put("nickName", "读者 甲");
        params.put("faceUrl", "https://static.example/a b.png");
        // The one-slot array lets the anonymous callback hand its result to the test thread, and
        // waitFor returns once the slot is filled.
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

    /** What a login call ends with: "ok", or "failed" once its failure reaches the callback. */
    private static String outcome(java.util.function.Consumer<ResultCallback<String>> call) {
        String[] heard = new String[1];
        call.accept(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                heard[0] = "ok";
            }

            @Override
            public void onFailure(String error) {
                heard[0] = "failed";
            }
        });
        waitFor(() -> heard[0] != null);
        return heard[0];
    }

    /**
     * Third-party login parameters. withFaceUrl adds an empty faceUrl, so the callers cover both a
     * missing key and an empty value.
     */
    private static HashMap<String, String> thirdParty(boolean withFaceUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", "qq-8");
        params.put("uType", "2");
        params.put("nickName", "读者 乙");
        if (withFaceUrl) {
            params.put("faceUrl", "");
        }
        return params;
    }

    @Test
    public void anAccountCallThatCannotBeSentTellsTheCaller() {
        AccountService service = AccountService.getInstance();
        assertEquals("failed", outcome(c -> service.loginByOther(thirdParty(false), c)));
        assertEquals("failed", outcome(c -> service.loginByOtherNew(thirdParty(false), c)));
        // no app token yet, and no server to give one
        CacheManager.getInstance(ReaderApplication.applicationContext).remove("app_token");
        // Port 1 on the loopback host refuses connections, so no token can be fetched, and every
        // call below must reach onFailure rather than wait forever.
        ServerConfig.getInstance().setHostUrl("http://127.0.0.1:1");
        assertEquals("failed", outcome(c -> service.loginByOther(thirdParty(true), c)));
        assertEquals("failed", outcome(c -> service.loginByOtherNew(thirdParty(true), c)));
        HashMap<String, String> login = new HashMap<>();
        login.put("mobile", "13800000001");
        login.put("password", "123456");
        assertEquals("failed", outcome(c -> service.login(login, c)));
        // The calls that answer with a flag are wrapped by auth, so outcome can read them the same
        // way.
        assertEquals("failed", outcome(c -> service.register(login, auth(c))));
        assertEquals("failed", outcome(c -> service.sendVerifyCode(login, auth(c))));
        assertEquals("failed", outcome(c -> service.sendEncryptedVerifyCode(login, auth(c))));
        assertEquals("failed", outcome(c -> service.resetPassword(login, auth(c))));
    }

    /** The account calls that answer with a flag, heard as a plain callback. */
    private static AuthResultCallback<String> auth(ResultCallback<String> c) {
        return new AuthResultCallback<String>() {
            @Override
            public void onSuccess(boolean ok, String result) {
                c.onSuccess(result);
            }

            @Override
            public void onFailure(boolean ok, String result) {
                c.onFailure(result);
            }
        };
    }

    @Test
    public void aTokenRefusedOnEveryRetryEndsInAFailure() {
        // A reply in the server's error shape whose msg is the token-invalid marker, so every
        // attempt on these paths counts as a refused token.
        String refused = "{\"success\":false,\"msg\":\"" + NewsServer.TOKEN_INVALID + "\"}";
        for (String path : new String[]{"/api/loginDy", "/api/loginByOtherDy", "/api/loginByOtherNewDy", "/api/registerDy"}) {
            server.signed(path, req -> refused);
        }
        AccountService service = AccountService.getInstance();
        HashMap<String, String> login = new HashMap<>();
        login.put("mobile", "13800000001");
        login.put("password", "123456");
        assertEquals("failed", outcome(c -> service.login(login, c)));
        // retryCount is reset between calls so that each call starts its retries afresh. Without
        // the reset, a call could fail on a count the previous call had already used up.
        service.retryCount = 0;
        assertEquals("failed", outcome(c -> service.loginByOther(thirdParty(true), c)));
        service.retryCount = 0;
        assertEquals("failed", outcome(c -> service.loginByOtherNew(thirdParty(true), c)));
        service.retryCount = 0;
        assertEquals("failed", outcome(c -> service.register(login, auth(c))));
    }
}
