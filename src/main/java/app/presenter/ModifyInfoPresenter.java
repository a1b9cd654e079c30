/*
 * Sends profile changes through ModifyInfoApi and hands the reply back to the view. onStart shows
 * the loading state. modifyLoginInfo logs the params when they are not null and starts the call
 * with this presenter as its callback. onSuccess and onFail both hide loading and pass their
 * string to view.modifyInfo, so the view gets a success reply and an error message through the
 * same method.
 */
package app.presenter;

import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import account.ModifyInfoApi;

import views.ModifyInfoView;
import callback.ResultCallback;
import logging.Logger;

import java.util.HashMap;

public class ModifyInfoPresenter implements BasePresenter, ResultCallback<String> {

    private ModifyInfoView view;

    public ModifyInfoPresenter(ModifyInfoView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        view.showLoading();
    }

    @Override
    public void refresh() {

    }

    public void modifyLoginInfo(HashMap params) {
        if (params != null) {
            Logger.info("modifyLoginInfo", "" + params.toString());
        }
        ModifyInfoApi.getInstance().modifyInfo(params,this);
    }


    @Override
    public void onFail(String errorMsg) {
        view.hideLoading();
        view.modifyInfo(errorMsg);

    }

    @Override
    public void onSuccess(String result) {
        view.hideLoading();
        view.modifyInfo(result);
    }

}
