/*
 * Handles callbacks from WeChat. Any request reopens the splash screen and closes this activity. A
 * shared link that returns to the app carries its data in the app-extend object's extInfo. If that
 * data is not a subscribe-message reply, it is parsed as JSON launch parameters: a running home
 * screen gets them on the event bus, and otherwise the splash screen gets them inside a Scene.
 * Subscribe replies post a sticky event when confirmed and show a toast otherwise.
 */
package com.galvovex.sbxiangxinews.wxapi;

import app.webview.EventMessages;

import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.ui.SplashActivity;
import com.mob.moblink.Scene;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import toast.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import logging.Logger;

public class WXEntryActivity extends WechatHandlerActivity  implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq baseReq) {
        // Every request is handled the same way regardless of its content; the log line still runs
        // after finish() because finish() does not end the method.
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
        Logger.info("WXEntryActivity", "baseReq : " + baseReq.toString());
    }

    //微信返回的响应
    @Override
    public void onResp(BaseResp baseResp) {
        Logger.info("WXEntryActivity", "baseResp:" + baseResp.toString());
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {

    }

    //微信点击分享链接跳转过来app后，app获取分享数据
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Only app-extend media objects carry the extInfo string handled here; other message types
        // are ignored.
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null && wxMediaMessage.mediaObject instanceof WXAppExtendObject) {
            WXAppExtendObject extendObject = (WXAppExtendObject) wxMediaMessage.mediaObject;
            Logger.d("WXEntryActivity", "WXEntryActivity:" + extendObject.extInfo);
            if (!StringUtils.isEmpty(extendObject.extInfo)) {
                // The "?" is escaped because split takes a regex; for "x?action=confirm&openid=a"
                // the query part is "action=confirm&openid=a", and with no "?" the query stays
                // empty.
                String[] split = extendObject.extInfo.split("\\?");
                //扩展消息回调数据
                String resp = "";
                if (split.length > 1) {
                    resp = split[1];
                }

                String type = StringUtils.getUrlParam(resp,"wx_internal_resptype");

                // An empty or missing response type means ordinary launch data, and here the whole
                // extInfo, not just the query part, is parsed as JSON.
                if(StringUtils.isEmpty(type)||!type.equals("subscribemessage")){
                    String extInfo = extendObject.extInfo;
                    //判断应用是否已经启动
                    try {
                        boolean isExistsHome = ReaderApplication.getInstace().isExistsHome;
                        // Malformed JSON throws into the catch below, so nothing is launched and
                        // the error is only logged.
                        HashMap<String, Object> paramsbundle = JSON.parseObject(extInfo, new TypeReference<HashMap<String, Object>>(){});
                        //外部链接调用打开 APP 启动页 传递参数
                        if (isExistsHome){
                            // With the home screen already present, the parameters go to it
                            // directly instead of restarting the splash screen.
                            EventBus.getDefault().post(new EventMessages.WxLaunchEvent(paramsbundle));
                        }else {
                            Logger.info("WXEntryActivity","app没有打开，需要启动");
                            Intent intent = new Intent();
                            intent.setClass(this, SplashActivity.class);
                            Bundle bundle = new Bundle();
                            // The empty path means the Scene only carries the parameter map,
                            // stored in the bundle under "scene".
                            Scene scene = new Scene();
                            scene.path = "";
                            scene.params = paramsbundle;
                            bundle.putSerializable("scene", scene);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        Logger.info("WXEntryActivity","onShowMessageFromWXReq 异常："+e.getMessage());
                        e.printStackTrace();
                    }

                }else{
                    String action = StringUtils.getUrlParam(resp,"action");
                    // Only the exact value "confirm" counts as success; any other action is
                    // treated as a refusal.
                    if(action.equals("confirm")){ //订阅成功
                        String templateid = StringUtils.getUrlParam(resp,"template_id");
                        String openid = StringUtils.getUrlParam(resp,"openid");
                        String reserved = StringUtils.getUrlParam(resp,"reserved");
                        String scene = StringUtils.getUrlParam(resp,"scene");
                        // Sticky posting lets a subscriber that registers later still receive the
                        // last subscription result.
                        EventBus.getDefault().postSticky(new EventMessages.SubscribeMessageEvent(openid,templateid,reserved,scene));
                    }else{ //拒绝
                        ToastUtils.show("您拒绝了发送消息");
                    }
                }
            }
        }
    }
}
