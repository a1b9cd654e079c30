// Stand-in for ShareSDK's answer to a question about a platform (see ShareSDK).
package cn.sharesdk.framework;

public interface ShareSDKCallback<T> {
    void onCallback(T result);
}
