package account;

/** Paths of the account endpoints, relative to the server. */
public class ApiEndpoints {
    private static final ApiEndpoints instance = new ApiEndpoints();

    public static ApiEndpoints getInstance() {
        return instance;
    }

    public String getLoginUrl() {
        return "api/loginDy";
    }

    public String getRegisterUrl() {
        return "api/registerDy";
    }

    public String getForgetPasswordUrl() {
        return "api/forgetPasswordDy";
    }

    public String getSendSmsUrl() {
        return "api/sendSMSVerifyCode";
    }

    public String getLoginByOtherUrl() {
        return "api/loginByOtherDy";
    }

    public String getLoginByOtherNewUrl() {
        return "api/loginByOtherNewDy";
    }
}
