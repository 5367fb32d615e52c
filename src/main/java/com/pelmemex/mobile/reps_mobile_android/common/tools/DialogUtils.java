/*
 * Builds the app's dialogs and returns them. Every builder except initCalendarDialog returns its
 * dialog unshown; initCalendarDialog shows its AlertDialog before filling the window. Several
 * builders inflate a layout into a Dialog styled R.style.dialog and copy each DialogEntity text
 * only when it is non-empty, so the layout's own text stays otherwise. Buttons are wired to the
 * entity's callbacks, and a CancelButtonClickListener holding the same dialog is used when no
 * cancel callback is given. The conversation dialog sends pin and remove actions to
 * RongCloudUtils, while the edit and calendar dialogs pass their text back through the nested
 * OnClickNameValue interface.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.listener.CancelButtonClickListener;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudUtils;

import io.rong.imkit.model.UIConversation;

import java.util.ArrayList;

/**
 * 对自定义的dialog进行封装
 *
 */
public class DialogUtils {

    private static Dialog mdialog;
    private static TextView tvPercent;

    /**
     * 初始化Dialog
     *
     * @param context
     * @param title
     * @param items
     * @param onClickListener
     * @return
     */
    public static Dialog initListViewDialog(Context context, String title, String[] items, DialogInterface.OnClickListener onClickListener) {
        // Uses the platform AlertDialog item list; for setItems the listener's which argument is
        // the index of the clicked item.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, onClickListener);
        Dialog dialog = builder.create();
        return dialog;
    }

    /**
     * 初始化Dialog
     *
     * @param context
     * @param titleRid
     * @param itemsRid
     * @param onClickListener
     * @return
     */
    public static Dialog initListViewDialog(Context context, int titleRid, int itemsRid,
                                            DialogInterface.OnClickListener onClickListener) {
        // Same as the string overload, but the title is a string resource and itemsRid names a
        // string-array resource.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleRid);
        builder.setItems(itemsRid, onClickListener);
        Dialog dialog = builder.create();
        return dialog;
    }

    /***
     * 初始化选择Dialog
     *
     * @param context
     * @param titleRid
     * @param contents
     * @param onItemClickListener
     * @return
     */
    public static Dialog initListViewDialog(Context context, int titleRid, ArrayList<String> contents, AdapterView.OnItemClickListener onItemClickListener) {
        // Custom-layout choice dialog; nothing added here dismisses it when a row is clicked, so
        // the caller's item listener, which receives the clicked position, decides that.
        final Dialog mDialog = new Dialog(context, R.style.dialog);

        // 得到加载view
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.dialog_choice, null);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(titleRid);

        ListView listView = (ListView) dialogView.findViewById(R.id.listview);
        // Each string in contents fills the text view of one row_choice row, in list order.
        QuickAdapter<String> adapter = new QuickAdapter<String>(context, R.layout.row_choice, contents) {
            @Override
            public void convert(BaseAdapterHelper helper, String string) {
                helper.setText(R.id.row_choice_content, string);
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        mDialog.setContentView(dialogView);

        return mDialog;
    }


    /**
     * 得到自定义的progressDialog
     *
     * @param context
     * @param msg
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // 得到加载view
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The view is inflated with no parent, and only the dialog_view layout found inside it is
        // set as content, sized to match the window in both directions.
        View v = layoutInflater.inflate(R.layout.load_dialog, null);
        // 加载布局
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
        // 进度条
        ProgressBar bar = (ProgressBar) v.findViewById(R.id.progress_bar);
        // 提示文字
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        // 设置加载信息
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.DialogStyle);
        // Unlike the entity-driven dialogs here, this loading dialog can be cancelled with the
        // back key.
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;

    }

    /**
     * @param context
     * @param titleRid
     * @param quickAdapter
     * @param onItemClickListener
     * @return
     */
    public static Dialog initListViewDialog(Context context, int titleRid, QuickAdapter quickAdapter, AdapterView.OnItemClickListener onItemClickListener) {
        // The caller supplies the adapter, so row layout and binding are theirs; unlike the
        // string-list version this dialog is non-cancelable, so the back key does not close it.
        final Dialog mDialog = new Dialog(context, R.style.dialog);

        // 得到加载view
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.dialog_choice, null);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(titleRid);

        ListView listView = (ListView) dialogView.findViewById(R.id.listview);

        listView.setAdapter(quickAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(false);

        return mDialog;
    }

    /***
     * 消息对话框
     *
     * @param context
     * @param dialogEntity
     * @return
     */
    public static Dialog initConfirmDialog(Context context, final DialogEntity dialogEntity) {
        final Dialog mDialog = new Dialog(context, R.style.dialog);
        // 得到加载view
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.dialog_confirm, null);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        // Title, content and both button labels follow the same rule: overwrite only when the
        // entity value is non-empty, otherwise keep the layout's text.
        if (!Tools.isEmpty(dialogEntity.getTitle())) {
            title.setText(dialogEntity.getTitle());
        }
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        if (!Tools.isEmpty(dialogEntity.getContent())) {
            content.setText(dialogEntity.getContent());
        }
        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
        if (!Tools.isEmpty(dialogEntity.getConfirmText())) {
            btnConfirm.setText(dialogEntity.getConfirmText());
        }
        // The confirm callback is set as given, with no fallback, so any closing of the dialog on
        // confirm is up to that callback.
        btnConfirm.setOnClickListener(dialogEntity.getConfirmCallback());
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        if (!Tools.isEmpty(dialogEntity.getCancelText())) {
            btnCancel.setText(dialogEntity.getCancelText());
        }
        // With no cancel callback, the cancel button gets a CancelButtonClickListener built on
        // this dialog.
        if (dialogEntity.getCancelCallback() == null) {
            btnCancel.setOnClickListener(new CancelButtonClickListener(mDialog));
        } else {
            btnCancel.setOnClickListener(dialogEntity.getCancelCallback());
        }
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(false);
        return mDialog;
    }

