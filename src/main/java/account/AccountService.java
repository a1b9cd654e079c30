/*
 * Starts each account request (password reset, verification codes, third-party login, mobile login
 * and registration) by wrapping the caller's parameter map and callback in a task object and
 * handing it to RequestManager.fetchAppToken. The task's onSuccess later signs and sends the
 * request, and its paired Retrofit callback decrypts the reply. On an invalid-token reply that
 * callback calls back into this service with the same map, so one map is shared and mutated across
 * attempts. The single instance also holds the local cache, whose app_token and login entries the
 * callbacks remove or write, and the retryCount that caps those retries.
 */
package account;

import api.ApiFactory;
import api.ApiService;
import app.net.RequestManager;
import cache.CacheManager;
import callback.AuthResultCallback;
import callback.ResultCallback;
import callback.SingletonLock;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;
import crypto.SignUtils;

import java.security.GeneralSecurityException;
import java.util.HashMap;

public class AccountService {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AccountService instance;
    /**
     * Static, and replaced by every task right before it sends, so all operations share whichever
     * proxy was created last.
     */
    static ApiService api;
    /**
     * Shared by all operations: each invalid-token retry in the callbacks adds one, and the
     * callbacks that check it stop retrying once it reaches 3.
     */
    public int retryCount = 0;
    public CacheManager localStore;

    private AccountService() {
        localStore = CacheManager.getInstance(ReaderApplication.applicationContext);
        api = ApiFactory.create(ApiService.class);
    }

    public static AccountService getInstance() {
        if (instance == null) {
            synchronized (SingletonLock.class) {
                if (instance == null) {
                    instance = new AccountService();
                }
            }
        }
        return instance;
    }

    public void resetPassword(HashMap<String, String> paramsMaps, final AuthResultCallback callback) {
        RequestManager.getInstance().fetchAppToken(new ResetPasswordTask(this, callback, paramsMaps));
        // This onStart fires after the token fetch is requested, and ResetPasswordTask calls
        // onStart again when it builds the request.
        if (null != callback) {
            callback.onStart();
        }
    }

    public void sendVerifyCode(HashMap<String, String> paramsMaps, final AuthResultCallback callback) {
        RequestManager.getInstance().fetchAppToken(new SendCodeTask(this, callback, paramsMaps));
    }

    public void sendEncryptedVerifyCode(HashMap<String, String> paramsMaps, final AuthResultCallback callback) {
        // The mobile in the caller's own map is replaced by its ciphertext only when it is
        // non-empty and accepted by isMobile. If encryption throws, the plain value stays and the
        // request still goes out.
        String mobile = paramsMaps.get("mobile");
        if (!StringUtils.isEmpty(mobile) && StringUtils.isMobile(mobile)) {
            try {
                mobile = SignUtils.encrypt("CIPHER_KEY_PLACEHOLDER", mobile);
                paramsMaps.put("mobile", mobile);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        RequestManager.getInstance().fetchAppToken(new SendEncryptedCodeTask(this, callback, paramsMaps));
    }

    public void loginByOther(HashMap<String, String> paramsMaps, final ResultCallback callback) {
        RequestManager.getInstance().fetchAppToken(new LoginByOtherTask(this, callback, paramsMaps));
    }

    public void loginByOtherNew(HashMap<String, String> paramsMaps, final ResultCallback callback) {
        RequestManager.getInstance().fetchAppToken(new LoginByOtherNewTask(this, callback, paramsMaps));
    }

    public void login(HashMap<String, String> paramsMaps, final ResultCallback callback) {
        String mobile = paramsMaps.get("mobile");
        if (!StringUtils.isEmpty(mobile) && StringUtils.isMobile(mobile)) {
            try {
                mobile = SignUtils.encrypt("CIPHER_KEY_PLACEHOLDER", mobile);
                paramsMaps.put("mobile", mobile);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        RequestManager.getInstance().fetchAppToken(new LoginTask(this, callback, paramsMaps));
    }

    public void register(HashMap<String, String> paramsMaps, final AuthResultCallback callback) {
        String mobile = paramsMaps.get("mobile");
        if (!StringUtils.isEmpty(mobile) && StringUtils.isMobile(mobile)) {
            try {
                mobile = SignUtils.encrypt("CIPHER_KEY_PLACEHOLDER", mobile);
                paramsMaps.put("mobile", mobile);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        RequestManager.getInstance().fetchAppToken(new RegisterTask(this, callback, paramsMaps));
    }
}
