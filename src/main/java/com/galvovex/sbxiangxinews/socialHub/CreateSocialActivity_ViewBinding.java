/*
 * Binds the views of the create-circle screen to the fields of a CreateSocialActivity and routes
 * taps on six of them to its onViewClicked. The constructor looks up each view by ID in source,
 * casts it and stores it in the target. Each clickable view is also kept in a field of this class.
 * unbind later clears the target's fields and detaches those listeners, and it can run only once
 * per binding.
 */
package com.galvovex.sbxiangxinews.socialHub;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvovex.sbxiangxinews.R;

public class CreateSocialActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; it becomes null once unbind has run, and that null is how a second
     * unbind is detected.
     */
    private CreateSocialActivity target;
    /**
     * These clickable views are kept only so that unbind can remove their listeners.
     */
    private View viewBaoliaoSave;
    private View viewUpload11;
    private View viewUpload11DeleteIcon;
    private View viewUpload21;
    private View viewUpload21DeleteIcon;
    private View viewPrivacyTv;

    /**
     * Every lookup is required: Utils throws when an ID is missing from source or the view has the
     * wrong type, and the message names the field. A layout that drops one of these IDs therefore
     * fails here rather than later.
     */
    public CreateSocialActivity_ViewBinding(CreateSocialActivity target, View source) {
        this.target = target;

        View view;
        target.img_left_navagation_back = Utils.findRequiredViewAsType(source, R.id.img_left_navagation_back, "field 'img_left_navagation_back'", ImageView.class);
        // The lookup and the cast are done in two steps so the uncast view can be stored in
        // viewBaoliaoSave and also given the listener.
        view = Utils.findRequiredView(source, R.id.baoliao_save, "field 'baoliao_save' and method 'onViewClicked'");
        target.baoliao_save = Utils.castView(view, R.id.baoliao_save, "field 'baoliao_save'", TextView.class);
        viewBaoliaoSave = view;
        // The debouncing listener ignores a tap that arrives while an earlier one is still being
        // handled. All six clickable views call the same onViewClicked, which tells them apart by
        // the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.edit_name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'edit_name'", EditText.class);
        target.hint_name_count = Utils.findRequiredViewAsType(source, R.id.hint_name_count, "field 'hint_name_count'", TextView.class);
        target.edit_des = Utils.findRequiredViewAsType(source, R.id.edit_des, "field 'edit_des'", EditText.class);
        target.hint_des_count = Utils.findRequiredViewAsType(source, R.id.hint_des_count, "field 'hint_des_count'", TextView.class);
        // The two upload views and their two delete icons follow the same pattern, and each delete
        // icon is bound as a view of its own.
        view = Utils.findRequiredView(source, R.id.upload_11, "field 'upload_11' and method 'onViewClicked'");
        target.upload_11 = Utils.castView(view, R.id.upload_11, "field 'upload_11'", ImageView.class);
        viewUpload11 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.upload11_delete_icon, "field 'upload11_delete_icon' and method 'onViewClicked'");
        target.upload11_delete_icon = Utils.castView(view, R.id.upload11_delete_icon, "field 'upload11_delete_icon'", ImageView.class);
        viewUpload11DeleteIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.upload_21, "field 'upload_21' and method 'onViewClicked'");
        target.upload_21 = Utils.castView(view, R.id.upload_21, "field 'upload_21'", ImageView.class);
        viewUpload21 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.upload21_delete_icon, "field 'upload21_delete_icon' and method 'onViewClicked'");
        target.upload21_delete_icon = Utils.castView(view, R.id.upload21_delete_icon, "field 'upload21_delete_icon'", ImageView.class);
        viewUpload21DeleteIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_tv, "field 'privacy_tv' and method 'onViewClicked'");
        target.privacy_tv = Utils.castView(view, R.id.privacy_tv, "field 'privacy_tv'", TextView.class);
        viewPrivacyTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The field cb_agreement is bound to the layout ID checkbox; the two names differ, so a
        // search for one will not find the other.
        target.cb_agreement = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'cb_agreement'", AppCompatCheckBox.class);
        target.social_name_hint = Utils.findRequiredViewAsType(source, R.id.social_name_hint, "field 'social_name_hint'", TextView.class);
        target.social_abs_hint = Utils.findRequiredViewAsType(source, R.id.social_abs_hint, "field 'social_abs_hint'", TextView.class);
        target.social_header_hint = Utils.findRequiredViewAsType(source, R.id.social_header_hint, "field 'social_header_hint'", TextView.class);
        target.social_bg_hint = Utils.findRequiredViewAsType(source, R.id.social_bg_hint, "field 'social_bg_hint'", TextView.class);
        // The four icon views get no listener, so this class keeps no field for them.
        target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icon1'", ImageView.class);
        target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageView.class);
        target.icon3 = Utils.findRequiredViewAsType(source, R.id.icon3, "field 'icon3'", ImageView.class);
        target.icon4 = Utils.findRequiredViewAsType(source, R.id.icon4, "field 'icon4'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared first, so a second call hits
        // the null check and throws instead of clearing the fields twice.
        CreateSocialActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img_left_navagation_back = null;
        target.baoliao_save = null;
        target.edit_name = null;
        target.hint_name_count = null;
        target.edit_des = null;
        target.hint_des_count = null;
        target.upload_11 = null;
        target.upload11_delete_icon = null;
        target.upload_21 = null;
        target.upload21_delete_icon = null;
        target.privacy_tv = null;
        target.cb_agreement = null;
        target.social_name_hint = null;
        target.social_abs_hint = null;
        target.social_header_hint = null;
        target.social_bg_hint = null;
        target.icon1 = null;
        target.icon2 = null;
        target.icon3 = null;
        target.icon4 = null;

        // Each listener captures the target, so removing the listeners stops the views from
        // keeping the activity reachable.
        viewBaoliaoSave.setOnClickListener(null);
        viewBaoliaoSave = null;
        viewUpload11.setOnClickListener(null);
        viewUpload11 = null;
        viewUpload11DeleteIcon.setOnClickListener(null);
        viewUpload11DeleteIcon = null;
        viewUpload21.setOnClickListener(null);
        viewUpload21 = null;
        viewUpload21DeleteIcon.setOnClickListener(null);
        viewUpload21DeleteIcon = null;
        viewPrivacyTv.setOnClickListener(null);
        viewPrivacyTv = null;
    }
}