    /***
     * 消息对话框
     *
     * @param context
     * @param dialogEntity
     * @return
     */
    public static Dialog initTipsDialog(Context context, final DialogEntity dialogEntity) {
        final Dialog mDialog = new Dialog(context, R.style.dialog);
        // 得到加载view
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.dialog_tip, null);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        if (!Tools.isEmpty(dialogEntity.getTitle())) {
            title.setText(dialogEntity.getTitle());
        }
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        // Content text wins when present; otherwise getContentRid is shown, which must then be a
        // valid string resource id for setText(int).
        if(Tools.isEmpty(dialogEntity.getContent())){
            content.setText(dialogEntity.getContentRid());
        }else{
            content.setText(dialogEntity.getContent());
        }
        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
        if (!Tools.isEmpty(dialogEntity.getConfirmText())) {
            btnConfirm.setText(dialogEntity.getConfirmText());
        }
        // The tip layout has a single button; with no confirm callback it falls back to a
        // CancelButtonClickListener built on this dialog.
        if(dialogEntity.getConfirmCallback()==null){
            btnConfirm.setOnClickListener(new CancelButtonClickListener(mDialog));
        }else{
            btnConfirm.setOnClickListener(dialogEntity.getConfirmCallback());
        }
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(false);
        return mDialog;
    }

    /***
     * 会话列表弹出窗口
     *
     * @param context
     * @param uiConversation
     * @return
     */
    public static Dialog initCustomConversationListDialog(Context context, final UIConversation uiConversation) {
        final Dialog mDialog = new Dialog(context, R.style.dialog);
        // 得到加载view
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.dialog_conversationlist, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
        tvTitle.setText(uiConversation.getUIConversationTitle());
        TextView tvIstop = (TextView) dialogView.findViewById(R.id.tv_istop);
        // The label offers the opposite of the current pin state, so a pinned conversation shows
        // the istop_false string.
        if (uiConversation.isTop()) {
            tvIstop.setText(R.string.conversation_list_istop_false);
        } else {
            tvIstop.setText(R.string.conversation_list_istop_true);
        }
        TextView tvRemove = (TextView) dialogView.findViewById(R.id.tv_remove);
        tvIstop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then asks a new RongCloudUtils to set the pin state to the
                // negation of isTop() as read at click time.
                mDialog.dismiss();
                new RongCloudUtils().setConversationToTop(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), !uiConversation.isTop());
            }
        });
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The conversation is identified to RongCloudUtils by its type and target id, the
                // same pair used for pinning.
                new RongCloudUtils().setRemoveConversation(uiConversation.getConversationType(), uiConversation.getConversationTargetId());
            }
        });
        mDialog.setContentView(dialogView);
        return mDialog;
    }

    public static Dialog initWaitDialog(Context context, String title, String content) {
        final Dialog mDialog = new Dialog(context, R.style.dialog);
        // 得到加载view
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        mDialog.setCancelable(false);
        return mDialog;
    }

    /**
     * Resolves both string resources through the context and hands off to the string overload.
     */
    public static Dialog initWaitDialog(Context context, int titleId, int contentId) {
        String title = context.getString(titleId);
        String content = context.getString(contentId);
        Dialog dialog = initWaitDialog(context, title, content);
        return dialog;
    }

    public static Dialog initEditDialog(Context context, final DialogEntity dialogEntity) {
        final Dialog mDialog = new Dialog(context, R.style.dialog);
        // 得到加载view
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.dialog_edit, null);
        // Declared final so the confirm click handler can read the typed text when it is clicked.
        final EditText contentET = (EditText) dialogView.findViewById(R.id.content);

        Button cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button confirm = (Button) dialogView.findViewById(R.id.btn_confirm);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        if (!Tools.isEmpty(dialogEntity.getTitle())) {
            title.setText(dialogEntity.getTitle());
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = contentET.getText().toString();
                // Empty input is ignored; otherwise the text goes to the entity's
                // OnClickNameValue, which must be set. The dialog is not dismissed here.
                if (!Tools.isEmpty(name)) {
                    dialogEntity.getOnClickNameValue().onValue(name);
                }
            }
        });
        // Same fallback as the confirm dialog: without a cancel callback the button gets a
        // CancelButtonClickListener on this dialog.
        if (dialogEntity.getCancelCallback() == null) {
            cancel.setOnClickListener(new CancelButtonClickListener(mDialog));
        } else {
            cancel.setOnClickListener(dialogEntity.getCancelCallback());
        }
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(false);
        return mDialog;
    }

    /**
     * 签到规则
     * @param context
     * @return
     */
    public static Dialog initSignInRule(Context context){
        // Static rules dialog; since back is disabled, the know button, which dismisses it, is how
        // the user closes it.
        final Dialog mDialog = new Dialog(context, R.style.dialog);
        // 得到加载view
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.dialog_signinrule, null);
        Button buttonKnow = (Button) dialogView.findViewById(R.id.button_know);
        buttonKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(false);
        return mDialog;
    }

    /**
     * Date picker theme passed to DPTManager; colours are Android ARGB ints, so the top byte is
     * alpha, and colorHoliday's zero alpha makes that colour fully transparent.
     */
    private static class DThreme extends DPTheme {

        @Override
        public int colorBG() {
            return 0xEEFFFFFF;
        }

        @Override
        public int colorBGCircle() {
            return 0x44000000;
        }

        @Override
        public int colorTitleBG() {
            return 0xFF0099FF;
        }

        @Override
        public int colorTitle() {
            return 0xEEFFFFFF;
        }

        @Override
        public int colorToday() {
            return 0xFF15B0DD;
        }

        @Override
        public int colorG() {
            return 0xFF000000;
        }

        @Override
        public int colorF() {
            return 0xFF33E5B5;
        }

        @Override
        public int colorWeekend() {
            return 0xFFFF0000;
        }

        @Override
        public int colorHoliday() {
            return 0x00FFCCCC;
        }
    }


    /***
     * 选择日期buttons
     *
     * @param context
     * @return
     */
    public static Dialog initCalendarDialog(Context context, final DialogEntity entity) {
        // Shown first so that the window content set below replaces the AlertDialog's own layout,
        // which the dialog installs as it is created during show.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // 自定义View
        DPTManager.getInstance().initCalendar(new DThreme());
        DatePicker picker = new DatePicker(context);
        picker.setFestivalDisplay(false);
        // The starting month is set only when both year and month are non-empty per Tools.isEmpty;
        // otherwise the picker keeps its own default.
        if(!Tools.isEmpty(entity.getYear())&&!Tools.isEmpty(entity.getMonth())){
            picker.setDate(entity.getYear(), entity.getMonth());
        }
        picker.setMode(DPMode.SINGLE);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // A null date skips the callback, but the dialog is dismissed in both cases; when
                // a date arrives the entity must supply an OnClickNameValue.
                if(date!=null){
                    OnClickNameValue value=  entity.getOnClickNameValue();
                    value.onValue(date);
                }
                dialog.dismiss();
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The picker fills the window's width, wraps its height and sits centred in the window.
        dialog.getWindow().setContentView(picker, params);
        dialog.getWindow().setGravity(Gravity.CENTER);

        return dialog;
    }

    /**
     * Callback through which the edit and calendar dialogs pass back their text: the typed name or
     * the picked date string.
     */
    public interface OnClickNameValue{
        public void onValue(String name);
    }
}
